/*
 * Holds the stores near the user, each with a name, an address, a distance and a quehuo value.
 */
package com.alveren.core.entity.address;

import java.util.List;

/** Response listing the stores near the user. */
public class NearShopsEntity {

    private int state;
    private List<DataEntity> data;

    public int getState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * An int, unlike the String ids in most other responses.
         */
        private int id;
        private String name;
        private String address;
        /**
         * A double, so it reads 0.0 when it is absent.
         */
        private double distance;
        /**
         * An int that reads 0 when absent.
         */
        private int quehuo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public double getDistance() {
            return distance;
        }

        public int getQuehuo() {
            return quehuo;
        }
    }
}
