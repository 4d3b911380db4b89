/*
 * Shows the device's stored images in a grid, optionally led by a camera tile, and returns the
 * chosen image path or paths to the caller under PHOTO_STRING_RESULT_INTENT with result code 1002.
 * initData reads the caller's extras, then asks for storage permission; granting it runs
 * loadPhotos, which queries MediaStore and binds PhotoPickAdapter. Taps go through onItemClick:
 * the camera tile leads through toCamera and the camera permission to a capture, while a photo tap
 * records its path and, in crop mode, starts cropping. onActivityResult continues each chain by
 * request code, and mCameraPath and cropUri carry the working paths between these steps.
 */
package com.alveren.core.ui.activity.common.photo;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alveren.R;
import com.alveren.core.constant.Config;
import com.alveren.core.entity.PhotoItem;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.common.photo.PhotoPickAdapter;
import com.alveren.core.ui.view.widget.basic.CusTextView;
import com.alveren.core.utils.FileUtil;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 图片选择界面
 */

public class PhotoPickActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Keys for the extras read in initData; the last one is the key under which the result string
     * goes back to the caller.
     */
    public final static String PHOTO_MAX_INTENT = "photo_max";// 最大选择张数
    public final static String PHOTO_CROP_INTENT = "photo_crop";// 是否是裁剪
    public final static String PHOTO_CROP_CUSTOM_INTENT = "photo_crop_custom";// 是否是自定义裁剪
    public final static String PHOTO_CROP_SCALE_INTENT = "photo_crop_scale";// 裁剪比例,修改头像用1比1
    public final static String INTENT_CAMERA_ENABLE = "intent_camera_enable";//是否显示摄像头
    public final static String PHOTO_STRING_RESULT_INTENT = "photo_result";// result

    /**
     * Request codes that onActivityResult switches on to tell which launched screen has returned.
     */
    public final int RESULT_REQUESTCODE_CAMERA = 0;
    public final int RESULT_REQUESTCODE_CAMERA_CROP = 1;
    public final int RESULT_REQUESTCODE_PHOTO_CROP = 2;
    public final int RESULT_REQUESTCODE_CROP_CUSTOM = 3;

    private GridView gvPhoto;
    private CusTextView txtRight;

    private List<PhotoItem> photoList;
    private PhotoPickAdapter pAdapter;

    /**
     * Initial values match the defaults given to the getIntExtra and getBooleanExtra calls, so a
     * missing extra means 9 images, no crop, square crop and a visible camera tile.
     */
    private int photoMax = 9;
    private boolean isCrop = false;
    private boolean isCropCustom = false;
    private int cropScale = 0;
    private boolean isCameraEnable = true;//是否添加相机

    /**
     * Path of the image being worked on: a new capture file set in toCamera, or a tapped photo's
     * path set in onItemClick. setResultWithFlag(2) returns it and toSysCrop uses it as the crop
     * source.
     */
    String mCameraPath;// 存在相机目录下
    /**
     * Output of the system crop, created fresh in toSysCrop; flags 3 and 4 of setResultWithFlag
     * read it, so it must be set before they run.
     */
    private Uri cropUri;

    /**
     * Kept as a field because openCamera runs later, from the permission callback, and still needs
     * the capture target.
     */
    File toCameraFile;// 调用相机的文件

    /**
     * Gets PhotoPickAdapter's messages: a warning when the selection limit is exceeded, or the new
     * selection count for the right title button.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PhotoPickAdapter.UPDATE_PHOTONUM_OUTOFMAX_HANDLER:
                    showToast("你最多只能选择" + photoMax + "张图片");
                    break;

                case PhotoPickAdapter.UPDATE_PHOTONUM_HANDLER:
                    // msg.obj must be an Integer holding the selected count, or the cast fails.
                    int num = (Integer) msg.obj;
                    // With photoMax 9 and 3 selected, the button reads "完成(3/9)" and is enabled;
                    // at zero it is disabled, so onRightAction cannot send an empty selection.
                    if (num > 0) {
                        txtRight.setText("完成(" + msg.obj + "/" + photoMax + ")");
                        txtRight.setEnabled(true);
                    } else {
                        txtRight.setText("完成");
                        txtRight.setEnabled(false);
                    }
                    break;
            }
        }

        ;
    };

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_photo_pick);
    }

    @Override
    protected void initView() {
        gvPhoto = (GridView) findViewById(R.id.gv_photo);
        txtRight = (CusTextView) findViewById(R.id.txt_right);
        gvPhoto.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        photoMax = getIntent().getIntExtra(PHOTO_MAX_INTENT, 9);
        isCrop = getIntent().getBooleanExtra(PHOTO_CROP_INTENT, false);
        isCropCustom = getIntent().getBooleanExtra(PHOTO_CROP_CUSTOM_INTENT, false);
        cropScale = getIntent().getIntExtra(PHOTO_CROP_SCALE_INTENT, 0);
        isCameraEnable = getIntent().getBooleanExtra(INTENT_CAMERA_ENABLE, true);

        initTitle("选择图片", "完成");
        // Stays disabled until the adapter reports a selection count above zero.
        txtRight.setEnabled(false);

        // Photos load only when request 110 is granted, in loadPhotos; a denial closes the screen.
        needStoragePermission();
    }

    private void needStoragePermission() {
        PermissionGen.needPermission(this, 110, new String[]
                {Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    // 开启相机时第一个位置是相机
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the camera tile, position 0 is the empty placeholder added first in
        // getPhotoListFromDb, so photos start at 1. Without it, every position is a photo, and
        // both photo branches do the same work.
        if (isCameraEnable) {
            if (position == 0) {
                toCamera();
            } else {
                PhotoItem pi = (PhotoItem) parent.getItemAtPosition(position);
                File file = FileUtil.getFile(pi.getPath());
                // A null file from FileUtil.getFile is reported as storage being unavailable.
                if (file == null) {
                    showToast("当前sd卡不可用...");
                } else {
                    mCameraPath = file.getPath();
                    // Outside crop mode a tap only records the path; multiple selection is tracked
                    // by the adapter and returned through onRightAction.
                    if (isCrop) {
                        gotoCropImg(false);
                    }
                }
            }
        } else {
            PhotoItem pi = (PhotoItem) parent.getItemAtPosition(position);
            File file = FileUtil.getFile(pi.getPath());
            if (file == null) {
                showToast("当前sd卡不可用...");
            } else {
                mCameraPath = file.getPath();
                if (isCrop) {
                    gotoCropImg(false);
                }
            }
        }
    }

    /**
     * Builds the adapter's list: an optional empty camera placeholder first, then MediaStore
     * images sorted by DATE_ADDED, newest first.
     */
    public List<PhotoItem> getPhotoListFromDb() {
        List<PhotoItem> tempList = new ArrayList<>();
        if (isCameraEnable) {
            tempList.add(new PhotoItem());// 相机的必要条件
        }
        // 存放照片的文件夹,选择最新时间的所有相片,
        final String[] STORE_IMAGES = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        String orderBy = MediaStore.Images.Media.DATE_ADDED;// 时间降序
        // The projection order fixes the column indexes read below: 0 id, 1 display name, 2 data
        // path, 3 size.
        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, null,
                orderBy + " DESC ");

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Size is in bytes and 20 * 1024 = 20480, so a 20480-byte image is dropped and a
                // 20481-byte one is kept.
                if (cursor.getLong(3) > 20 * 1024) {// 去掉20K以下的图片
                    PhotoItem pi = new PhotoItem();
                    pi.setId(cursor.getString(0));
                    pi.setName(cursor.getString(1));
                    pi.setPath(cursor.getString(2));
                    if (pi.getName() != null) {
                        // The match is a case-sensitive substring test, so "a.JPG" is skipped
                        // while "x.jpg.bak" is kept.
                        if (pi.getName().contains(".jpg") || pi.getName().contains(".png") || pi.getName().contains(".jpeg")) {
                            tempList.add(pi);
                        }
                    }
                }
            }
        }
        cursor.close();
        return tempList;
    }

    /**
     * 跳转Result前做处理，当前取出相机的图片和图册的选择图片
     */
    public void setResultWithFlag(int flag) {
        // The flag picks the source: 1 takes the selected list items, 2 takes mCameraPath, and 3
        // and 4 take the crop output path.
        Intent intent = new Intent();
        StringBuilder data = new StringBuilder();
        switch (flag) {
            case 1: // 取出选择的图片
                for (PhotoItem pi : photoList) {
                    if (pi.getSelect() == 1) {
                        data.append(pi.getPath()).append(";");
                    }
                }
                // Removes the trailing separator, so "/a.jpg" and "/b.jpg" give "/a.jpg;/b.jpg";
                // with nothing selected the builder stays empty.
                if (data.length() > 0) {
                    data.delete(data.length() - 1, data.length());
                }
                break;
            case 2:// 取出拍照返回值
                data.append(mCameraPath);
                break;
            case 3:// 系统裁剪的result
                data.append(cropUri.getPath());
                break;
            case 4:
                data.append(cropUri.getPath());
                break;
        }
        intent.putExtra(PHOTO_STRING_RESULT_INTENT, data.toString());
        // The caller receives 1002 as the result code, not RESULT_OK.
        setResult(1002, intent);
        // finish runs 500 ms after setResult, posted on a new Handler bound to this thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    // isCamera作用是拍照进来的返回值处理
    public void gotoCropImg(boolean isCamera) {
        // Without custom crop, the system crop is always used. With custom crop, the two listed
        // models go to the system crop first after a capture, and onActivityResult then passes
        // them on to toCusCrop.
        if (!isCropCustom) {
            toSysCrop();
        } else {
            if (isCamera && (Build.MODEL.equals("SCH-I545") || Build.MODEL.equals("SCH-I959"))) {
                toSysCrop();
            } else {
                toCusCrop(isCamera);
            }
        }
    }

    private void toSysCrop() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // mCameraPath must be set before this call, because it names the source image.
        intent.setDataAndType(Uri.fromFile(FileUtil.getFile(mCameraPath)), "image/**");
        // cropScale 1 asks for 640x427 output with a 3:2 aspect. Any other value gives a 320x320
        // square.
        if (cropScale == 1) {
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 427);
            intent.putExtra("aspectX", 3);
            intent.putExtra("aspectY", 2);
        } else {
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }

        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        // The crop writes to a jpg named by the current millisecond time in the cache folder's
        // dcim/head directory; because return-data is false, the result arrives only through this
        // file.
        cropUri = Uri.fromFile(FileUtil.getFile(Config.SYT_IMAGECACHE_PATH + "/dcim/head/", System.currentTimeMillis() + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        startActivityForResult(intent, RESULT_REQUESTCODE_PHOTO_CROP);
    }

    private void toCusCrop(boolean isCamera) {
        Bundle bundle = new Bundle();
        bundle.putString("img_uri", mCameraPath);
        bundle.putBoolean("isCamera", isCamera);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RESULT_REQUESTCODE_CAMERA:// 相机拍照
                // In crop mode a capture moves on only with RESULT_OK. Otherwise the path is
                // returned whenever the captured file exists, whatever the resultCode.
                if (isCrop) {
                    if (resultCode == RESULT_OK) {
                        gotoCropImg(true);
                    }
                } else {
                    if (mCameraPath != null && FileUtil.isExsit(mCameraPath)) {
                        setResultWithFlag(2);
                    }
                }
                break;

            case RESULT_REQUESTCODE_CAMERA_CROP:
                gotoCropImg(true);
                break;

            case RESULT_REQUESTCODE_PHOTO_CROP:// 系统裁剪
                // Success is judged by whether the output file exists, not by resultCode.
                if (cropUri != null && FileUtil.isExistFile(cropUri.getPath())) {
                    if (isCropCustom && (Build.MODEL.equals("SCH-I545") || Build.MODEL.equals("SCH-I959"))) {
                        toCusCrop(true);
                    } else {
                        setResultWithFlag(3);
                    }
                }
                break;
            case RESULT_REQUESTCODE_CROP_CUSTOM:// 自定义裁剪
                // If "result_camera" is true, a new capture starts; otherwise the "cropImagePath"
                // extra is returned under code 1002 and the screen closes at once, without the
                // delay that setResultWithFlag adds.
                if (data != null) {
                    if (data.getBooleanExtra("result_camera", false)) {
                        toCamera();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(PHOTO_STRING_RESULT_INTENT, data.getStringExtra("cropImagePath"));
                        setResult(1002, intent);
                        finish();
                    }
                }
                break;
        }
    }

    private void toCamera() {
        // The file name is the current time in milliseconds, which gives each capture a fresh
        // file.
        mCameraPath = Config.SYT_IMAGECACHE_PATH + "/dcim/" + System.currentTimeMillis() + ".jpg";
        toCameraFile = FileUtil.getFile(Config.SYT_IMAGECACHE_PATH + "/dcim/", new File(mCameraPath).getName());
        if (toCameraFile == null) {
            showToast("当前sd卡不可用...");
            return;
        }
        // The capture itself starts only in openCamera, once request 100 is granted.
        needPermission();
    }

    @Override
    protected void onRightAction() {
        setResultWithFlag(1);
    }

    //openCamera
    private void needPermission() {
        // Request code 100 links this request to openCamera and onCameraPermissionDenied.
        PermissionGen.needPermission(this, 100, new String[]
                {Manifest.permission.CAMERA});
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen calls the method annotated with the matching request code and success or
        // failure.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void openCamera() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider7 turns toCameraFile, set in toCamera, into a URI that the camera app can
        // write to.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this, toCameraFile));
        startActivityForResult(intent, RESULT_REQUESTCODE_CAMERA);
    }

    @PermissionFail(requestCode = 100)
    public void onCameraPermissionDenied() {
        showToast("摄像头启动失败,请尝试在手机应用权限管理中打开权限");
    }

    //storage
    @PermissionSuccess(requestCode = 110)
    public void loadPhotos() {
        photoList = getPhotoListFromDb();
        // The adapter gets mHandler, so its count and limit messages reach the title button.
        pAdapter = new PhotoPickAdapter(this, photoList, mHandler);
        gvPhoto.setAdapter(pAdapter);
        pAdapter.setPhotoMax(photoMax);
        // In crop mode multiple selection is turned off, because a tap goes straight to cropping.
        pAdapter.setPhotoSelectEnable(!isCrop);
        pAdapter.setCameraEnable(isCameraEnable);
    }

    @PermissionFail(requestCode = 110)
    public void onStoragePermissionDenied() {
        showToast("获取不到存储权限,请尝试在手机应用权限管理中打开权限");
        // Without storage access there is nothing to list, so the screen closes.
        finish();
    }
}
