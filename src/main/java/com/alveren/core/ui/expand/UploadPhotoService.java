/*
 * Uploads local image files one at a time to "upload/uploadImg", reporting each success and a
 * final finish to a listener. Paths wait in a shared queue; only its head is sent, and a success
 * removes it and starts the next upload. A reply with state other than 10, an unparsable reply or
 * a network error ends the run.
 */
package com.alveren.core.ui.expand;

import com.google.gson.Gson;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.order.UploadImgEntity;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class UploadPhotoService {
    /**
     * Shared by every uploadPhotos call; entries stay queued until uploaded.
     */
    private List<String> photos = new ArrayList<String>();
    private OnUploadListener onUploadListener;
    private Novate novate;
    /**
     * Queue size at start, used to number finished uploads from 1.
     */
    private int mTotalUpload;

    public UploadPhotoService(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    public void uploadPhotos(String photo) {
        // Null or empty input adds nothing; "a.jpg;b.jpg" queues two paths, and "a;;b" also queues
        // an empty path.
        if (photo != null && !"".equals(photo)) {
            String[] paths = photo.split(";");
            for (String path : paths) {
                photos.add(path);
            }
        }
        // Counts anything still queued from earlier runs as well.
        mTotalUpload = photos.size();
        uploadPhoto();
    }

    public void uploadPhotos(List<String> list) {
        photos.addAll(list);
        mTotalUpload = photos.size();
        uploadPhoto();
    }

    private void uploadPhoto() {
        // An empty queue reports onAllFinish at once without any request.
        if (photos.size() == 0) {
            if (onUploadListener != null) {
                onUploadListener.onAllFinish();
            }
        } else {
            // A new client, with caching off and connect timeout 10, is built for every file.
            novate = new Novate.Builder(MyApplication.getInstance())
                    .baseUrl(HttpUrl.BASE_URL)
                    .addCache(false)
                    .connectTimeout(10)
                    .build();
            novate.uploadImage("upload/uploadImg", new File(photos.get(0)), new BaseSubscriber<ResponseBody>(MyApplication.getInstance()) {

                @Override
                public void onNext(ResponseBody responseBody) {
                    UploadImgEntity imgEntity = null;
                    try {
                        imgEntity = new Gson().fromJson(new String(responseBody.bytes()), UploadImgEntity.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // With 3 queued, the first success leaves 2, so onOneFinish gets index 3 - 2 =
                    // 1.
                    if (imgEntity != null && imgEntity.getState() == 10) {
                        photos.remove(0);
                        if (onUploadListener != null) {
                            onUploadListener.onOneFinish(mTotalUpload - photos.size(), imgEntity.getData().getPic());
                        }
                        // Recursing from the callback keeps uploads strictly sequential.
                        uploadPhoto();
                    } else {
                        // The failed path and any after it stay in the queue.
                        if (onUploadListener != null) {
                            onUploadListener.onAllFinish();
                        }
                    }
                }

                @Override
                public void onError(com.tamic.novate.Throwable e) {
                    if (onUploadListener != null) {
                        onUploadListener.onAllFinish();
                    }
                }
            });
        }
    }

    public interface OnUploadListener {
        public void onOneFinish(int finishIndex, String photoName);

        public void onAllFinish();
    }
}
