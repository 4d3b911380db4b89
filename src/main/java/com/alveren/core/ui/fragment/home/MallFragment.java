package com.alveren.core.ui.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.home.MsgTipsEntity;
import com.alveren.core.entity.mall.MallHomeEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.mall.GeneraShowActivity;
import com.alveren.core.ui.activity.mall.MallSearchActivity;
import com.alveren.core.ui.activity.my.MessageActivity;
import com.alveren.core.ui.adapter.mall.MallHomeFloorAdapter;
import com.alveren.core.ui.adapter.mall.MallTypeAdapter;
import com.alveren.core.ui.adapter.pager.MallAdPagerAdapter;
import com.alveren.core.ui.adapter.pager.MallTypePagerAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.mall.MallHomeFloorHolder;
import com.alveren.core.ui.view.widget.IndicatorView;
import com.alveren.core.ui.view.widget.basic.InsideGridView;
import com.alveren.core.ui.view.widget.loopviewpager.LoopViewPager;
import com.alveren.core.utils.RequestCommonUtil;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Mall home page. Three list headers (banner, category pages, coupons) sit above the floor list,
 * all built from one "index" response.
 */
public class MallFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ListView lvMall;
    private ImageView imgMessageNotice;
    //ad
    private LoopViewPager loopViewPager;
    private IndicatorView indicatorView;
    private MallAdPagerAdapter mallAdPagerAdapter;
    //type
    private ViewPager typeVp;
    private MallTypePagerAdapter mallTypePagerAdapter;
    //floor
    private MallHomeFloorAdapter floorAdapter;

    private Novate novate;
    private MallHomeEntity entity;

    private int curPosition = 0;
    private int next = 0;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_mall);
    }

    @Override
    protected void initView() {
        lvMall = (ListView) findViewById(R.id.lv_mall);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.txt_search).setOnClickListener(this);
        findViewById(R.id.txt_message).setOnClickListener(this);
        findViewById(R.id.btn_online_service).setOnClickListener(this);
        imgMessageNotice = (ImageView) findViewById(R.id.img_message_notice);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.MALL_HOME_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        requestData();
    }

    private void addAdHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listheader_mall_ad, null);
        loopViewPager = (LoopViewPager) view.findViewById(R.id.loop_vp_ad);
        indicatorView = (IndicatorView) view.findViewById(R.id.indicator);
        // The indicator gets one dot per banner, matching the adapter's list.
        indicatorView.updateTotal(entity.getData().getBanners().size());
        // Passing false makes the header non-selectable, so it never reports item clicks.
        lvMall.addHeaderView(view, null, false);
        mallAdPagerAdapter = new MallAdPagerAdapter(getActivity(), entity.getData().getBanners());
        loopViewPager.setAdapter(mallAdPagerAdapter);
        loopViewPager.setOnPageChangeListener(this);
        // Starts the 3 s banner rotation. handleMessage keeps rescheduling it.
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    private void addTypeHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listheader_mall_type, null);
        typeVp = (ViewPager) view.findViewById(R.id.vp_type);
        lvMall.addHeaderView(view, null, false);
        getTypeGridView();
        typeVp.setAdapter(mallTypePagerAdapter);
        headTypeClick();
    }


    /**
     * 店铺优惠券列表
     */
    private void addCouponHeaderView() {
        List<MallHomeEntity.DataEntity.TicketsEntity> ticketsEntity = entity.getData().getTickets();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listheader_mall_coupon, null);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.scroll_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL));
        ScrollAdapter mAdapter = new ScrollAdapter(getActivity(), ticketsEntity);
        recyclerView.setAdapter(mAdapter);
        // With no tickets the strip is hidden, but the header is still added, so the header count
        // stays at three.
        recyclerView.setVisibility(ticketsEntity.size() > 0 ? View.VISIBLE : View.GONE);
        lvMall.addHeaderView(view, null, false);
    }

    private void headTypeClick() {
        // Must run after getTypeGridView has filled gridViewlist; otherwise no grid gets a
        // listener.
        for (int i = 0; i < gridViewlist.size(); i++) {
            InsideGridView view = (InsideGridView) gridViewlist.get(i);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MallHomeEntity.DataEntity.FamiliesEntity data = (MallHomeEntity.DataEntity.FamiliesEntity) parent.getItemAtPosition(position);
                    Bundle bundle = new Bundle();
                    // The family id is passed under the "mall_goods_id" key.
                    bundle.putInt("mall_goods_id", data.getId());
                    startActivity(getActivity(), GeneraShowActivity.class, bundle);
                }
            });
        }
    }

    private List<View> gridViewlist = new ArrayList<>();

    /**
     * Splits families into grids of 8 (4 columns, 2 rows). With 20 families the grids hold 0–7,
     * 8–15 and 16–19.
     */
    private void getTypeGridView() {
        List<MallHomeEntity.DataEntity.FamiliesEntity> familiesEntity = entity.getData().getFamilies();
        boolean hasMore = true;
        while (hasMore) {
            int result = next + 8;
            // A full grid of 8 is built only while more items remain after it. Otherwise the else
            // branch builds the final grid from the rest.
            if (familiesEntity.size() != 0 && result < familiesEntity.size()) {
                InsideGridView gridView = new InsideGridView(getActivity());
                gridView.setSelector(R.color.trans);    //去除gridView按下时的背景色
                gridView.setCacheColorHint(ContextCompat.getColor(getActivity(), R.color.trans));    //点击后顶部出现黑色  加上这句
                gridView.setVerticalSpacing(8);
                gridView.setNumColumns(4);
                List<MallHomeEntity.DataEntity.FamiliesEntity> gridlist = new ArrayList<>();
                for (int i = next; i < result; i++) {
                    gridlist.add(familiesEntity.get(i));
                }
                MallTypeAdapter myAdapter = new MallTypeAdapter(getActivity(), gridlist);
                gridView.setAdapter(myAdapter);
                next = result;
                gridViewlist.add(gridView);
            } else {
                if ((result - familiesEntity.size()) <= 8) {
                    List<MallHomeEntity.DataEntity.FamiliesEntity> gridlist = new ArrayList<>();
                    for (int i = next; i < familiesEntity.size(); i++) {
                        gridlist.add(familiesEntity.get(i));
                    }
                    InsideGridView gridView = new InsideGridView(getActivity());
                    gridView.setSelector(R.color.trans);//去除gridView按下时的背景色
                    gridView.setCacheColorHint(ContextCompat.getColor(getActivity(), R.color.trans));//点击后顶部出现黑色  加上这句
                    gridView.setVerticalSpacing(8);
                    gridView.setNumColumns(4);
                    MallTypeAdapter myAdapter = new MallTypeAdapter(getActivity(), gridlist);
                    gridView.setAdapter(myAdapter);
                    // next is left at the last index, not at the list size.
                    next = entity.getData().getFamilies().size() - 1;
                    gridViewlist.add(gridView);
                    hasMore = false;
                }else{
                    hasMore =false;
                }
            }
        }
        mallTypePagerAdapter = new MallTypePagerAdapter(gridViewlist);
    }


    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        novate.get("index", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), MallHomeEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (entity.getState() == 10) {
                    // Header order here is the on-screen order. All headers are added before
                    // setAdapter below, which older ListView versions require.
                    addAdHeaderView();
                    addTypeHeaderView();
                    addCouponHeaderView();
                    floorAdapter = new MallHomeFloorAdapter(getActivity(), MallHomeFloorHolder.class);
                    lvMall.setAdapter(floorAdapter);
                    floorAdapter.setData(entity.getData().getFloor());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_search:
                startActivity(getActivity(), MallSearchActivity.class);
                break;
            case R.id.btn_online_service:
                Bundle bundle = new Bundle();
                bundle.putString("common_web_url", HttpUrl.getIMService(getActivity(), "yaoshi", 0, ""));
                startActivity(getActivity(), IMWebActivity.class, bundle);
                break;
            case R.id.txt_message:
                startActivity(getActivity(), MessageActivity.class);
                break;
            case R.id.img_back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Manual swipes update curPosition, so auto-rotation continues from the page on screen.
        curPosition = position;
        indicatorView.setCurr(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // curPosition steps up to the banner count, then wraps. With 3 banners it goes
            // 0→1→2→3→0, and 3 is passed to setCurrentItem before wrapping.
            if (curPosition < entity.getData().getBanners().size() && curPosition >= 0) {
                curPosition++;
            } else if (curPosition == entity.getData().getBanners().size()) {
                curPosition = 0;
            }
            loopViewPager.setCurrentItem(curPosition);
            // Dropping any pending message 1 before re-posting keeps a single tick queued.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The unread badge is rechecked on every resume, for example after returning from
        // MessageActivity.
        getMsgTips();
    }

    /**
     * 检查消息状态
     */
    public void getMsgTips() {
        Novate novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.MESSAGE_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        novate.post("msgTips", parameters, new BaseSubscriber<ResponseBody>(getActivity()) {

            @Override
            public void onNext(ResponseBody responseBody) {
                // This local entity is separate from the home-page entity field.
                MsgTipsEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), MsgTipsEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (entity.getState() == 10) {
                    // Any unread value other than the string "0" shows the badge.
                    imgMessageNotice.setVisibility(entity.getData().getUnread().equals("0") ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
            }

        });
    }

    /**
     * 自定义Adapter
     */
    private class ScrollAdapter extends RecyclerView.Adapter<ScrollAdapter.VH> {
        private List<MallHomeEntity.DataEntity.TicketsEntity> mData;
        private LayoutInflater mInflater;

        public ScrollAdapter(Context context, List<MallHomeEntity.DataEntity.TicketsEntity> datas) {
            mInflater = LayoutInflater.from(context);
            mData = datas;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = mInflater.inflate(R.layout.listview_mall_coupon, viewGroup, false);
            VH viewHolder = new VH(view);
            viewHolder.relCoupon = (RelativeLayout) view.findViewById(R.id.rel_coupon);
            viewHolder.txtCouponPrice = (TextView) view.findViewById(R.id.txt_coupon_price);
            viewHolder.txtCouponName = (TextView) view.findViewById(R.id.txt_coupon_name);
            viewHolder.txtCondition = (TextView) view.findViewById(R.id.txt_condition);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(VH viewHolder, final int position) {
            // Price gets a "¥" prefix, and the condition reads as "满X可用".
            viewHolder.txtCouponPrice.setText("¥" + mData.get(position).getPrice());
            viewHolder.txtCouponName.setText(mData.get(position).getName());
            viewHolder.txtCondition.setText("满" + mData.get(position).getCondition() + "可用");

            viewHolder.relCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a coupon requests it by its ticket id.
                    RequestCommonUtil.getUserCoupon(getActivity(), mData.get(position).getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }


        public class VH extends RecyclerView.ViewHolder {
            TextView txtCouponPrice;
            TextView txtCouponName;
            TextView txtCondition;
            RelativeLayout relCoupon;

            public VH(View itemView) {
                super(itemView);
            }
        }
    }

}
