/*
 * Holds everything the home page shows in one response: banners, icons, toutiao lines, several
 * goods lists, doctors, a special entry, questions and answers, and flags for the popup, the home
 * entry and the seckill block. Nested types describe each block. PopDataEntity and HomeDataEntity
 * have the same shape but are kept apart, and doctor and yaoshi share DoctorEntity. Nothing in the
 * class assigns the fields, so lists and objects read null, ints read 0 and seckill_flg reads
 * false until filled from outside. Callers should check each block for null before showing it.
 */
package com.alveren.core.entity.home;

import java.util.List;

/** Response of the home page. */
public class HomeEntity {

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
         * An int, not a boolean, so test it against a number.
         */
        private int isNewUser;
        private NewUserImgsEntity newUserImgs;
        private List<BannerEntity> banner;
        /**
         * Plain strings with no nested type; null when absent.
         */
        private List<String> icons;
        /**
         * A list of plain strings.
         */
        private List<String> toutiao;
        /**
         * An int flag kept next to pop_data; when pop_data is null it can't be shown, whatever
         * this flag holds.
         */
        private int pop_flg;
        private PopDataEntity pop_data;
        /**
         * Paired with home_data the same way pop_flg is paired with pop_data.
         */
        private int home_flg;
        private HomeDataEntity home_data;
        /**
         * The only boolean flag in the response, so it reads false when absent, while the int
         * flags read 0.
         */
        private boolean seckill_flg;
        private List<ShopEntity> shop;
        private List<FamousDocEntity> famousDoc;
        private List<DepartmentEntity> department;
        private List<TejiaEntity> tejia;
        private List<NewproductsEntity> new_products;
        private List<FavorProsEntity> favorPros;
        private List<MinigroupEntity> minigroup;
        /**
         * doctor and yaoshi share the DoctorEntity type, so both carry an id, a manager_id, a name
         * and a picture.
         */
        private DoctorEntity doctor;
        private DoctorEntity yaoshi;
        private SpecialEntity special;
        private List<AskEntity> ask;

        public int getIsNewUser() {
            return isNewUser;
        }

        public NewUserImgsEntity getNewUserImgs() {
            return newUserImgs;
        }

        public List<BannerEntity> getBanner() {
            return banner;
        }

        public List<String> getIcons() {
            return icons;
        }

        public List<String> getToutiao() {
            return toutiao;
        }

        public int getPop_flg() {
            return pop_flg;
        }

        public PopDataEntity getPop_data() {
            return pop_data;
        }

        public int getHome_flg() {
            return home_flg;
        }

        public HomeDataEntity getHome_data() {
            return home_data;
        }

        public boolean isSeckill_flg() {
            return seckill_flg;
        }

        public List<ShopEntity> getShop() {
            return shop;
        }

        public List<FamousDocEntity> getFamousDoc() {
            return famousDoc;
        }

        public List<DepartmentEntity> getDepartment() {
            return department;
        }

        public List<TejiaEntity> getTejia() {
            return tejia;
        }

        public List<NewproductsEntity> getNew_products() {
            return new_products;
        }

        public List<FavorProsEntity> getFavorPros() {
            return favorPros;
        }

        public List<MinigroupEntity> getMinigroup() {
            return minigroup;
        }

        public DoctorEntity getDoctor() {
            return doctor;
        }

        public DoctorEntity getYaoshi() {
            return yaoshi;
        }

        public SpecialEntity getSpecial() {
            return special;
        }

        public List<AskEntity> getAsk() {
            return ask;
        }

        /**
         * Holds two image strings, xryhq and xrzq.
         */
        public static class NewUserImgsEntity {

            private String xryhq;
            private String xrzq;

            public String getXryhq() {
                return xryhq;
            }

            public String getXrzq() {
                return xrzq;
            }
        }

        /**
         * Same fields as AskDoctorsEntity.BannerEntity but a separate type, so one can't be passed
         * where the other is expected.
         */
        public static class BannerEntity {

            private String pic;
            private String url;
            private String title;

            public String getPic() {
                return pic;
            }

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * Same fields as HomeDataEntity but a separate type.
         */
        public static class PopDataEntity {

            private String img;
            private String url;

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class HomeDataEntity {

            private String img;
            private String url;

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Carries only an id, as an int.
         */
        public static class ShopEntity {

            private int id;

            public int getId() {
                return id;
            }
        }

        public static class FamousDocEntity {

            private String pic;
            private String name;

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Shares its simple name with com.alveren.core.entity.doctors.DepartmentEntity; inside
         * HomeEntity the short name means this nested class, so the other must be written fully
         * qualified here.
         */
        public static class DepartmentEntity {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Carries ini_price beside price, which NewproductsEntity and FavorProsEntity do not.
         */
        public static class TejiaEntity {

            private String id;
            private String name;
            private String product_image;
            private String price;
            private String ini_price;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getProduct_image() {
                return product_image;
            }

            public String getPrice() {
                return price;
            }

            public String getIni_price() {
                return ini_price;
            }
        }

        /**
         * Same fields as FavorProsEntity, yet a distinct type.
         */
        public static class NewproductsEntity {

            private String id;
            private String name;
            private String product_image;
            private String price;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getProduct_image() {
                return product_image;
            }

            public String getPrice() {
                return price;
            }
        }

        public static class FavorProsEntity {

            private String id;
            private String name;
            private String product_image;
            private String price;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getProduct_image() {
                return product_image;
            }

            public String getPrice() {
                return price;
            }
        }

        /**
         * Uses product_name where the other goods types use name.
         */
        public static class MinigroupEntity {

            private String id;
            private String product_name;
            private String product_image;
            private String price;
            private String s_price;

            public String getId() {
                return id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getProduct_image() {
                return product_image;
            }

            public String getPrice() {
                return price;
            }

            public String getS_price() {
                return s_price;
            }
        }

        /**
         * id is a String while manager_id is an int, so compare each with the matching type.
         */
        public static class DoctorEntity {

            private String id;
            private int manager_id;
            private String name;
            private String pic;

            public String getId() {
                return id;
            }

            public int getManager_id() {
                return manager_id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }
        }

        public static class SpecialEntity {

            private String name;
            private String image;
            private String url;

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Each answered question carries its text, counts and time as strings, plus the answering
         * doctor's name, picture, category and title.
         */
        public static class AskEntity {

            private String id;
            private String question;
            private String answer;
            private String read_num;
            private String zan_num;
            private String add_time;
            /**
             * A plain String rather than a DoctorEntity, so it carries no id.
             */
            private String doctor;
            private String pic;
            private String category;
            private String title;

            public String getId() {
                return id;
            }

            public String getQuestion() {
                return question;
            }

            public String getAnswer() {
                return answer;
            }

            public String getRead_num() {
                return read_num;
            }

            public String getZan_num() {
                return zan_num;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getDoctor() {
                return doctor;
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
        }
    }
}
