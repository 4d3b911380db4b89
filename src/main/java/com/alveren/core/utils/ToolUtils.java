/*
 * Stateless helpers; the validators match the whole string with String.matches, and a null
 * argument throws.
 */
package com.alveren.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Random;

/**
 * Device id (the Android id), version name, request nonce, input checks, soft keyboard and dialer.
 */
public class ToolUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static int randomInt() {
        // The bound of Integer.MAX_VALUE keeps the result between 0 and 2147483646.
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    public static boolean isMobile(String mobile) {
        // Eleven digits, starting with 1 and then 3 to 9: 13800138000 passes, 1380013 fails.
        return mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isCarnumberNO(String carNumber) {
        // Seven characters: one CJK character, an uppercase letter, then five uppercase letters or
        // digits.
        return carNumber.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5}");
    }

    public static boolean isProductUrl(String url) {
        return url.matches("http://www.shop.example/product-\\d+.html");
    }

    public static void hideSoftInput(Context context) {
        // The context must be an Activity, otherwise the cast throws.
        hideSoftInput(context, ((Activity) context).getWindow().getDecorView());
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so calling it while the keyboard is shown may hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void toPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
