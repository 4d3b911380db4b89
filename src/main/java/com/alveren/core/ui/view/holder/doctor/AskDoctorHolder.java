/*
 * Fills one doctor card on the home screen: photo, name, category, title, follower count,
 * speciality and hospital. The privilege value decides which of three action links show. Register
 * and quiz open their activities with the doctor id. Consult first asks the server through
 * onlineConsultAction and, depending on the reply's state, either opens an IM web page or sends
 * the user to login. Listeners are attached again on each bind, so they always act on the doctor
 * currently shown.
 */
package com.alveren.core.ui.view.holder.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.doctors.AskDoctorsEntity;
import com.alveren.core.entity.doctors.ContactDoctEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.doctor.AppointRegisterActivity;
import com.alveren.core.ui.activity.doctor.QuizToDoctorActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.adapter.doctor.AskDoctorAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 *首页问医生
 */
public class AskDoctorHolder extends ViewHolder<AskDoctorsEntity.DataEntity.DoctorsEntity>{

    private AskDoctorAdapter myAdapter;
    private TextView txtName,txtCategory,txtDoctor,txtFollow,txtDoctorIntro,txt_hospital,txt_register,txt_consult,txt_quiz;
    private ImageView imgHead;

    /**
     * Replaced with a freshly built client on every consult click.
     */
    private Novate novate;
    public AskDoctorHolder(Context context, AskDoctorAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_ask_doctor);
    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtCategory = (TextView) findViewById(R.id.txt_category);
        txtDoctor = (TextView) findViewById(R.id.txt_doctor);
        txtFollow = (TextView) findViewById(R.id.txt_follow);
        txtDoctorIntro = (TextView) findViewById(R.id.txt_doctor_intro);
        txt_hospital = (TextView) findViewById(R.id.txt_hospital);
        txt_register = (TextView) findViewById(R.id.txt_register);
        txt_consult = (TextView) findViewById(R.id.txt_consult);
        txt_quiz = (TextView) findViewById(R.id.txt_quiz);
    }

    @Override
    public void setData(int position, final AskDoctorsEntity.DataEntity.DoctorsEntity data) {
        // Loads the photo URL into the head view, with the default icon as placeholder.
        ImageLoaderUtil.displayImage(data.getPic(),imgHead,R.drawable.icon_image_default);
        txtName.setText(data.getName());
        txtCategory.setText(data.getCategory());
        txtDoctor.setText(data.getTitle());
        txtFollow.setText("被关注 "+data.getCollect_num());
        txtDoctorIntro.setText(data.getSpeciality());
        txt_hospital.setText(data.getHospital());

        // privilege is a bit mask: 4 = register, 2 = consult, 1 = quiz
        if (data.getPrivilege()==0){
            txt_register.setVisibility(View.GONE);
            txt_consult.setVisibility(View.GONE);
            txt_quiz.setVisibility(View.GONE);
        }
        // Each branch sets all three links, so for 5 (4 + 1) register and quiz show and consult
        // hides; values outside 0 to 7 match no branch and leave whatever visibility a reused row
        // had.
        if (data.getPrivilege()==1){
            txt_register.setVisibility(View.GONE);
            txt_consult.setVisibility(View.GONE);
            txt_quiz.setVisibility(View.VISIBLE);
        }
        if (data.getPrivilege()==2){
            txt_register.setVisibility(View.GONE);
            txt_consult.setVisibility(View.VISIBLE);
            txt_quiz.setVisibility(View.GONE);
        }
        if (data.getPrivilege()==3){
            txt_register.setVisibility(View.GONE);
            txt_consult.setVisibility(View.VISIBLE);
            txt_quiz.setVisibility(View.VISIBLE);
        }
        if (data.getPrivilege()==4){
            txt_register.setVisibility(View.VISIBLE);
            txt_consult.setVisibility(View.GONE);
            txt_quiz.setVisibility(View.GONE);
        }
        if (data.getPrivilege()==5){
            txt_register.setVisibility(View.VISIBLE);
            txt_consult.setVisibility(View.GONE);
            txt_quiz.setVisibility(View.VISIBLE);
        }
        if (data.getPrivilege()==6){
            txt_register.setVisibility(View.VISIBLE);
            txt_consult.setVisibility(View.VISIBLE);
            txt_quiz.setVisibility(View.GONE);
        }
        if (data.getPrivilege()==7){
            txt_register.setVisibility(View.VISIBLE);
            txt_consult.setVisibility(View.VISIBLE);
            txt_quiz.setVisibility(View.VISIBLE);
        }
        // data is final so these anonymous listeners can capture it; reassigning them here
        // replaces the listeners from the row's previous doctor.
        txt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("doctor_id",data.getId());
                Intent intent = new Intent(mContext, AppointRegisterActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        txt_consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineConsultAction(data.getId());
            }
        });
        txt_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("doctor_id",data.getId());
                Intent intent = new Intent(mContext, QuizToDoctorActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Sends a GET to contactDoct under DOCTOR_URL with the common parameters plus the doctor id,
     * caching off and a connect timeout of 10. The reply is handled on the BaseLoadSubscriber,
     * which gets the same context.
     */
    private void onlineConsultAction(final int doctorId ) {
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // The doctor id is added to the map returned for this request, after the shared
        // parameters.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("id", doctorId);
        novate.get("contactDoct", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody responseBody) {
                ContactDoctEntity entity = null;
                // If the body cannot be read, entity stays null, a message is shown to the user
                // and the reply is dropped.
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), ContactDoctEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    MyApplication.showToast("网络异常，请稍后重试");
                }
                // Gson also returns null for an empty body, so this check covers both that and a
                // failed read.
                if (entity == null) {
                    return;
                }
                // State 10 opens the IM page for this doctor via the URL built by getIMService;
                // state 1 shows the server's message, then opens login; any other state does
                // nothing.
                if (entity.getState() == 10) {
                    Bundle bundle = new Bundle();
                    String	url = HttpUrl.getIMService(mContext, "yishi", doctorId, "");
                    bundle.putString("common_web_url", url);
                    Intent intent = new Intent(mContext, IMWebActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (entity.getState() == 1) {
                    MyApplication.showToast(entity.getMsg());
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Errors get only the base subscriber's handling.
                super.onError(e);
            }
        });
    }
}
