/*
 * Holds a distance reply whose data has a single double, distance, next to the state and message;
 * distance reads 0.0 when no value was bound.
 */
package com.alveren.core.entity.storeshopping;

/** Distance from the store to an address. */
public class CalcDistanceEntity {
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
        private double distance;

        public double getDistance() {
            return distance;
        }
    }
}
