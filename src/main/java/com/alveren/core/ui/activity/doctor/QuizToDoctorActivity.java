/*
 * Loads a doctor's profile from the server and lets the user write a question, attach up to five
 * photos and submit both. Each batch of picked photos starts uploading through UploadPhotoService
 * as soon as it is picked, and each finished upload's result is appended to imagesList, which
 * subQuestion sends as a JSON array. pendingUploads counts upload batches still running, and
 * goQuiz refuses to submit while it is above zero. uploadGeneration tags every batch, so callbacks
 * from batches started before a photo deletion are ignored.
 */
package com.alveren.core.ui.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.doctors.DoctorDetailEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.common.photo.AlbumDetailActivity;
import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.my.MyQuestionActivity;
import com.alveren.core.ui.adapter.order.ImagesAlterAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.expand.UploadPhotoService;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.basic.InsideGridView;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class QuizToDoctorActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ImageView imgHead;
    private TextView txtName, txtFollow, txtCategory, txtTitle, txtContent;

    private EditText editComment;
    private CusButton btnGoQuiz;

    private InsideGridView gvPicture;
    private ImagesAlterAdapter imgAdapter;

    /**
     * Read from the "doctor_id" extra; sent as "id" when fetching the profile and as "doctor_id"
     * when submitting the question.
     */
    private int doctorId = 0;
    private DoctorDetailEntity doctorDetailEntity;

    private Novate novate;

    /**
     * Holds the strings reported by finished uploads, in callback order, not the picked paths; the
     * adapter keeps those separately, so the two lists can differ in length while uploads are
     * running.
     */
    private List<String> imagesList;

    // Upload batches still running, and the batch set that the current imagesList belongs to.
    private int pendingUploads = 0;
    private int uploadGeneration = 0;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_quiz_to_doctor);
    }

    @Override
    protected void initView() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtFollow = (TextView) findViewById(R.id.txt_follow);
        txtCategory = (TextView) findViewById(R.id.txt_category);
        txtTitle = (TextView) findViewById(R.id.txt_doctor_title);
        txtContent = (TextView) findViewById(R.id.txt_content);

        editComment = (EditText) findViewById(R.id.edit_comment);

        gvPicture = (InsideGridView) findViewById(R.id.gv_picture);

        btnGoQuiz = (CusButton) findViewById(R.id.btn_go_quiz);
        btnGoQuiz.setOnClickListener(this);

        gvPicture.setOnItemClickListener(this);

        imgAdapter = new ImagesAlterAdapter(mContext);
        gvPicture.setAdapter(imgAdapter);

        // The in-page button starts hidden, so submitting goes through onRightAction, which calls
        // the same goQuiz.
        btnGoQuiz.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("提问", "我要提问");

        // A missing "doctor_id" key yields 0.
        doctorId = getIntent().getExtras().getInt("doctor_id");

        imagesList = new ArrayList<>();

        // Used for the profile request only; subQuestion replaces it with a freshly built client
        // that has the same settings.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        requestData();
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("id", doctorId);

        novate.get("getDoctInfo", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    doctorDetailEntity = new Gson().fromJson(new String(responseBody.bytes()), DoctorDetailEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // State 10 is the success code; any other state, or a body that could not be read,
                // leaves the header views as they are.
                if (doctorDetailEntity != null && doctorDetailEntity.getState() == 10) {
                    updateDoctorInfo();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void updateDoctorInfo() {
        ImageLoaderUtil.displayImage(doctorDetailEntity.getData().getPic(), imgHead, R.drawable.icon_image_default);
        txtName.setText(doctorDetailEntity.getData().getName());
        txtCategory.setText(doctorDetailEntity.getData().getCategory());
        txtTitle.setText(doctorDetailEntity.getData().getTitle());
        txtContent.setText(doctorDetailEntity.getData().getSpeciality());
        txtFollow.setText("关注 " + doctorDetailEntity.getData().getCollect_num());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_go_quiz) {
            goQuiz();
        }
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        goQuiz();
    }

    private void goQuiz() {
        // Only an exactly empty text is rejected; unlike the name check on the registration
        // screen, the text is not trimmed.
        if (editComment.getText().toString().equals("")) {
            showToast("提问内容不能为空");
        } else if (pendingUploads > 0) {
            showToast("图片正在上传，请稍候");
        } else {
            subQuestion();
        }
    }

    private void subQuestion() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("doctor_id", doctorId);
        parameters.put("question", editComment.getText().toString());
        // Sent as one JSON string, for example ["x","y"] for two results, or "[]" when no photo
        // was attached.
        parameters.put("images", new Gson().toJson(imagesList));

        System.out.println("-----=" + new Gson().toJson(imagesList));

        novate.post("subQuestion", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A body that could not be read ends here without any message to the user.
                if (commonEntity == null) {
                    return;
                }
                // On success the user is taken to their question list and this screen closes; on
                // state 1 the login screen opens on top, so the typed question survives; any other
                // state does nothing.
                if (commonEntity.getState() == 10) {
                    QuizToDoctorActivity.this.startActivity(QuizToDoctorActivity.this.mContext, MyQuestionActivity.class);
                    QuizToDoctorActivity.this.finish();
                } else if (commonEntity.getState() == 1) {
                    QuizToDoctorActivity.this.showToast(commonEntity.getMsg());
                    QuizToDoctorActivity.this.startActivity(QuizToDoctorActivity.this.mContext, LoginActivity.class);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last cell acts as the add tile only while the adapter shows it; otherwise every cell
        // is a photo.
        if (position == imgAdapter.getCount() - 1 && imgAdapter.isShowAdd()) {
            Intent intent = new Intent(mContext, PhotoPickActivity.class);
            intent.putExtra("photo_crop", false);
            // Caps the picker so the total stays at five, for example 3 cells (2 photos plus the
            // add tile) gives 5 - 3 + 1 = 3 more.
            intent.putExtra("photo_max", 5 - imgAdapter.getCount() + 1);
            startActivityForResult(intent, ACTIVITY_FOR_ADD_IMAGE);
        } else {
            // Opens the editable viewer at the tapped photo with the adapter's full list; the
            // viewer returns the list that remains under "key_result".
            Intent intent = new Intent(mContext, AlbumDetailActivity.class);
            intent.putExtra("key_currposition", position);
            intent.putExtra("key_data", (Serializable) imgAdapter.getData());
            intent.putExtra("key_editable", true);
            startActivityForResult(intent, ACTIVITY_FOR_DELETE_IMAGE);
        }
    }

    /**
     * Request codes that let onActivityResult tell a photo pick from a photo edit.
     */
    public static final int ACTIVITY_FOR_ADD_IMAGE = 10;
    public static final int ACTIVITY_FOR_DELETE_IMAGE = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when the picker is left without choosing, is ignored; the result is
        // one semicolon-separated string, so "a;b" becomes two items.
        if (requestCode == ACTIVITY_FOR_ADD_IMAGE && data != null) {
            String imageUrls = data.getStringExtra("photo_result");
            List<String> listItems = new ArrayList<>();
            for (String url : imageUrls.split(";")) {
                listItems.add(url);
            }
            // The new batch joins the current generation, so its results are appended after those
            // already in imagesList.
            uploadPhotos(listItems);
            imgAdapter.addImages(listItems);
        } else if (requestCode == ACTIVITY_FOR_DELETE_IMAGE && data != null) {
            // Which upload result belongs to a deleted photo is not tracked, so everything is
            // reset: the generation is bumped to drop callbacks still in flight, the counter and
            // results are cleared, and every remaining photo is uploaded again as one batch.
            List<String> listItems = (List<String>) data.getSerializableExtra("key_result");
            imgAdapter.setImages(listItems);
            uploadGeneration++;
            pendingUploads = 0;
            imagesList.clear();
            uploadPhotos(listItems);
        }
    }

    /**
     * Starts one upload batch tied to the generation current at call time; an empty list is not
     * counted, so submitting never waits on it.
     */
    private void uploadPhotos(List<String> imageUrls) {
        final int generation = uploadGeneration;
        if (!imageUrls.isEmpty()) {
            pendingUploads++;
        }
        UploadPhotoService uploadPhotoService = new UploadPhotoService(new UploadPhotoService.OnUploadListener() {
            @Override
            public void onOneFinish(int index, String data) {
                // Each finished upload of the current batch set appends its result in callback
                // order. Submitting waits until onAllFinish has run for every running batch.
                if (generation == uploadGeneration) {
                    imagesList.add(data);
                }
            }

            @Override
            public void onAllFinish() {
                // Only batches of the current generation lower the counter, and the > 0 guard
                // keeps it at zero once a reset has cleared it.
                if (generation == uploadGeneration && pendingUploads > 0) {
                    pendingUploads--;
                }
            }
        });
        uploadPhotoService.uploadPhotos(imageUrls);
    }
}
