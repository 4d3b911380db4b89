/*
 * Shows every department in a three-column grid: initView builds the grid with an empty adapter,
 * and initData requests the department list and hands the parsed data to the adapter. A state of
 * 10 fills the grid, a state of 1 shows the server message and opens the login screen, and any
 * other state or an unreadable body leaves the grid empty. The request runs only from initData, so
 * the list loads once for each creation of the screen.
 */
package com.alveren.core.ui.activity.doctor;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.doctors.DepartmentEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.adapter.doctor.DepartmentAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 全部科室
 */
public class DepartmentActivity extends BaseActivity {

    private RecyclerView mRecyclerDepartment;
    private DepartmentAdapter mAdapter;
    private Novate novate;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_department);
    }

    @Override
    protected void initView() {
        mRecyclerDepartment = (RecyclerView) findViewById(R.id.recycler_department);
        mRecyclerDepartment.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new DepartmentAdapter(this);
        mRecyclerDepartment.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("科室");
        // Each screen builds its own client with caching off, so every visit fetches the list
        // fresh from the department base URL.
        novate = new Novate.Builder(this).baseUrl(HttpUrl.DEPARTMENT_URL).addCache(false).connectTimeout(10).build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        novate.get("getDepartments", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                DepartmentEntity entity = null;
                try {
                    // The whole body is read into a String with the platform default charset
                    // before Gson parses it; an IOException is only logged, leaving entity null so
                    // the method returns without touching the grid.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), DepartmentEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (entity == null) {
                    return;
                }
                if (entity.getState() == 10) {
                    mAdapter.setData(entity.getData());
                } else if (entity.getState() == 1) {
                    showToast(entity.getMsg());
                    // This screen stays open under the login screen; when the user comes back it
                    // is not refetched, because the request runs only in initData.
                    startActivity(mContext, LoginActivity.class);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }
}
