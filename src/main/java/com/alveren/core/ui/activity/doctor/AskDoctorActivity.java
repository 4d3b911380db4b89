/*
 * Loads the first page of doctors (page 1, size 10) in a single GET request. On a state-10
 * response it builds a looping banner carousel with a dot indicator, then a two-tab pager. The
 * tabs and banners both read the parsed response kept in the entity field, so they are set up only
 * after it arrives. The activity listens for page changes on the carousel and passes the selected
 * position to the indicator.
 */
package com.alveren.core.ui.activity.doctor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.doctors.AskDoctorsEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.pager.DoctorAdPagerAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.fragment.doctor.AskDoctorFragment;
import com.alveren.core.ui.fragment.doctor.HospitalFragment;
import com.alveren.core.ui.view.widget.IndicatorView;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;
import com.alveren.core.ui.view.widget.loopviewpager.LoopViewPager;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Marked deprecated, so the compiler warns any code that references this class.
 */
@Deprecated
public class AskDoctorActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private Novate novate;
    /**
     * The parsed response is stored here, and updateBanners and setTabs both read from it after
     * onNext has assigned it.
     */
    private AskDoctorsEntity entity;
    private LoopViewPager loopViewPager;
    private IndicatorView indicatorView;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private DoctorAdPagerAdapter doctorAdPagerAdapter;
    /**
     * Created lazily by the pager adapter and kept here, so repeated getItem calls return the same
     * instance.
     */
    private AskDoctorFragment askDoctorFragment;
    private HospitalFragment hospitalFragment;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_ask_doctor);
    }

    @Override
    protected void initView() {
        loopViewPager = (LoopViewPager) findViewById(R.id.loop_vp_ad);
        indicatorView = (IndicatorView) findViewById(R.id.indicator);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("咨询医生");
        novate = new Novate.Builder(this).baseUrl(HttpUrl.DOCTOR_URL).addCache(false).connectTimeout(10).build();
        requestData();
    }

    private void requestData(){
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        // Asks for page 1 with 10 items per page; no other pages are requested.
        parameters.put("page", 1);
        parameters.put("size", 10);
        novate.get("doctors", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody response) {
                try {
                    entity = new Gson().fromJson(new String(response.bytes()),AskDoctorsEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The banners are set up before the tabs, and both are skipped for any state other
                // than 10.
                if (entity.getState() == 10){
                    updateBanners();
                    setTabs();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void updateBanners(){
        // The indicator total is set from the banner count before the adapter is attached, so 3
        // banners give 3 dots for onPageSelected to mark.
        indicatorView.updateTotal(entity.getData().getBanner().size());
        doctorAdPagerAdapter = new DoctorAdPagerAdapter(mContext, entity.getData().getBanner());
        loopViewPager.setAdapter(doctorAdPagerAdapter);
        // Registers this activity as listener, so onPageSelected below drives the indicator.
        loopViewPager.setOnPageChangeListener(this);
    }

    private void setTabs(){
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.trans);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.trans);
        tabs.setIndicatorColorResource(R.color.color_CA1524);
        // Linked after the pager has its adapter, so the strip can read the page count and titles
        // from it.
        tabs.setViewPager(viewPager);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * getCount is derived from this array, so a new title also needs a matching case in
         * getItem.
         */
        private String[] titles = { "门诊医生","门诊介绍"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 fall through and return null; getCount keeps the pager
            // within those two.
            BaseFragment fragment = null;
            switch (position){
                case 0:
                    if (askDoctorFragment == null) askDoctorFragment = new AskDoctorFragment();
                    fragment = askDoctorFragment;
                    break;
                case 1:
                    if (hospitalFragment == null) hospitalFragment = new HospitalFragment();
                    fragment = hospitalFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public String getPageTitle(int position) {
            // Indexes the titles array directly; valid positions are 0 and 1 only.
            return titles[position];
        }
    }

    /**
     * Required by the listener interface; scroll progress is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the highlighted dot to the selected banner position.
        indicatorView.setCurr(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
