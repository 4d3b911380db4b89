/*
 * Collects two car sticker photos and submits their uploaded addresses for review. Tapping either
 * image opens PhotoPickActivity for one uncropped photo, with a separate request code per slot.
 * onActivityResult previews the local file and hands it to UploadPhotoService, whose per-file
 * callback stores the returned value in imgUrl1 or imgUrl2. The upload button proceeds only when
 * both are set, then posts them with the car number to uploadPic. On state 10 it opens
 * VerifyCarBrandPicActivity with the car number, both addresses, and the store type and shop name
 * relayed from this activity's own intent.
 */
package com.alveren.core.ui.activity.carsticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.expand.UploadPhotoService;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 上传车贴图片信息
 */
public class UploadCarStickerPicActivity extends BaseActivity {
    private ImageView imgPic1;
    private ImageView imgPic2;
    /**
     * Stays empty until the upload for that slot reports back, so a photo that is only previewed
     * still counts as missing.
     */
    private String imgUrl1="";
    private String imgUrl2="";
    /**
     * Request codes 10 and 11 (hex A and B) tell the two image slots apart when results come back.
     */
    public static final int ACTIVITY_FOR_ADD_IMAGE_ONE = 0x0000A;// 添加图片1
    public static final int ACTIVITY_FOR_ADD_IMAGE_TWO = 0x0000B;// 添加图片2
    private Novate novate;
    private String carNumber;
    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_upload_car_sticker_pic);
    }

    @Override
    protected void initView () {
         imgPic1 =(ImageView)findViewById(R.id.img_pic1);
         imgPic2 =(ImageView)findViewById(R.id.img_pic2);
        imgPic1.setOnClickListener(this);
        imgPic2.setOnClickListener(this);
        findViewById(R.id.txt_upload_pic).setOnClickListener(this);
    }

    @Override
    protected void initData (Bundle savedInstance) {
        initTitle("审核车贴图片信息");
        carNumber=getIntent().getStringExtra("carNumber");
    }

    @Override
    public void onClick (View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_upload_pic:
                // The check looks at the upload results, not the previews, so tapping upload
                // before a slot's upload callback has fired still shows the toast.
                if(imgUrl1.equals("")||imgUrl2.equals("")){
                    showToast("上传图片不能为空");
                }else{
                    requestData();
                }
                break;
            case R.id.img_pic1:
                addOrAlterPic("one");
                break;
            case R.id.img_pic2:
                addOrAlterPic("two");
                break;
        }
    }

    private void requestData(){
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.STICKER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("car_number",carNumber);
        parameters.put("pic1",imgUrl1);
        parameters.put("pic2",imgUrl2);
        // The request is sent as POST, while the other sticker requests in these screens use GET.
        novate.post("uploadPic", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity=null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(commonEntity!=null&&commonEntity.getState()==10){
                    showToast("上传图片成功");
                    Bundle bundle=new Bundle();
                    bundle.putString("carNumber",carNumber);
                    // store_type and shopName are not used on this screen; they are relayed
                    // unchanged from the incoming intent to the next one.
                    bundle.putString("store_type",getIntent().getStringExtra("store_type"));
                    bundle.putString("shopName",getIntent().getStringExtra("shopName"));
                    bundle.putString("pic1",imgUrl1);
                    bundle.putString("pic2",imgUrl2);
                    startActivity(mContext,VerifyCarBrandPicActivity.class,bundle);
                }
            }
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }

        });

    }

    /**
     * @param type
     * @Description 修改或添加图片
     */
    private void addOrAlterPic(String type) {
        Intent intent = new Intent(mContext, PhotoPickActivity.class);
        // No cropping and a maximum of one photo, so each tap replaces the photo of a single slot.
        intent.putExtra("photo_crop", false);
        intent.putExtra("photo_max", 1);
        if(type.equals("one")){
            startActivityForResult(intent, ACTIVITY_FOR_ADD_IMAGE_ONE);
        }else{
            startActivityForResult(intent, ACTIVITY_FOR_ADD_IMAGE_TWO);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null data are checked; resultCode is ignored, so any
        // returned data with a photo path is used.
        if (requestCode == ACTIVITY_FOR_ADD_IMAGE_ONE && data != null) {//车贴图片1上传
            String imgUrl = data.getStringExtra("photo_result");
            ImageLoaderUtil.displayImage("file://"+imgUrl,imgPic1);
            uploadPhotos(imgUrl,"one");
        } else if (requestCode == ACTIVITY_FOR_ADD_IMAGE_TWO && data != null) {//车贴图片2上传
            String imgUrl = data.getStringExtra("photo_result");
            ImageLoaderUtil.displayImage("file://"+imgUrl,imgPic2);
            uploadPhotos(imgUrl,"two");
        }
    }


    /**
     * @param type
     * @Description 上传图片
     */
    private void uploadPhotos(String imageUrl, final String type) {
        UploadPhotoService uploadPhotoService = new UploadPhotoService(new UploadPhotoService.OnUploadListener() {
            @Override
            public void onOneFinish(int position, String result) {
                // Picking again for the same slot overwrites the earlier address once the new
                // upload reports back.
                if(type.equals("one")){
                   imgUrl1=result;
                }else{
                   imgUrl2=result;
                }
            }

            @Override
            public void onAllFinish() {
            }
        });
        uploadPhotoService.uploadPhotos(imageUrl);
    }



}
