/*
 * Holds one doctor's detail: profile text, counts, hospital, registration fee and several int
 * flags. Nothing in the class assigns the fields, so every int reads 0 and every String reads null
 * until filled from outside.
 */
package com.alveren.core.entity.doctors;

/** Response of a doctor's detail. */
public class DoctorDetailEntity {

    private int state;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String pic;
        private String name;
        private String category;
        private String title;
        private String speciality;
        /**
         * collect_num is a String count while collect_flg beside it is an int.
         */
        private String collect_num;
        /**
         * A string amount that must be parsed before it is shown as a number or paid.
         */
        private String reg_money;
        private int collect_flg;
        private String hospital;
        private String hospital_addr;
        /**
         * An int, whereas the doctor's own id in AskDoctorsEntity is also an int but
         * HomeEntity.DoctorEntity keeps it as a String.
         */
        private int hospital_id;
        /**
         * ask_num, answer_num and haoping_num are ints and read 0 when absent.
         */
        private int ask_num;
        private int answer_num;
        private int haoping_num;
        private int privilege;
        /**
         * video and video_switch are separate ints, so both are carried.
         */
        private int video;
        private int video_switch;
        /**
         * Matches the manager_id of YaoshiEntity and HomeEntity.DoctorEntity in type.
         */
        private int manager_id;
        private String desc;

        public String getPic() {
            return pic;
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

        public String getSpeciality() {
            return speciality;
        }

        public String getCollect_num() {
            return collect_num;
        }

        public String getReg_money() {
            return reg_money;
        }

        public int getCollect_flg() {
            return collect_flg;
        }

        public String getHospital() {
            return hospital;
        }

        public String getHospital_addr() {
            return hospital_addr;
        }

        public int getHospital_id() {
            return hospital_id;
        }

        public int getAsk_num() {
            return ask_num;
        }

        public int getAnswer_num() {
            return answer_num;
        }

        public int getHaoping_num() {
            return haoping_num;
        }

        public int getPrivilege() {
            return privilege;
        }

        public int getVideo() {
            return video;
        }

        public int getVideo_switch() {
            return video_switch;
        }

        public int getManager_id() {
            return manager_id;
        }

        public String getDesc() {
            return desc;
        }
    }
}
