/*
 * Lists the doctors or pharmacists the user follows, chosen by the "type" argument, with pull-down
 * refresh, scroll-to-end paging and long-press removal. initData passes type to the adapter and
 * schedules an automatic refresh. requestData fetches pages of 10 from getCollection into the
 * adapter, which keeps the page number and the rows. A tap opens a doctor detail screen only when
 * type is "yishi". A long press asks for confirmation, and removeCollection posts the removal and
 * deletes the row locally on reply state 10. The type field drives the requests, the click routing
 * and the dialog wording.
 */
package com.alveren.core.ui.fragment.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.my.GetFollowEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.doctor.DoctorDetailActivity;
import com.alveren.core.ui.adapter.my.MyFollowAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.fragment.dialog.CustomDialog;
import com.alveren.core.ui.view.holder.my.MyFollowHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 我的医师关注/药师关注列表Fragment
 */
public class MyFollowFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvFollow;
    private TextView txtNoFollow;
    private MyFollowAdapter mAdapter;

    private Novate novate;
    /**
     * "yishi" selects doctors, and any other value is treated as pharmacists in the dialog text
     * and gets no tap action. initData overwrites this default.
     */
    private String type = "yishi";
    private GetFollowEntity entity;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_my_follow);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvFollow = (PullToLoadMoreListView) findViewById(R.id.plv_follow);
        txtNoFollow = (TextView) findViewById(R.id.txt_no_follow);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        plvFollow.setHasMore(true);

        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });

        plvFollow.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        plvFollow.setOnItemClickListener(this);
        plvFollow.setOnItemLongClickListener(this);

        mAdapter = new MyFollowAdapter(getActivity(), MyFollowHolder.class);
        plvFollow.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getArguments().getString("type");
        // The adapter also receives type, and it must already exist, so initView has to run before
        // initData.
        mAdapter.setType(type);
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        autoRefresh();
    }

    /**
     * 自动下拉刷新
     */
    private void autoRefresh() {
        // The 100 ms post runs autoRefresh(true) later on the UI thread. The resulting
        // onRefreshBegin requests page 1.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * 医师关注/药师关注列表
     */
    private void requestData(final boolean isRefresh) {
        // A refresh restarts at page 1. A load-more reuses the page the adapter currently holds.
        if (isRefresh) {
            mAdapter.setPage(1);
        }
        final Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("type", type);
        parameters.put("page", mAdapter.getPage());
        parameters.put("size", 10);
        // Same endpoint and parameters as the favorites list; only the type value sent differs.
        novate.get("getCollection", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // The indicator stops before parsing, so a failed read or a state other than 10
                // does not leave it spinning.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvFollow.loadMoreComplete();
                }
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), GetFollowEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Any state other than 10 leaves the rows, the empty view and hasMore unchanged.
                if (entity.getState() == 10) {
                    if (isRefresh) {
                        // Only on refresh: 0 rows hides the list container and shows txtNoFollow,
                        // and 1 or more rows shows the list.
                        ptrMain.setVisibility(entity.getData().size() > 0 ? View.VISIBLE : View.GONE);
                        txtNoFollow.setVisibility(entity.getData().size() > 0 ? View.GONE : View.VISIBLE);
                        mAdapter.clearData(true);
                    }
                    mAdapter.addDataIncrement(entity.getData());
                    // A full page of 10 keeps load-more enabled, while 3 rows turns it off.
                    plvFollow.setHasMore(entity.getData().size() >= 10 ? true : false);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvFollow.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetFollowEntity.DataEntity data = (GetFollowEntity.DataEntity) parent.getItemAtPosition(position);
        // Only doctors open on tap. For any other type the click does nothing.
        if (type.equals("yishi")) {
            if (data != null) {
                Bundle bundle = new Bundle();
                // The id is parsed to an int, so a non-numeric id throws NumberFormatException.
                bundle.putInt("doctor_id", Integer.parseInt(data.getId()));
                startActivity(getActivity(), DoctorDetailActivity.class, bundle);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        GetFollowEntity.DataEntity data = (GetFollowEntity.DataEntity) parent.getItemAtPosition(position);
        if (data != null) {
            removeCollectionDialog(data.getId(), position);
        }
        // Returning true consumes the long press so it is not also handled as a click.
        return true;
    }

    /**
     * 显示取消关注Dialog
     */
    private void removeCollectionDialog(final String id, final int pos) {
        Bundle bundle = new Bundle();
        // The wording uses doctor or pharmacist from type. Only the right button "是" gets a
        // handler here.
        bundle.putString("custom_dialog_content", "是否取消该" + (type.equals("yishi") ? "医生" : "药师") + "关注?");
        bundle.putString("custom_dialog_leftbtn", "否");
        bundle.putString("custom_dialog_rightbtn", "是");
        CustomDialog.show(getChildFragmentManager(), bundle);
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is requested first and the dialog is then dismissed. The row stays until
                // the reply arrives.
                removeCollection(id, pos);
                CustomDialog.dismissDialog();
            }
        });
    }

    /**
     * 取消医生/药师关注
     */
    private void removeCollection(final String id, final int pos) {
        // This overwrites the shared novate field with a client that has no addLog setting, and
        // later list requests use it too.
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        final Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("type", type);
        parameters.put("id", id);
        novate.post("removeCollection", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // On state 10 the row at pos, captured when the long press happened, is dropped
                // from the adapter's list and the view is redrawn without reloading from the
                // server.
                if (entity.getState() == 10) {
                    mAdapter.getData().remove(pos);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

}
