/*
 * Lists the user's questions, each entry combining the question side (text, time, images) with the
 * answer side (answerer picture, name, title, answer and its time), a read count, and a comment
 * with its score and time.
 */
package com.alveren.core.entity.my;

import java.util.List;

/** My questions response. */
public class MyAskEntity {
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
        private String id;
        private String question;
        private String ask_time;
        /**
         * images is null when unset, and getImages returns this same list rather than a copy, so
         * changes to it are shared with this entry.
         */
        private List<String> images;
        private String drpic;
        private String answer;
        private String drname;
        private String title;
        private String answer_time;
        private String read_num;
        private String comment;
        /**
         * score is the only numeric field in the entry; as a float it reads 0.0 when unset, which
         * cannot be told apart from a real score of 0.
         */
        private float score;
        private String com_time;

        public String getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public String getAsk_time() {
            return ask_time;
        }

        public List<String> getImages() {
            return images;
        }

        public String getDrpic() {
            return drpic;
        }

        public String getAnswer() {
            return answer;
        }

        public String getDrname() {
            return drname;
        }

        public String getTitle() {
            return title;
        }

        public String getAnswer_time() {
            return answer_time;
        }

        public String getRead_num() {
            return read_num;
        }

        public String getComment() {
            return comment;
        }

        public float getScore() {
            return score;
        }

        public String getCom_time() {
            return com_time;
        }
    }
}
