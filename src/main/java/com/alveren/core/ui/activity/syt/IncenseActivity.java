/*
 * Loads one "index" payload and spreads it over a looping banner with a page indicator, four
 * category images and a two-column recommendation grid. The first load starts in initData, and
 * each pull-to-refresh repeats the same request. Banner page changes drive the indicator, and
 * banner scroll state turns the refresh gesture on or off. Taps on the four images or the four
 * category rows open one of two screens, passing the tapped index 0–3 as "current_pos".
 */
package com.alveren.core.ui.activity.syt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.syt.IncenseEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.syt.IncenseAdPagerAdapter;
import com.alveren.core.ui.adapter.syt.IncenseYouLikeAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.widget.IndicatorView;
import com.alveren.core.ui.view.widget.custom.HorScrollPtrFrameLayout;
import com.alveren.core.ui.view.widget.loopviewpager.LoopViewPager;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 沉香
 */
public class IncenseActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Pull-to-refresh container; onPageScrollStateChanged disables it while the banner is being
     * dragged or is settling.
     */
    private HorScrollPtrFrameLayout ptrMain;
    private LoopViewPager loopViewPager;
    private IndicatorView indicatorView;

    /**
     * Filled with the pictures of the first four categories; tapping one opens IncenseNewsActivity
     * at the matching tab index.
     */
    private ImageView img_one, img_two, img_three, img_four;
    private RecyclerView rv_you_like;

    /**
     * Rebuilt on every requestData call, so each refresh uses a fresh client with the same
     * settings.
     */
    private Novate novate;
    /**
     * Last parsed response, assigned in onNext and read by updateAdView.
     */
    private IncenseEntity incenseEntity;

    private IncenseAdPagerAdapter pagerAdapter;
    private IncenseYouLikeAdapter mAdapter;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_incense);
    }

    @Override
    protected void initView() {
        ptrMain = (HorScrollPtrFrameLayout) findViewById(R.id.ptr_main);
        loopViewPager = (LoopViewPager) findViewById(R.id.loop_vp_ad);
        indicatorView = (IndicatorView) findViewById(R.id.indicator);

        img_one = (ImageView) findViewById(R.id.img_one);
        img_two = (ImageView) findViewById(R.id.img_two);
        img_three = (ImageView) findViewById(R.id.img_three);
        img_four = (ImageView) findViewById(R.id.img_four);

        rv_you_like = (RecyclerView) findViewById(R.id.rv_you_like);

        // Every tap on these views goes to onClick, which tells them apart by view id.
        img_one.setOnClickListener(this);
        img_two.setOnClickListener(this);
        img_three.setOnClickListener(this);
        img_four.setOnClickListener(this);

        // Tapping these rows opens AgilawoodActivity with positions 0–3 in the same order.
        findViewById(R.id.lin_incense_one).setOnClickListener(this);
        findViewById(R.id.lin_incense_two).setOnClickListener(this);
        findViewById(R.id.lin_incense_three).setOnClickListener(this);
        findViewById(R.id.lin_incense_four).setOnClickListener(this);

        // The header is both the visible header and a UI handler, so it receives pull and refresh
        // state changes and can draw its progress.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        // Horizontal drags, such as banner swipes, do not start a pull.
        ptrMain.disableWhenHorizontalMove(true);

        // Every refresh reruns the full request; refreshComplete in onNext or onError ends it.
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData();
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        rv_you_like.setLayoutManager(gridLayoutManager);
        // Turning off nested scrolling keeps the grid from running its own nested scroll inside
        // the page.
        rv_you_like.setNestedScrollingEnabled(false);
        mAdapter = new IncenseYouLikeAdapter(mContext);
        rv_you_like.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("示例沉香");
        requestData();
    }

    /**
     * Builds a client with caching off and a 10 connect timeout, then POSTs "index" with the
     * common request parameters.
     */
    private void requestData() {
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.CHENXIANG_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        novate.post("index", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // Called before parsing so the refresh header stops even if reading or parsing the
                // body fails.
                ptrMain.refreshComplete();
                try {
                    // The body is read as text and mapped by Gson; an IOException is only printed.
                    incenseEntity = new Gson().fromJson(new String(responseBody.bytes()), IncenseEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Only a response whose state equals 10 updates the screen.
                if (incenseEntity != null && incenseEntity.getState() == 10) {
                    updateAdView();
                    // The images are set only when at least four categories arrive; with three,
                    // none of the four images changes.
                    if (incenseEntity.getData().getCatDatas().size() >= 4) {
                        ImageLoaderUtil.displayImage(incenseEntity.getData().getCatDatas().get(0).getPic(), img_one);
                        ImageLoaderUtil.displayImage(incenseEntity.getData().getCatDatas().get(1).getPic(), img_two);
                        ImageLoaderUtil.displayImage(incenseEntity.getData().getCatDatas().get(2).getPic(), img_three);
                        ImageLoaderUtil.displayImage(incenseEntity.getData().getCatDatas().get(3).getPic(), img_four);
                    }

                    // The grid's list is replaced by the favorites from this response.
                    mAdapter.setData(incenseEntity.getData().getFavorPros());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Stops the refresh header before the base subscriber handles the error.
                ptrMain.refreshComplete();
                super.onError(e);
            }
        });
    }

    private void updateAdView() {
        // The indicator total equals the banner count: five banners give five positions.
        indicatorView.updateTotal(incenseEntity.getData().getBanner().size());
        // A new adapter is made on each successful load, so a refresh replaces the banner pages
        // completely.
        pagerAdapter = new IncenseAdPagerAdapter(mContext, incenseEntity.getData().getBanner());
        loopViewPager.setAdapter(pagerAdapter);
        loopViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The superclass gets the click first; the switch then handles only these eight ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_incense_one:
                // Declared in the first case and reused by the later ones, since all cases share
                // one switch scope.
                Intent intent = new Intent();
                intent.setClass(mContext, AgilawoodActivity.class);
                intent.putExtra("current_pos", 0);
                startActivity(intent);
                break;
            case R.id.lin_incense_two:
                intent = new Intent();
                intent.setClass(mContext, AgilawoodActivity.class);
                intent.putExtra("current_pos", 1);
                startActivity(intent);
                break;
            case R.id.lin_incense_three:
                intent = new Intent();
                intent.setClass(mContext, AgilawoodActivity.class);
                intent.putExtra("current_pos", 2);
                startActivity(intent);
                break;
            case R.id.lin_incense_four:
                intent = new Intent();
                intent.setClass(mContext, AgilawoodActivity.class);
                intent.putExtra("current_pos", 3);
                startActivity(intent);
                break;

            case R.id.img_one:
                intent = new Intent(mContext, IncenseNewsActivity.class);
                intent.putExtra("current_pos", 0);
                startActivity(intent);
                break;
            case R.id.img_two:
                intent = new Intent(mContext, IncenseNewsActivity.class);
                intent.putExtra("current_pos", 1);
                startActivity(intent);
                break;
            case R.id.img_three:
                intent = new Intent(mContext, IncenseNewsActivity.class);
                intent.putExtra("current_pos", 2);
                startActivity(intent);
                break;
            case R.id.img_four:
                intent = new Intent(mContext, IncenseNewsActivity.class);
                intent.putExtra("current_pos", 3);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the indicator to the page position the pager reports.
        indicatorView.setCurr(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Pull-to-refresh works only while the banner is idle, so a banner swipe cannot trigger a
        // reload.
        ptrMain.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }
}
