package com.umeng.message;

/** Stand-in for the push SDK's tracker: holds the alias callback type. */
public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
