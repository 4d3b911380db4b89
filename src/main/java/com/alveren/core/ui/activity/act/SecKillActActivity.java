/*
 * Shows the flash-sale page: a header image, a three-column grid of sale items and a footer image.
 * initData builds the HTTP client once and then requests the "miaosha" path. The callback parses
 * the body into MiaoshaEntity. When its state is 10, it loads both images, hands the sale list to
 * SeckillActAdapter and, if time remains, opens a countdown dialog.
 */
package com.alveren.core.ui.activity.act;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.act.MiaoshaEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.act.SeckillActAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.CountDownDialog;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 秒杀专区
 */
public class SecKillActActivity extends BaseActivity {

    private ImageView img_head;
    private RecyclerView rv_seckill_goods;
    private ImageView img_foot;

    private SeckillActAdapter seckillActAdapter;
    private Novate novate;
    /**
     * Holds the most recently parsed flash-sale response, assigned in the network callback.
     */
    private MiaoshaEntity entity;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_seckill_act);
    }

    @Override
    protected void initView() {

        img_head = (ImageView) findViewById(R.id.img_head);
        rv_seckill_goods = (RecyclerView) findViewById(R.id.rv_seckill_goods);
        img_foot = (ImageView) findViewById(R.id.img_foot);

        rv_seckill_goods.setLayoutManager(new GridLayoutManager(this, 3));
        seckillActAdapter = new SeckillActAdapter(this);
        rv_seckill_goods.setAdapter(seckillActAdapter);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("秒杀专区");

        // Built once per initData call, with logging on, caching off and a 10 second connect
        // timeout; requestMiaosha reuses this instance.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.PROMOTION_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // Must come after the client is built, because requestMiaosha reads the novate field
        // directly.
        requestMiaosha();
    }

    /**
     * 请求秒杀数据
     */
    private void requestMiaosha() {

        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);

        novate.get("miaosha", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {

                try {
                    // The body is read fully before parsing. If reading fails, the stack trace is
                    // printed and the views stay unchanged.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), MiaoshaEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // Only state 10 updates the page; other states show nothing and open no dialog.
                if (entity.getState() == 10) {

                    ImageLoaderUtil.displayImage(entity.getData().getHead_image(), img_head, R.drawable.icon_image_default);
                    ImageLoaderUtil.displayImage(entity.getData().getFoot_image(), img_foot, R.drawable.icon_image_default);

                    // The adapter receives the sale list from the same response that supplied the
                    // two images.
                    seckillActAdapter.setData(entity.getData().getSeckills());

                    // 剩余时间大于0,显示倒计时Dialog
                    if (entity.getData().getTime_leave() > 0) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("time_leave", entity.getData().getTime_leave());

                        // Uses the support fragment manager, so the dialog is attached to this
                        // activity.
                        CountDownDialog.show(getSupportFragmentManager(), bundle);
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
