/*
 * Holds one question-and-answer detail response: a state code and message around a single
 * DataEntity with the question, the answer, their times and the answering doctor's profile and
 * counters. There are only getters, so callers can read the object but not change it. When it is
 * parsed with Gson, as the activities here parse their responses, each private field is filled
 * from the JSON key with the same name, so renaming a field silently drops that value.
 */
package com.alveren.core.entity.syt;

/** Question detail response. */
public class AskDetailEntity {
    private int state;
    private String msg;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * doctor_id is the only int here; every count, time and score, such as read_num, collect_num,
     * zan_num and score, stays a String, so callers must parse it before doing arithmetic or
     * numeric comparison.
     */
    public static class DataEntity {
        private int doctor_id;
        private String ask_time;
        private String question;
        private String answer_time;
        private String answer;
        private String drpic;
        private String name;
        private String category;
        private String title;
        private String collect_num;
        private String speciality;
        private String read_num;
        private String zan_num;
        private String comment;
        private String score;

        public int getDoctor_id() {
            return doctor_id;
        }

        public String getAsk_time() {
            return ask_time;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer_time() {
            return answer_time;
        }

        public String getAnswer() {
            return answer;
        }

        public String getDrpic() {
            return drpic;
        }

        public String getName() {
            return name;
        }

        public String getCategory() {
            return category;
        }

        public String getTitle() {
            return title;
        }

        public String getCollect_num() {
            return collect_num;
        }

        public String getSpeciality() {
            return speciality;
        }

        public String getRead_num() {
            return read_num;
        }

        public String getZan_num() {
            return zan_num;
        }

        public String getComment() {
            return comment;
        }

        public String getScore() {
            return score;
        }
    }
}
