/*
 * Shows the new-user promotion page, with three banner images above a three-column grid of
 * products. initView binds the views and attaches an empty NewUserGoodsAdapter. initData sets the
 * title and sends one GET to the "xrzq" path on the promotion base URL. The callback parses the
 * body with Gson into NewUserEntity. Only when its state is 10 are the first three image URLs
 * loaded into the image views and the product list handed to the adapter.
 */
package com.alveren.core.ui.activity.act;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.act.NewUserEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.act.NewUserGoodsAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class NewUserActActivity extends BaseActivity {

    private ImageView img_one;
    private ImageView img_two;
    private ImageView img_three;
    private RecyclerView rv_new_user;

    /**
     * Holds the most recently parsed response; it is assigned inside the network callback, not on
     * the calling thread's own path.
     */
    private NewUserEntity newUserEntity;

    private Novate novate;

    private NewUserGoodsAdapter mAdapter;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_act_new_user);
    }

    @Override
    protected void initView() {

        img_one = (ImageView) findViewById(R.id.img_one);
        img_two = (ImageView) findViewById(R.id.img_two);
        img_three = (ImageView) findViewById(R.id.img_three);
        rv_new_user = (RecyclerView) findViewById(R.id.rv_new_user);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rv_new_user.setLayoutManager(gridLayoutManager);
        // Turns off the grid's own nested scrolling, so it scrolls together with an enclosing
        // scrolling parent instead of on its own.
        rv_new_user.setNestedScrollingEnabled(false);

        mAdapter = new NewUserGoodsAdapter(mContext);
        rv_new_user.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstance) {

        initTitle("新人专区");
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {

        // A new client is built on every call, with logging on, caching off and a 10 second
        // connect timeout.
        novate = new Novate.Builder(this)
                    .baseUrl(HttpUrl.PROMOTION_URL)
                    .addLog(true)
                    .addCache(false)
                    .connectTimeout(10)
                    .build();

        // Starts from the shared common parameters; this request adds none of its own.
        Map<String,Object> parameters = CommonRequestHead.getComParameters(this);

        novate.get("xrzq", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {

                try {
                    // The whole body is read into a string before parsing. If reading fails, the
                    // stack trace is printed and the page stays empty.
                    newUserEntity = new Gson().fromJson(new String(responseBody.bytes()), NewUserEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // Only a state of 10 fills the page; any other state leaves the images and adapter
                // untouched and shows no message.
                if (newUserEntity.getState() == 10) {

                    // 显示图片
                    ImageLoaderUtil.displayImage(newUserEntity.getData().getImages().get(0), img_one, R.drawable.icon_image_default);
                    ImageLoaderUtil.displayImage(newUserEntity.getData().getImages().get(1), img_two, R.drawable.icon_image_default);
                    ImageLoaderUtil.displayImage(newUserEntity.getData().getImages().get(2), img_three, R.drawable.icon_image_default);

                    // The products come from the same response as the images, so both update
                    // together in one callback.
                    mAdapter.setData(newUserEntity.getData().getProducts());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }
}
