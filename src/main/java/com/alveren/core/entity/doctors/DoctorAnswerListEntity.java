/*
 * Holds a doctor's answers, each with its question, answer, ask time and read count.
 */
package com.alveren.core.entity.doctors;

import java.util.List;

/** Response listing a doctor's answers. */
public class DoctorAnswerListEntity {

    private int state;
    private List<DataEntity> data;

    public int getState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String id;
        private String question;
        private String answer;
        /**
         * A string, so it must be parsed before sorting by time.
         */
        private String ask_time;
        /**
         * A count kept as a string; parse it before arithmetic.
         */
        private String read_num;

        public String getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        public String getAsk_time() {
            return ask_time;
        }

        public String getRead_num() {
            return read_num;
        }
    }
}
