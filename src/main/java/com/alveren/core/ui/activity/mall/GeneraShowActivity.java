/*
 * Shows goods categories as swipeable tabs, one GeneraChildShowFragment per entry returned by
 * "getChildFamilyList". initData reads the requested category id, builds the client and starts the
 * request. The parsed reply is kept in the entity field, which then backs the fragments, the tab
 * titles, the id-to-position lookup and the grid in the popup. The popup, opened from the title
 * bar, lets the user pick a category, which closes it and moves both the tab strip and the pager
 * to that entry.
 */
package com.alveren.core.ui.activity.mall;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.mall.GeneraEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.mall.GeneraChildShowAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.mall.GeneraChildShowFragment;
import com.alveren.core.ui.view.holder.mall.GeneraChildShowHolder;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class GeneraShowActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private List<GeneraChildShowFragment> fragmentList;
    private Novate novate;
    private GeneraEntity entity;
    private PopupWindow generaPw;
    private RelativeLayout relTitle;

    /**
     * Id of the category to open first; it is 0 when the intent does not carry one.
     */
    private int id = 0;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_genera_show);
    }

    @Override
    protected void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        relTitle = (RelativeLayout) findViewById(R.id.rel_title);
        findViewById(R.id.lin_select).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("科属分类");
        // The default only covers a missing key; getExtras() returns null when the intent carries
        // no extras at all.
        id = getIntent().getExtras().getInt("mall_goods_id", 0);
        fragmentList = new ArrayList<>();
        this.novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.MALL_HOME_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        requestData();
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        // The list is always requested under family id 0, so the tabs come from that one parent
        // whatever id was passed in.
        parameters.put("family_id", 0);
        this.novate.get("getChildFamilyList", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), GeneraEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // entity stays null when reading the body fails, so the tabs are not set up and
                // the popup click is ignored.
                if (entity != null && entity.getState() == 10) {
                    setTabs();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void setTabs() {
        // Each entry's id is passed to its fragment under the same "mall_goods_id" key this screen
        // itself reads.
        for (int i = 0; i < entity.getData().size(); i++) {
            GeneraChildShowFragment fragment = new GeneraChildShowFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("mall_goods_id", entity.getData().get(i).getId());
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.trans);
        tabs.setShouldExpand(false);
        tabs.setIndicatorColorResource(R.color.trans);
        tabs.setTextColorResource(R.color.color_969696);
        tabs.setTabPaddingLeftRight(20);
        // Runs after the adapter is set, so the lookup and setCurrentItem work on the filled list.
        toPositionById(id);
    }

    /**
     * The tab strip gets its position before being bound to the pager, then the pager moves to the
     * same index so both agree.
     */
    private void toPositionById(int pId){
        int pos = clickPosition(pId);
        tabs.setCurrentPosition(pos);
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(pos);
    }

    /**
     * A linear search by id where the first match wins and an unknown id falls back to index 0;
     * with ids [5, 8, 12], id 12 gives 2 and id 7 gives 0.
     */
    private int clickPosition(int cId) {
        int positioin = 0;
        for (int i = 0; i < entity.getData().size(); i++) {
            if (cId == entity.getData().get(i).getId()) {
                positioin = i;
                break;
            }
        }
        return positioin;
    }

    /**
     * Reads fragmentList and entity directly, so both must keep the same length and order, which
     * setTabs ensures by filling one from the other.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return entity.getData().get(position).getName();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_select:
                showGeneraPw();
                break;
            // The arrow lives in the popup content and is given this listener in showGeneraPw.
            case R.id.img_arrow:
                generaPw.dismiss();
                break;
        }
    }

    private void showGeneraPw() {
        // Before the reply arrives there is nothing to list, so the click does nothing.
        if (entity == null) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_pop_genera_show, null);
        contentView.findViewById(R.id.img_arrow).setOnClickListener(this);
        GridView gvGenera = (GridView) contentView.findViewById(R.id.gv_genera);
        GeneraChildShowAdapter myAdapter = new GeneraChildShowAdapter(this, GeneraChildShowHolder.class);
        myAdapter.setFatherGenera(true);
        gvGenera.setAdapter(myAdapter);
        myAdapter.setData(entity.getData());
        gvGenera.setOnItemClickListener(this);
        // A focusable popup filling the space below the title; a new one is built on every open,
        // so generaPw refers to the latest.
        generaPw = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        generaPw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        generaPw.setTouchable(true);
        generaPw.setOutsideTouchable(true);
        generaPw.showAsDropDown(relTitle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items come from the adapter filled with entity.getData(), hence the cast; picking one
        // closes the popup and reuses the same id lookup as the first load.
        GeneraEntity.DataEntity data = (GeneraEntity.DataEntity) parent.getItemAtPosition(position);
        if (data != null) {
            generaPw.dismiss();
            toPositionById(data.getId());
        }
    }
}
