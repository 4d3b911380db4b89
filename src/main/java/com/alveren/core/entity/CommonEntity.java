package com.alveren.core.entity;

/** Plain response with only a state code and a message. */
public class CommonEntity {

    private int state;
    private String msg;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
