package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the map service's initializer; the stand-in maps need no setup. */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
