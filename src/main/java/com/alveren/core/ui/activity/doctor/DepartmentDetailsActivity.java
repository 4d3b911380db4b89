/*
 * Shows one department's detail as three stacked lists, all filled from a single request. The
 * request sends the department id from the intent together with the user's longitude and latitude.
 * On state 10 each adapter gets its part of the response; state 1 shows the message and opens
 * login. onlineVoice and onlineVideo are public entry points that lead to the same remote inquiry
 * screen.
 */
package com.alveren.core.ui.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.doctors.DepartmentDetailsEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.remoteinquiry.RemoteInquiryActivity;
import com.alveren.core.ui.adapter.doctor.FullTimeYaoshiAdapter;
import com.alveren.core.ui.adapter.doctor.FullTimeYishiAdapter;
import com.alveren.core.ui.adapter.doctor.RoutineDrugAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.utils.UserUtil;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 科室详情：全职医师、全职药师和常用药品。科室 id 来自 extra "id"。
 */
public class DepartmentDetailsActivity extends BaseActivity {

    private RecyclerView mRecyclerYishi;
    private RecyclerView mRecyclerYaoshi;
    private RecyclerView mRecyclerDrug;
    private FullTimeYishiAdapter mYishiAdapter;
    private FullTimeYaoshiAdapter mYaoshiAdapter;
    private RoutineDrugAdapter mDrugAdapter;
    private Novate novate;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_department_details);
    }

    @Override
    protected void initView() {
        mRecyclerYishi = (RecyclerView) findViewById(R.id.recycler_yishi);
        mRecyclerYaoshi = (RecyclerView) findViewById(R.id.recycler_yaoshi);
        mRecyclerDrug = (RecyclerView) findViewById(R.id.recycler_drug);
        mYishiAdapter = new FullTimeYishiAdapter(this);
        mYaoshiAdapter = new FullTimeYaoshiAdapter(this);
        mDrugAdapter = new RoutineDrugAdapter(this);
        mRecyclerYishi.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerYaoshi.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerDrug.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off for all three lists, so they hand scrolling to an
        // enclosing scrolling view instead of each scrolling on its own.
        mRecyclerYishi.setNestedScrollingEnabled(false);
        mRecyclerYaoshi.setNestedScrollingEnabled(false);
        mRecyclerDrug.setNestedScrollingEnabled(false);
        mRecyclerYishi.setAdapter(mYishiAdapter);
        mRecyclerYaoshi.setAdapter(mYaoshiAdapter);
        mRecyclerDrug.setAdapter(mDrugAdapter);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("科室详情");
        novate = new Novate.Builder(this).baseUrl(HttpUrl.DEPARTMENT_URL).addCache(false).connectTimeout(10).build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        // The screen must be started with an extras bundle that contains id; the value is
        // forwarded with whatever type the caller put into it.
        parameters.put("id", getIntent().getExtras().get("id"));
        // The current coordinates from UserUtil are sent with the id, so the request carries the
        // user's location.
        parameters.put("lng", UserUtil.getLongitude());
        parameters.put("lat", UserUtil.getLatitude());
        novate.get("getDepartmentDetails", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                DepartmentDetailsEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), DepartmentDetailsEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (entity == null) return;
                if (entity.getState() == 10) {
                    // getData is used without a null check, so a state-10 reply must include data;
                    // each of the three lists goes straight to its adapter.
                    mYishiAdapter.setData(entity.getData().getYishi());
                    mYaoshiAdapter.setData(entity.getData().getYaoshi());
                    mDrugAdapter.setData(entity.getData().getProducts());
                } else if (entity.getState() == 1) {
                    showToast(entity.getMsg());
                    startActivity(mContext, LoginActivity.class);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 药师语音咨询
     */
    public void onlineVoice(int managerId, String name, String pic) {
        toRemoteInquiry(managerId, name, pic);
    }

    /**
     * 药师视频咨询
     */
    public void onlineVideo(int managerId, String name, String pic) {
        toRemoteInquiry(managerId, name, pic);
    }

    /**
     * Voice and video both end here, so they open the same screen with the same extras. doctor_id
     * is prefixed, so a managerId of 25 is sent as the String "doctor25".
     */
    private void toRemoteInquiry(int managerId, String name, String pic) {
        Intent intent = new Intent(mContext, RemoteInquiryActivity.class);
        intent.putExtra("doctor_id", "doctor" + managerId);
        intent.putExtra("doctor_name", name);
        intent.putExtra("doctor_pic", pic);
        startActivity(intent);
    }
}
