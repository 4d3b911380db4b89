/*
 * Gathers the message centre into one response: a status and message around a data block that
 * holds a list of chat entries plus one note summary and one activity summary. Each summary
 * carries its latest text, a date and an int unread count, while chat entries keep every field,
 * their unread count included, as text. NoteEntity and ActivityEntity have identical shapes but
 * are separate types, so code cannot pass one where the other is expected.
 */
package com.alveren.core.entity.my;

import java.util.List;

/** Message centre response. */
public class MessageTypesEntity {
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

    public static class DataEntity {
        /**
         * chats, note and activity are set independently; any of them can be null while the others
         * are present, so a caller must check each part on its own.
         */
        private List<ChatsEntity> chats;
        private NoteEntity note;
        private ActivityEntity activity;

        public List<ChatsEntity> getChats() {
            return chats;
        }

        public NoteEntity getNote() {
            return note;
        }

        public ActivityEntity getActivity() {
            return activity;
        }

        public static class ChatsEntity {
            private String channel;
            private String from_id;
            private String header;
            private String nickname;
            private String msg;
            private String chat_time;
            /**
             * Unlike the int unread in NoteEntity and ActivityEntity, this count is a string;
             * summing chat counts such as "2" and "3" needs parsing to get 5, because joining the
             * strings would give "23".
             */
            private String unread;

            public String getChannel() {
                return channel;
            }

            public String getFrom_id() {
                return from_id;
            }

            public String getHeader() {
                return header;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMsg() {
                return msg;
            }

            public String getChat_time() {
                return chat_time;
            }

            public String getUnread() {
                return unread;
            }
        }

        public static class NoteEntity {
            private String msg;
            private String date;
            private int unread;

            public String getMsg() {
                return msg;
            }

            public String getDate() {
                return date;
            }

            public int getUnread() {
                return unread;
            }
        }

        public static class ActivityEntity {
            private String msg;
            private String date;
            private int unread;

            public String getMsg() {
                return msg;
            }

            public String getDate() {
                return date;
            }

            public int getUnread() {
                return unread;
            }
        }
    }
}
