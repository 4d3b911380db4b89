/*
 * Binds one pharmacist entry from the shop info response to a list row and handles its follow and
 * online service buttons. setData fills the avatar, name and follow label and keeps the bound
 * item. onClick then either opens an in-app web chat for that item, or posts addCollection or
 * removeCollection to the user service depending on the item's collect flag. Each request callback
 * updates the flag on the item it was sent for, and relabels the button only if the row still
 * shows that item. The context must be a PharmacyDetailActivity, because clicks and responses cast
 * it to one.
 */
package com.alveren.core.ui.view.holder.syt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.syt.GetShopInfoEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.syt.PharmacyDetailActivity;
import com.alveren.core.ui.adapter.syt.PharmacyYaoShiAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.utils.ImageLoaderUtil;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The holder is the click listener for both buttons; initViewHolder attaches it to them.
 */
public class PharmacyYaoShiHolder extends ViewHolder<GetShopInfoEntity.DataEntity.DoctorsEntity> implements View.OnClickListener {
    private PharmacyYaoShiAdapter myAdapter;

    private ImageView imgHead;
    private TextView txt_name;
    private TextView txt_sex;
    private TextView txt_desc;
    private CusButton btnFollow;

    /**
     * A new client is built on every add or remove request, and this field keeps only the latest
     * one.
     */
    private Novate novate;

    private GetShopInfoEntity.DataEntity.DoctorsEntity doctorsEntity;

    public PharmacyYaoShiHolder(Context context, PharmacyYaoShiAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_pharmacy_yaoshi);
    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_sex = (TextView) findViewById(R.id.txt_sex);
        txt_desc = (TextView) findViewById(R.id.txt_desc);
        btnFollow = (CusButton) findViewById(R.id.btn_follow);
        findViewById(R.id.btn_online_service).setOnClickListener(this);
        btnFollow.setOnClickListener(this);
    }

    @Override
    public void setData(int position, GetShopInfoEntity.DataEntity.DoctorsEntity data) {
        // Kept so the click handlers act on the item bound most recently.
        doctorsEntity = data;
        ImageLoaderUtil.displayImage(data.getPic(), imgHead, R.drawable.icon_image_default);
        txt_name.setText(data.getName());
        // A flag of 0 shows the follow label, and any other value shows the followed label.
        btnFollow.setText(data.getCollect_flg() == 0 ? "关注" : "已关注");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_follow:
                // Only flags 0 and 1 send a request. A flag of 2, for example, is labelled as
                // followed, but a click on it does nothing.
                if (doctorsEntity.getCollect_flg() == 0) {
                    addCollection();
                } else if (doctorsEntity.getCollect_flg() == 1) {
                    removeCollection();
                }
                break;
            case R.id.btn_online_service:
                Bundle bundle = new Bundle();
                // The id is parsed as an int to build the chat URL, so an id that is not a decimal
                // integer throws NumberFormatException here.
                bundle.putString("common_web_url", HttpUrl.getIMService(mContext, "yaoshi", Integer.parseInt(doctorsEntity.getId()), ""));
                ((PharmacyDetailActivity) mContext).startActivity(mContext, IMWebActivity.class, bundle);
                break;
        }
    }

    private void addCollection() {
        // The client is built with no response cache and a connect timeout of 10 against the user
        // service base URL.
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        // The shared request fields come from CommonRequestHead; the item type and id are added to
        // name the pharmacist.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("type", "yaoshi");
        parameters.put("id", doctorsEntity.getId());
        // The item is captured now because doctorsEntity may point to a different item when the
        // response arrives, if setData has rebound the row in the meantime.
        final GetShopInfoEntity.DataEntity.DoctorsEntity entity = doctorsEntity;
        novate.post("addCollection", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    // The whole body is read into a String with the platform charset. A read
                    // failure leaves commonEntity null, and the response is then dropped with no
                    // feedback.
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (commonEntity == null) {
                    return;
                }
                // State 10 means success. The flag changes, and the text too while this row still
                // shows that item, so the next click sends removeCollection. State 1 shows the
                // message and opens the login screen.
                if (commonEntity.getState() == 10) {
                    entity.setCollect_flg(1);
                    if (entity == doctorsEntity) {
                        btnFollow.setText("已关注");
                    }
                } else if (commonEntity.getState() == 1) {
                    ((PharmacyDetailActivity) mContext).showToast(commonEntity.getMsg());
                    ((PharmacyDetailActivity) mContext).startActivity(mContext, LoginActivity.class);
                } else {
                    ((PharmacyDetailActivity) mContext).showToast(commonEntity.getMsg());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Errors are left to the handling in BaseLoadSubscriber.
                super.onError(e);
            }
        });
    }

    /**
     * Mirrors addCollection but calls the removeCollection endpoint, and resets the flag to 0 on
     * success.
     */
    private void removeCollection() {
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("type", "yaoshi");
        parameters.put("id", doctorsEntity.getId());
        final GetShopInfoEntity.DataEntity.DoctorsEntity entity = doctorsEntity;
        novate.post("removeCollection", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (commonEntity == null) {
                    return;
                }
                // Only state 10 is handled. Any other state, including 1, leaves the flag and
                // label as they were and shows nothing.
                if (commonEntity.getState() == 10) {
                    entity.setCollect_flg(0);
                    if (entity == doctorsEntity) {
                        btnFollow.setText("关注");
                    }
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }
}
