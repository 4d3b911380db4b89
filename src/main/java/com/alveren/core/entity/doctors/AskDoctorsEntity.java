/*
 * Holds the doctors page: a pair of coordinates, a banner list and a list of doctors. Each banner
 * has a picture, a title and a url. Each doctor has display fields plus an int privilege. Nothing
 * in the class assigns the fields, so lists read null and ints read 0 until filled from outside.
 */
package com.alveren.core.entity.doctors;

import java.util.List;

/** Response listing doctors, with the banner and a hospital's position. */
public class AskDoctorsEntity {

    private int state;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Coordinates are strings and must be parsed before use as numbers.
         */
        private String lng;
        private String lat;
        private List<BannerEntity> banner;
        private List<DoctorsEntity> doctors;

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }

        public List<BannerEntity> getBanner() {
            return banner;
        }

        public List<DoctorsEntity> getDoctors() {
            return doctors;
        }

        public static class BannerEntity {

            private String pic;
            private String title;
            private String url;

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class DoctorsEntity {

            /**
             * An int id, while DepartmentDetailsEntity keeps some ids as strings; convert before
             * comparing ids across responses.
             */
            private int id;
            private String name;
            private String pic;
            private String category;
            private String title;
            private String hospital;
            private String speciality;
            /**
             * A string, so it can't be incremented without parsing.
             */
            private String collect_num;
            /**
             * An int here, whereas YishiEntity in DepartmentDetailsEntity keeps privilege as a
             * String.
             */
            private int privilege;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getCategory() {
                return category;
            }

            public String getTitle() {
                return title;
            }

            public String getHospital() {
                return hospital;
            }

            public String getSpeciality() {
                return speciality;
            }

            public String getCollect_num() {
                return collect_num;
            }

            public int getPrivilege() {
                return privilege;
            }
        }
    }
}
