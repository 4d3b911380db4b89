/*
 * Shows a paged list of doctors loaded from the doctors endpoint, with pull-to-refresh to reload
 * from page one and scroll-to-bottom to fetch more. initView wires the refresh header, both
 * listeners and the adapter. initData then builds the HTTP client and starts an automatic refresh,
 * so it must run after initView. Every request goes through requestData, whose isRefresh flag
 * decides which spinner to stop and whether rows are replaced or appended. Tapping a row opens the
 * detail screen for that doctor's id.
 */
package com.alveren.core.ui.fragment.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.doctors.AskDoctorsEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.doctor.DoctorDetailActivity;
import com.alveren.core.ui.adapter.doctor.AskDoctorAdapter;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.doctor.AskDoctorHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class AskDoctorFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView lvDoctors;
    private Novate novate;
    private AskDoctorAdapter mAdapter;
    /**
     * Holds the most recently parsed response; each onNext that reads the body overwrites it.
     */
    private AskDoctorsEntity entity;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_ask_doctor);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        lvDoctors = (PullToLoadMoreListView) findViewById(R.id.lv_doctors);
        PtrClassicDefaultHeader mHeader = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(mHeader);
        ptrMain.addPtrUIHandler(mHeader);
        // Load-more starts enabled, and each accepted response resets it from the size of the page
        // it returned.
        lvDoctors.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Runs for a manual pull and for autoRefresh alike, so both restart at page 1 and
                // replace the list.
                requestData(true);
            }
        });
        lvDoctors.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        lvDoctors.setOnItemClickListener(this);
        mAdapter = new AskDoctorAdapter(getActivity(), AskDoctorHolder.class);
        lvDoctors.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The client is created here, not in initView, so no request can be sent before initData
        // has run.
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        autoRefresh();
    }

    private void autoRefresh() {
        // ptrMain.autoRefresh(true) starts the refresh and calls the handler set in initView,
        // which calls requestData(true); posting it with a 100 ms delay runs it later on the UI
        // thread rather than inside initData.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // The adapter keeps the page counter: a refresh resets it to 1, while load-more sends
            // whatever page the adapter reports now.
            mAdapter.setPage(1);
        }
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("page", mAdapter.getPage());
        // This page size must match the >= 10 test below that decides whether more pages exist.
        parameters.put("size", 10);
        parameters.put("hospital_id", 0);
        novate.get("doctors", parameters,
                new BaseSubscriber<ResponseBody>(getActivity()) {
                    @Override
                    public void onError(com.tamic.novate.Throwable e) {
                        // On failure only the spinner for this kind of request is stopped; the
                        // rows and the has-more flag stay as they were.
                        if (isRefresh) {
                            ptrMain.refreshComplete();
                        } else {
                            lvDoctors.loadMoreComplete();
                        }

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // The spinner is stopped before parsing, so it ends even when reading the
                        // body fails or the state is not accepted.
                        if (isRefresh) {
                            ptrMain.refreshComplete();
                        } else {
                            lvDoctors.loadMoreComplete();
                        }
                        try {
                            entity = new Gson().fromJson(new String(responseBody.bytes()), AskDoctorsEntity.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Only a state of 10 changes the list; any other state leaves the rows and
                        // the has-more flag untouched.
                        if (entity.getState() == 10) {
                            if (isRefresh) {
                                // Clearing happens only on refresh, so load-more results are
                                // appended after the rows already shown.
                                mAdapter.clearData(true);
                            }
                            mAdapter.addDataIncrement(entity.getData().getDoctors());
                            // A full page keeps load-more on: 10 doctors gives true, while a last
                            // page of 7 gives false and stops further loads.
                            lvDoctors.setHasMore(entity.getData().getDoctors().size() >= 10);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's item is the doctor object the adapter received from addDataIncrement,
        // and its id becomes the "doctor_id" extra for the detail screen.
        AskDoctorsEntity.DataEntity.DoctorsEntity data = (AskDoctorsEntity.DataEntity.DoctorsEntity) parent.getItemAtPosition(position);
        if (null != data) {
            Bundle bundle = new Bundle();
            bundle.putInt("doctor_id", data.getId());
            startActivity(getActivity(), DoctorDetailActivity.class, bundle);
        }
    }
}
