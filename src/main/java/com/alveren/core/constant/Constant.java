/*
 * Holds call direction codes and a click throttle that reports a tap as too fast when it comes
 * within 1500 ms of the previous one.
 */
package com.alveren.core.constant;

public class Constant {

    public static int CALL_IN = 1 ;
    public static int CALL_OUT = 2 ;

    private static long timeLast;

    /**
     * Every call resets timeLast, so taps 1000 ms apart keep returning true; the first call
     * returns false.
     */
    public static boolean isFastlyClick() {
        if (System.currentTimeMillis() - timeLast < 1500) {
            timeLast = System.currentTimeMillis();
            return true;
        }
        timeLast = System.currentTimeMillis();
        return false;
    }
}
