/*
 * Holds a state code and one data object with four lists for the mall home: banners, tickets,
 * families and floors. Each floor nests its own list of items, so reaching an item takes
 * getData(), getFloor(), a floor, then getItem(). Every field is read only through getters, and
 * any list stays null if it was never set.
 */
package com.alveren.core.entity.mall;

import java.util.List;

/** Response of the mall home page. */
public class MallHomeEntity {

    private int state;
    private DataEntity data;

    public int getState() {
        return state;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Each of the four lists is returned as stored, so an empty section and an absent section
     * differ: the first gives an empty list, the second gives null.
     */
    public static class DataEntity {

        private List<BannersEntity> banners;
        private List<TicketsEntity> tickets;
        private List<FamiliesEntity> families;
        private List<FloorEntity> floor;

        public List<BannersEntity> getBanners() {
            return banners;
        }

        public List<TicketsEntity> getTickets() {
            return tickets;
        }

        public List<FamiliesEntity> getFamilies() {
            return families;
        }

        public List<FloorEntity> getFloor() {
            return floor;
        }

        public static class BannersEntity {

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
         * Has the same fields as the ticket type in GoodsDetailEntity, and all of them are
         * strings, including price and condition.
         */
        public static class TicketsEntity {

            private String id;
            private String name;
            private String price;
            private String condition;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getCondition() {
                return condition;
            }
        }

        /**
         * Has the same shape as GeneraEntity.DataEntity: an int id, a name and a picture.
         */
        public static class FamiliesEntity {

            private int id;
            private String name;
            private String pic;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }
        }

        /**
         * A named floor with its own item list, which is the second level of nesting under data.
         */
        public static class FloorEntity {

            private String name;
            private List<ItemEntity> item;

            public String getName() {
                return name;
            }

            public List<ItemEntity> getItem() {
                return item;
            }

            public static class ItemEntity {

                /**
                 * The id is an int while price is a string, so price needs parsing before any
                 * arithmetic.
                 */
                private int id;
                private String name;
                private String pic;
                private String price;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getPic() {
                    return pic;
                }

                public String getPrice() {
                    return price;
                }
            }
        }
    }
}
