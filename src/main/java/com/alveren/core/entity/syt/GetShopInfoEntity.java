/*
 * Holds one pharmacy's detail under a state code and message: name, address, coordinates and
 * phone, plus the doctors listed for it. Coordinates arrive as Strings, so any map or distance
 * code must parse lng and lat itself.
 */
package com.alveren.core.entity.syt;

import java.util.List;

/** Pharmacy detail response. */
public class GetShopInfoEntity {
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
        private String name;
        private String address;
        private String lng;
        private String lat;
        private String tel;
        private List<DoctorsEntity> doctors;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }

        public String getTel() {
            return tel;
        }

        public List<DoctorsEntity> getDoctors() {
            return doctors;
        }

        /**
         * DoctorsEntity is the only type among these response classes with a setter:
         * setCollect_flg changes a doctor's collect_flg on the object itself. A screen can
         * therefore update the shown list without fetching it again.
         */
        public static class DoctorsEntity {
            private String id;
            private String pic;
            private String name;
            private int collect_flg;

            public String getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public int getCollect_flg() {
                return collect_flg;
            }

            public void setCollect_flg(int collect_flg) {
                this.collect_flg = collect_flg;
            }
        }
    }
}
