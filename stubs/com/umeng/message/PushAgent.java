package com.umeng.message;

import android.content.Context;

/** Stand-in for the push SDK's agent, with no push service behind it: an alias is recorded and reported as set. */
public class PushAgent {
    private static PushAgent sInstance;

    private String mAlias;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        mAlias = alias;
        callBack.onMessage(true, "");
    }
}
