/*
 * Holds five int counts and one double mileage value, each with a plain getter and setter and no
 * checks. When Gson fills it from JSON it binds fields by name, so a missing key leaves 0 or 0.0
 * and a renamed field stops receiving its key.
 */
package com.alveren;

public class Entity {

    private int days;

    private int friends;

    private int citys;

    private int activity;

    private double mileage;

    private int steps;

    public void setDays(int days) {
        this.days = days;
    }

    public void setFriends(int friends) {
        this.friends = friends;
    }

    public void setCitys(int citys) {
        this.citys = citys;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDays() {
        return days;
    }

    public int getFriends() {
        return friends;
    }

    public int getCitys() {
        return citys;
    }

    public int getActivity() {
        return activity;
    }

    public double getMileage() {
        return mileage;
    }

    public int getSteps() {
        return steps;
    }
}
