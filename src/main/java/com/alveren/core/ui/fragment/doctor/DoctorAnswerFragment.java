/*
 * Lists the asked questions for one doctor, whose id is read from the fragment's "doctor_id"
 * argument, using the same refresh and load-more pattern as the doctors list. initView wires the
 * pull header, both listeners and the adapter. initData builds the HTTP client and triggers an
 * automatic refresh, so both must have run before requestData is called. requestData's isRefresh
 * flag picks which spinner to stop and whether the adapter's rows are replaced or appended.
 * Tapping a row opens the question's detail screen.
 */
package com.alveren.core.ui.fragment.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.doctors.DoctorAnswerListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.syt.HealthyAskDetailActivity;
import com.alveren.core.ui.adapter.doctor.DoctorAnswerAdapter;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.doctor.DoctorAnswerHolder;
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

public class DoctorAnswerFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView lvAnswer;
    private Novate novate;
    private DoctorAnswerAdapter mAdapter;
    /**
     * Replaced by every onNext that reads the body, so it only reflects the latest page.
     */
    private DoctorAnswerListEntity entity;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_doctor_answer);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        lvAnswer = (PullToLoadMoreListView) findViewById(R.id.lv_answer);
        PtrClassicDefaultHeader mHeader = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(mHeader);
        ptrMain.addPtrUIHandler(mHeader);
        // Enabled up front so the first scroll can load more; later responses set it from their
        // size.
        lvAnswer.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Also reached through autoRefresh, so the first load resets to page 1 and
                // replaces the list as well.
                requestData(true);
            }
        });
        lvAnswer.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        lvAnswer.setOnItemClickListener(this);
        mAdapter = new DoctorAnswerAdapter(getActivity(), DoctorAnswerHolder.class);
        lvAnswer.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Built in initData, which is why requestData cannot be called before this runs.
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        autoRefresh();
    }

    private void autoRefresh() {
        // The delayed post makes ptrMain.autoRefresh(true) start the refresh handler from
        // initView, and so requestData(true), 100 ms later on the UI thread.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // Only a refresh resets the adapter's page counter to 1; load-more sends the page the
            // adapter currently holds.
            mAdapter.setPage(1);
        }
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        // The fragment needs an arguments Bundle; without a "doctor_id" key getInt returns 0 and
        // that value is sent as the id.
        parameters.put("id", getArguments().getInt("doctor_id"));
        parameters.put("page", mAdapter.getPage());
        // Kept equal to the threshold in the has-more test so a short page marks the end.
        parameters.put("size", 10);
        novate.get("getAskList", parameters,
                new BaseSubscriber<ResponseBody>(getActivity()){
                    @Override
                    public void onError(com.tamic.novate.Throwable e) {
                        // A failed request only stops its own indicator and leaves the list and
                        // has-more flag unchanged.
                        if (isRefresh) {
                            ptrMain.refreshComplete();
                        } else {
                            lvAnswer.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Stopping the indicator first means it also stops when parsing fails or
                        // the state is rejected.
                        if (isRefresh) {
                            ptrMain.refreshComplete();
                        } else {
                            lvAnswer.loadMoreComplete();
                        }
                        try {
                            entity = new Gson().fromJson(new String(responseBody.bytes()), DoctorAnswerListEntity.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Responses with any state other than 10 are ignored apart from stopping
                        // the spinner.
                        if (entity.getState() == 10) {
                            if (isRefresh) {
                                // Only a refresh discards existing rows; load-more adds to them.
                                mAdapter.clearData(true);
                            }
                            mAdapter.addDataIncrement(entity.getData());
                            // Here the data itself is the list, so 10 items keeps load-more on
                            // while, say, 4 turns it off.
                            lvAnswer.setHasMore(entity.getData().size() >= 10);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DoctorAnswerListEntity.DataEntity data= (DoctorAnswerListEntity.DataEntity) parent.getItemAtPosition(position);
        if (data!=null){
            Bundle bundle =new Bundle();
            // getId returns a String here and is parsed into the int extra, so a non-numeric id
            // would throw NumberFormatException.
            bundle.putInt("home_ask_id", Integer.parseInt(data.getId()));
            startActivity(getActivity(), HealthyAskDetailActivity.class,bundle);
        }
    }
}
