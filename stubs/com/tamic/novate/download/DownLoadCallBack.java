package com.tamic.novate.download;

import com.tamic.novate.Throwable;

/** Stand-in for the request library's download callback, called on the main thread. */
public abstract class DownLoadCallBack {

    public abstract void onError(Throwable e);

    public abstract void onSucess(String key, String path, String name, long fileSize);
}
