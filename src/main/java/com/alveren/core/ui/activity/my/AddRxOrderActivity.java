/*
 * Lets the user create a prescription entry from a title and several photos. Photos are uploaded
 * as soon as they are picked, or kept after the viewer returns, through UploadPhotoService. Each
 * server URL that comes back is collected in imgUrls, while the adapter shows the local paths.
 * Submitting sends the title and the URLs to addRxnote and closes the screen on success. The
 * result handler, the upload callbacks and the submit check share uploadGeneration and
 * pendingUploads, so a submit waits for the current uploads and callbacks from a replaced batch
 * are dropped.
 */
package com.alveren.core.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.common.photo.AlbumDetailActivity;
import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.adapter.order.ImagesAlterAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.expand.UploadPhotoService;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.ui.view.widget.basic.InsideGridView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 模块：我的中的添加Rx处方
 */

public class AddRxOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final int ACTIVITY_FOR_ADD_IMAGE = 30;  // 添加图片的请求码
    public static final int ACTIVITY_FOR_DELETE_IMAGE = 31;// 删除图片的请求码
    private ClearEditText edit_add_rx;
    private TextView txt_submit;
    private InsideGridView gvPicture;
    private Novate novate;
    private ImagesAlterAdapter imgAdapter; // 网格图片适配器
    /**
     * Server URLs from finished uploads of the current generation, in the order onOneFinish
     * reports them; this list, not the adapter data, is what gets submitted.
     */
    private List<String> imgUrls;
    private int uploadGeneration; // 当前图片列表对应的上传批次
    private int pendingUploads;   // 当前批次中尚未完成的上传数


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_add_rx_order);
    }

    @Override
    protected void initView() {
        edit_add_rx = (ClearEditText) findViewById(R.id.edit_add_rx);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        gvPicture = (InsideGridView) findViewById(R.id.gv_picture);
        gvPicture.setOnItemClickListener(this);
        imgAdapter = new ImagesAlterAdapter(mContext);
        gvPicture.setAdapter(imgAdapter);
        txt_submit.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("添加处方清单");
        imgUrls = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.txt_submit) {
            // Only the empty string is rejected, so a title of spaces passes. imgUrls stays empty
            // until the first upload reports a URL, so submitting right after picking shows this
            // toast, not the wait toast.
            if (imgUrls.size() == 0 || edit_add_rx.getText().toString().equals("")) {
                showToast("标题或者上传处方图片不能为空");
                return;
            }
            // A batch that has not yet called onAllFinish keeps pendingUploads above zero, so
            // submitting now would send only part of the images.
            if (pendingUploads > 0) {
                showToast("图片上传中，请稍候");
                return;
            }
            addRxOrder();
        }
    }

    private void addRxOrder() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("title", edit_add_rx.getText().toString());
        Gson gson = new Gson();
        // The URLs are sent as one JSON array string, e.g. two uploads give ["u1","u2"] in the
        // images parameter.
        String images = gson.toJson(imgUrls);
        parameters.put("images", images);

        novate.get("addRxnote", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // State 10 is treated as success; any other state shows the server message and
                // keeps the screen open.
                if (commonEntity.getState() == 10) {
                    showToast("上传处方成功");
                    finish();
                } else {
                    showToast(commonEntity.getMsg());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });

    }


    /**
     * 处理选图和图片浏览页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns local paths joined by semicolons, e.g. "a.jpg;b.jpg" gives two items.
        // They upload under the current generation, so their URLs are appended to the ones already
        // collected.
        if (requestCode == ACTIVITY_FOR_ADD_IMAGE && null != data) {
            String imageUrls = data.getStringExtra("photo_result");
            List<String> listItems = new ArrayList<>();
            String[] urls = imageUrls.split(";");
            for (String url : urls) {
                listItems.add(url);
            }
            uploadPhotos(listItems);
            imgAdapter.addImages(listItems);
        } else if (requestCode == ACTIVITY_FOR_DELETE_IMAGE && null != data) {
            @SuppressWarnings("unchecked")
            List<String> listItems = (List<String>) data.getSerializableExtra("key_result");
            // The viewer returns every path still kept, and nothing maps a local path to its
            // uploaded URL, so the old URLs are dropped and all kept images upload again. Bumping
            // the generation first stops earlier batches that are still running from adding URLs
            // or decrementing the reset counter.
            uploadGeneration++;
            pendingUploads = 0;
            imgUrls.clear();
            uploadPhotos(listItems);
            imgAdapter.setImages(listItems);
        }
    }

    /**
     * 上传图片
     *
     * @param imageUrls 本地图片路径
     */
    private void uploadPhotos(List<String> imageUrls) {
        // Each call captures the generation. E.g. after one delete uploadGeneration is 1, so a
        // batch started at 0 that finishes later fails both checks and changes nothing. One call
        // counts as one pending batch, however many images it holds.
        final int generation = uploadGeneration;
        pendingUploads++;
        UploadPhotoService uploadPhotoService = new UploadPhotoService(
                new UploadPhotoService.OnUploadListener() {            // 上传图片回调
                    @Override
                    public void onAllFinish() {
                        if (generation == uploadGeneration) {
                            pendingUploads--;
                        }
                    }

                    @Override
                    public void onOneFinish(int number, String url) {
                        if (generation == uploadGeneration) {
                            imgUrls.add(url);
                        }
                    }
                });
        uploadPhotoService.uploadPhotos(imageUrls);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The last cell is the add tile only while isShowAdd() is true; otherwise every cell is a
        // photo and opens the viewer.
        if (position == imgAdapter.getCount() - 1 && imgAdapter.isShowAdd()) {
            Intent intent = new Intent(mContext, PhotoPickActivity.class);
            intent.putExtra("photo_crop", false);
            // With getCount() at 3 the picker may add 5 - 3 + 1 = 3 photos, which is 5 minus the
            // photos shown when the count includes the add tile.
            intent.putExtra("photo_max", 5 - imgAdapter.getCount() + 1);
            startActivityForResult(intent, ACTIVITY_FOR_ADD_IMAGE);
        } else {
            Intent intent = new Intent(mContext, AlbumDetailActivity.class);
            intent.putExtra("key_currposition", position);
            intent.putExtra("key_data",
                    (Serializable) imgAdapter.getData());
            intent.putExtra("key_editable", true);
            startActivityForResult(intent, ACTIVITY_FOR_DELETE_IMAGE);
        }
    }
}
