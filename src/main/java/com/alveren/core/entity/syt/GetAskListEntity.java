/*
 * Holds a list of question summaries under a state code and message. Each item carries an int id,
 * the question, an answer, a picture, a read count and an add time. Every value except id stays a
 * String, and there are only getters, so the list is read as it arrived.
 */
package com.alveren.core.entity.syt;

import java.util.List;

/** Health question list response. */
public class GetAskListEntity {
    private int state;
    private String msg;
    private List<DataEntity> data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int id;
        private String question;
        private String read_num;
        private String add_time;
        private String pic;
        private String answer;

        public int getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public String getRead_num() {
            return read_num;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getPic() {
            return pic;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
