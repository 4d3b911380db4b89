/*
 * Shows the user's remote consultation records in a paged pull-to-refresh list. A pull-down calls
 * requestData(true); this also happens on start and after a comment is submitted. Reaching the
 * list end calls requestData(false). Each request posts videoLog with the adapter's page and a
 * size of 10, and a refresh resets the page to 1 and clears old rows before adding new ones.
 * Tapping a row routes by its state to payment, commenting or a detail screen.
 */
package com.alveren.core.ui.activity.remoteinquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.remoteinquiry.VideoLogEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.pay.remoteinquiry.RemoteInquiryPayActivity;
import com.alveren.core.ui.adapter.remoteinquiry.RemoteRecordAdapter;
import com.alveren.core.ui.view.holder.remoteinquiry.RemoteRecordHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import android.widget.Toast;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class RemoteRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvRemote;
    private RemoteRecordAdapter mAdapter;

    private Novate novate;
    private VideoLogEntity videoLogEntity;


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_remote_record);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvRemote = (PullToLoadMoreListView) findViewById(R.id.plv_remote);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        // Starts true so the first load-more can fire; after that, each successful response
        // decides the value.
        plvRemote.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        plvRemote.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        mAdapter = new RemoteRecordAdapter(mContext, RemoteRecordHolder.class);
        plvRemote.setAdapter(mAdapter);
        plvRemote.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("远程记录");
        autoRefresh();

    }

    //自动刷新
    private void autoRefresh(){
        // Posting with a 100 ms delay runs the refresh after the current main-thread work.
        // ptrMain.autoRefresh(true) then shows the header and calls onRefreshBegin, so the
        // automatic reload takes the same path as a manual pull.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);

    }


    private void requestData(final boolean isRefresh){

        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.VIDEO_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // A refresh restarts at page 1; a load-more sends whatever page the adapter currently
        // holds.
        if(isRefresh){mAdapter.setPage(1);}

        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("page", mAdapter.getPage());
        parameters.put("size", 10);
        novate.post("videoLog", parameters, new BaseSubscriber<ResponseBody>(mContext) {

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Stops the indicator that started this request. onNext does the same before
                // parsing, so a failed read still ends it.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvRemote.loadMoreComplete();
                }
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ResponseBody body) {

                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvRemote.loadMoreComplete();
                }

                // Reset before parsing, so a failed read leaves null and the state check below
                // skips the update.
                videoLogEntity = null;
                try {
                    videoLogEntity = new Gson().fromJson(new String(body.bytes()), VideoLogEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (videoLogEntity != null && videoLogEntity.getState() == 10) {
                    // Old rows are cleared only on refresh; a load-more appends to them.
                    if(isRefresh){mAdapter.clearData(true);}
                    mAdapter.addDataIncrement(videoLogEntity.getData());
                    int count = videoLogEntity.getData().size();
                    // A full page of 10 rows means more may follow. For example, 7 rows ends
                    // paging, while exactly 10 allows one more request, which may return none.
                    plvRemote.setHasMore(count >= 10 ? true : false);
                }
            }

        });
    }


    /*listview条目监听*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoLogEntity.DataEntity dataEntity = (VideoLogEntity.DataEntity)parent.getItemAtPosition(position);
        if(null !=dataEntity){
            // State 10 (awaiting payment) sends the order number and price to the pay screen.
            // State 20 (awaiting comment) opens the comment screen for a result. State 30 opens
            // details. The last two get the record as JSON under "json_videolog".
            if(dataEntity.getState()==10){ //待支付
                Bundle bundle = new Bundle();
                bundle.putString("order_num", dataEntity.getOrdnum());
                bundle.putString("total_price", dataEntity.getTotal_price());
                startActivity(mContext, RemoteInquiryPayActivity.class, bundle);

            }else if(dataEntity.getState()==20){ //待评论
                Intent intent  = new Intent(mContext, RemoteCommentActivity.class);
                intent.putExtra("json_videolog" , new Gson().toJson(dataEntity));
                // Request code 10 ties this launch to the check in onActivityResult.
                startActivityForResult(intent, 10);
            }else if(dataEntity.getState()==30){ //查看详情
                Intent intent  = new Intent(mContext, RemoteDetailActivity.class);
                intent.putExtra("json_videolog" , new Gson().toJson(dataEntity));
                startActivity(intent);
            }
        }
    }

    /*接受用户评论完成回执*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the comment screen reloads the list, fetching it again from page
        // 1.
        if(requestCode==10){
            if(resultCode== RESULT_OK){
                autoRefresh();
            }
        }
    }


}
