package com.tamic.novate;

/** Stand-in for the request library's error: a failed request with its HTTP code (or -1) and message. */
public class Throwable extends Exception {
    private final int code;

    public Throwable(java.lang.Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
