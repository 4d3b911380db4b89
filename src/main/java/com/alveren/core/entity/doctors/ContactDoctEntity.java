package com.alveren.core.entity.doctors;

/** Response of asking to contact a doctor. */
public class ContactDoctEntity {

    private int state;
    private String msg;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
