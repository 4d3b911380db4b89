package com.tamic.novate;

import android.content.Context;
import android.net.Uri;

import com.tamic.novate.download.DownLoadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Stand-in for the request library's client, on OkHttp: GET with query parameters, POST as a
 * form, image upload as multipart, download to a file. The work runs on Schedulers.io() and the
 * results reach the subscriber or callback on the main thread.
 */
public class Novate {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final String baseUrl;
    private final OkHttpClient client;

    private Novate(Builder builder) {
        context = builder.context;
        baseUrl = builder.baseUrl;
        client = CLIENT.newBuilder().connectTimeout(builder.connectTimeout, TimeUnit.SECONDS).build();
    }

    public void get(String url, Map<String, Object> parameters, BaseSubscriber<ResponseBody> subscriber) {
        call(url, parameters, null, subscriber);
    }

    public void post(String url, Map<String, Object> parameters, BaseSubscriber<ResponseBody> subscriber) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        call(url, null, form.build(), subscriber);
    }

    public void uploadImage(String url, File file, BaseSubscriber<ResponseBody> subscriber) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        call(url, null, body, subscriber);
    }

    public void download(final String url, final DownLoadCallBack callBack) {
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                ResponseBody body = execute(url, null, null);
                File dir = context.getExternalFilesDir(null);
                String name = Uri.parse(url).getLastPathSegment();
                File file = new File(dir != null ? dir : context.getCacheDir(), name != null ? name : "download");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(body.bytes());
                } finally {
                    out.close();
                }
                return file;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<File>(context) {
            @Override
            public void onNext(File file) {
                callBack.onSucess(url, file.getPath(), file.getName(), file.length());
            }

            @Override
            public void onError(Throwable e) {
                callBack.onError(e);
            }
        });
    }

    private void call(final String url, final Map<String, Object> query, final RequestBody body,
                      BaseSubscriber<ResponseBody> subscriber) {
        Observable.fromCallable(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() throws Exception {
                return execute(url, query, body);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /** Runs one request and returns its body read in full; a non-2xx answer throws. */
    private ResponseBody execute(String url, Map<String, Object> query, RequestBody body) throws Exception {
        HttpUrl.Builder httpUrl = HttpUrl.get(url.startsWith("http") ? url : baseUrl + url).newBuilder();
        if (query != null) {
            for (Map.Entry<String, Object> entry : query.entrySet()) {
                httpUrl.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request.Builder request = new Request.Builder().url(httpUrl.build());
        if (body != null) {
            request.post(body);
        }
        Response response = client.newCall(request.build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new Throwable(null, response.code(), response.message());
            }
            return ResponseBody.create(response.body().contentType(), response.body().bytes());
        } finally {
            response.close();
        }
    }

    public static final class Builder {
        private final Context context;
        private String baseUrl = "";
        private int connectTimeout = 10;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * The flag is ignored and no request logging is added, unlike the library's builder.
         */
        public Builder addLog(boolean log) {
            return this;
        }

        /**
         * The flag is ignored and responses are never cached, unlike the library's builder.
         */
        public Builder addCache(boolean cache) {
            return this;
        }

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Novate build() {
            return new Novate(this);
        }
    }
}
