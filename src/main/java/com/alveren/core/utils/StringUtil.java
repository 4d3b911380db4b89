/*
 * Formats numbers to exactly one or two decimals with at least one integer digit, so 3.14159
 * becomes "3.1" or "3.14".
 */
package com.alveren.core.utils;

import java.text.DecimalFormat;

public class StringUtil {

    public static String formatDecimalOne(float num) {
        DecimalFormat df = new DecimalFormat("#0.0");
        return df.format(num);
    }

    public static String formatDecimalTwo(double num) {
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(num);
    }
}
