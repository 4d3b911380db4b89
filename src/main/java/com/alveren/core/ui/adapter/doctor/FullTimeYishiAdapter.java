/*
 * Lists yishi entries from department details and maps each entry's privilege number to which of
 * three action buttons show: register, consult and quiz. Register and quiz open
 * AppointRegisterActivity or QuizToDoctorActivity with the entry's id as the doctor_id extra.
 * Consult first calls the contactDoct endpoint through Novate and, by the returned state, opens
 * the IM web chat or sends the user to LoginActivity. setData swaps the whole list and redraws.
 */
package com.alveren.core.ui.adapter.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.doctors.ContactDoctEntity;
import com.alveren.core.entity.doctors.DepartmentDetailsEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.doctor.AppointRegisterActivity;
import com.alveren.core.ui.activity.doctor.QuizToDoctorActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.utils.ImageLoaderUtil;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class FullTimeYishiAdapter extends RecyclerView.Adapter<FullTimeYishiAdapter.VH> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until the first consult tap; onlineConsultAction builds a new client on every tap and
     * stores it here.
     */
    private Novate novate;
    /**
     * Replaced by reference in setData and must not be null, as getItemCount and every bind read
     * it.
     */
    private List<DepartmentDetailsEntity.DataEntity.YishiEntity> mData;

    public FullTimeYishiAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = new ArrayList<>();
    }

    public void setData(List<DepartmentDetailsEntity.DataEntity.YishiEntity> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.recycler_fulltime_yishi, parent, false);
        VH viewHolder = new VH(v);
        viewHolder.imgHead = (ImageView) v.findViewById(R.id.img_head);
        viewHolder.txtName = (TextView) v.findViewById(R.id.txt_name);
        viewHolder.txtCategory = (TextView) v.findViewById(R.id.txt_category);
        viewHolder.txtDoctor = (TextView) v.findViewById(R.id.txt_doctor);
        viewHolder.txtFollow = (TextView) v.findViewById(R.id.txt_follow);
        viewHolder.txtDoctorIntro = (TextView) v.findViewById(R.id.txt_doctor_intro);
        viewHolder.txt_hospital = (TextView) v.findViewById(R.id.txt_hospital);
        viewHolder.txt_register = (TextView) v.findViewById(R.id.txt_register);
        viewHolder.txt_consult = (TextView) v.findViewById(R.id.txt_consult);
        viewHolder.txt_quiz = (TextView) v.findViewById(R.id.txt_quiz);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        ImageLoaderUtil.displayImage(mData.get(position).getPic(), holder.imgHead, R.drawable.icon_image_default);
        holder.txtName.setText(mData.get(position).getName());
        holder.txtCategory.setText(mData.get(position).getCategory());
        holder.txtDoctor.setText(mData.get(position).getTitle());
        // The prefix 被关注 is followed by the collect count.
        holder.txtFollow.setText("被关注 " + mData.get(position).getCollect_num());
        holder.txtDoctorIntro.setText(mData.get(position).getDesc());
        holder.txt_hospital.setText(mData.get(position).getHospital_name());
        // privilege flags: 4 = register, 2 = consult, 1 = quiz
        int privilege = Integer.parseInt(mData.get(position).getPrivilege());
        // Each branch sets all three buttons: 6 is 4 + 2, so register and consult show and quiz
        // hides; 5 is 4 + 1, so register and quiz show and consult hides.
        if (privilege == 0) {
            holder.txt_register.setVisibility(View.GONE);
            holder.txt_consult.setVisibility(View.GONE);
            holder.txt_quiz.setVisibility(View.GONE);
        }else if (privilege == 1) {
            holder.txt_register.setVisibility(View.GONE);
            holder.txt_consult.setVisibility(View.GONE);
            holder.txt_quiz.setVisibility(View.VISIBLE);
        }else if (privilege == 2) {
            holder.txt_register.setVisibility(View.GONE);
            holder.txt_consult.setVisibility(View.VISIBLE);
            holder.txt_quiz.setVisibility(View.GONE);
        }else if (privilege == 3) {
            holder.txt_register.setVisibility(View.GONE);
            holder.txt_consult.setVisibility(View.VISIBLE);
            holder.txt_quiz.setVisibility(View.VISIBLE);
        }else if (privilege == 4) {
            holder.txt_register.setVisibility(View.VISIBLE);
            holder.txt_consult.setVisibility(View.GONE);
            holder.txt_quiz.setVisibility(View.GONE);
        }else if (privilege == 5) {
            holder.txt_register.setVisibility(View.VISIBLE);
            holder.txt_consult.setVisibility(View.GONE);
            holder.txt_quiz.setVisibility(View.VISIBLE);
        }else if (privilege == 6) {
            holder.txt_register.setVisibility(View.VISIBLE);
            holder.txt_consult.setVisibility(View.VISIBLE);
            holder.txt_quiz.setVisibility(View.GONE);
        }else if (privilege == 7) {
            holder.txt_register.setVisibility(View.VISIBLE);
            holder.txt_consult.setVisibility(View.VISIBLE);
            holder.txt_quiz.setVisibility(View.VISIBLE);
        }
        // Listeners go on all three buttons, but a view set to GONE takes no taps, so only the
        // visible actions can fire.
        holder.txt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The same getId value is sent to register, quiz and the consult request.
                bundle.putInt("doctor_id", mData.get(position).getId());
                Intent intent = new Intent(mContext, AppointRegisterActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        holder.txt_consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the server check rather than opening the chat directly.
                onlineConsultAction(mData.get(position).getId());
            }
        });
        holder.txt_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("doctor_id", mData.get(position).getId());
                Intent intent = new Intent(mContext, QuizToDoctorActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Builds a fresh Novate client on DOCTOR_URL with caching off and a connect timeout of 10,
     * then sends a GET to contactDoct with the common request parameters plus this doctor's id.
     */
    private void onlineConsultAction(final int id) {
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // The id is put on top of the common parameters, replacing any id entry already in that
        // map.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("id", id);
        novate.get("contactDoct", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody responseBody) {
                Gson gson = new Gson();
                ContactDoctEntity entity = null;
                try {
                    // The body is decoded with the platform default charset and parsed by Gson; an
                    // IOException while reading leaves entity null, so the method returns without
                    // acting.
                    entity = gson.fromJson(new String(responseBody.bytes()), ContactDoctEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (entity == null) {
                    return;
                }
                // state 10 opens the chat, state 1 requires a login
                if (entity.getState() == 10) {
                    Bundle bundle = new Bundle();
                    // Builds the chat URL the same way as the yaoshi consult button, with "yishi"
                    // as the type and this doctor's id.
                    String url = HttpUrl.getIMService(mContext, "yishi", id, "");
                    bundle.putString("common_web_url", url);
                    Intent intent = new Intent(mContext, IMWebActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (entity.getState() == 1) {
                    // Shows the server's message before opening LoginActivity.
                    MyApplication.showToast(entity.getMsg());
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Leaves the error to BaseLoadSubscriber's own handling.
                super.onError(e);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the row's views looked up once in onCreateViewHolder; private fields stay reachable
     * from the outer adapter because VH is an inner class.
     */
    public class VH extends RecyclerView.ViewHolder {
        private ImageView imgHead;
        private TextView txtName;
        private TextView txtCategory;
        private TextView txtDoctor;
        private TextView txtFollow;
        private TextView txtDoctorIntro;
        private TextView txt_hospital;
        private TextView txt_register;
        private TextView txt_consult;
        private TextView txt_quiz;

        public VH(View itemView) {
            super(itemView);
        }
    }

}
