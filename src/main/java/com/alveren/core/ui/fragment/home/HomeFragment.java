/*
 * Drives the app's home screen: a single ListView whose rows are ask items, with an inflated
 * header holding the banner carousel, icon grid, icon pager, doctor and yaoshi cards, mini-group
 * and discount grids, and a footer holding the new-goods and liked-goods grids. initData reads the
 * stored coordinates, builds the Novate client, attaches header and footer, then calls
 * requestData, which fetches "index" and parses it into the shared entity field. When the response
 * state is 10, the update methods each push one slice of entity into the views created earlier, so
 * header and footer must exist before any response arrives. The click handlers and the banner
 * timer Handler also read entity. Pull-to-refresh reruns requestData, and onResume separately
 * fetches the unread-message badge.
 */
package com.alveren.core.ui.fragment.home;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.doctors.ContactDoctEntity;
import com.alveren.core.entity.home.HomeEntity;
import com.alveren.core.entity.home.HomeScrollRecEntity;
import com.alveren.core.entity.home.MsgTipsEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.act.NewUserActActivity;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.common.WebActivity;
import com.alveren.core.ui.activity.doctor.DepartmentActivity;
import com.alveren.core.ui.activity.goodsact.DayDiscountActivity;
import com.alveren.core.ui.activity.goodsact.seckill.SeckillActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.mall.MallSearchActivity;
import com.alveren.core.ui.activity.minigroup.MiniGroupActivity;
import com.alveren.core.ui.activity.minigroup.MiniGroupDetailActivity;
import com.alveren.core.ui.activity.my.MessageActivity;
import com.alveren.core.ui.activity.qrcode.MipcaActivityCapture;
import com.alveren.core.ui.activity.remoteinquiry.ConsultWayDialogActivity;
import com.alveren.core.ui.activity.syt.HealthyAskActivity;
import com.alveren.core.ui.activity.syt.HealthyAskDetailActivity;
import com.alveren.core.ui.activity.syt.NewsDetailActivity;
import com.alveren.core.ui.activity.syt.PharmacyDetailActivity;
import com.alveren.core.ui.adapter.home.HomeAskAdapter;
import com.alveren.core.ui.adapter.home.HomeDiscountGoodsAdapter;
import com.alveren.core.ui.adapter.home.HomeFamousDocAdapter;
import com.alveren.core.ui.adapter.home.HomeHotDepartAdapter;
import com.alveren.core.ui.adapter.home.HomeLikeGoodsAdapter;
import com.alveren.core.ui.adapter.home.HomeMiniGroupGoodsAdapter;
import com.alveren.core.ui.adapter.home.HomeNewGoodsAdapter;
import com.alveren.core.ui.adapter.home.HomeScrollAdapter;
import com.alveren.core.ui.adapter.pager.BusinessAdapter;
import com.alveren.core.ui.adapter.pager.HomeAdPagerAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.fragment.dialog.HomeAdDialog;
import com.alveren.core.ui.view.holder.home.HomeAskHolder;
import com.alveren.core.ui.view.holder.home.HomeDiscountGoodsHolder;
import com.alveren.core.ui.view.holder.home.HomeLikeGoodsHolder;
import com.alveren.core.ui.view.holder.home.HomeMiniGroupGoodsHolder;
import com.alveren.core.ui.view.holder.home.HomeNewGoodsHolder;
import com.alveren.core.ui.view.widget.IndicatorView;
import com.alveren.core.ui.view.widget.basic.InsideGridView;
import com.alveren.core.ui.view.widget.custom.HorScrollPtrFrameLayout;
import com.alveren.core.ui.view.widget.custom.VerticalTextview;
import com.alveren.core.ui.view.widget.loopviewpager.LoopViewPager;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.RegularUtil;
import com.alveren.core.utils.ScreenUtil;
import com.alveren.core.utils.UserUtil;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * explain：主页面页面
 **/
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    /**
     * Pull-to-refresh container around the list; its handler reruns requestData, and
     * onPageScrollStateChanged disables it while the banner is being dragged.
     */
    private HorScrollPtrFrameLayout ptrMain;

    /**
     * Built in initData against HOME_URL and used by requestData; onlineConsultAction also assigns
     * this field a client for DOCTOR_URL.
     */
    private Novate novate;
    private LoopViewPager loopViewPager;
    private HomeAdPagerAdapter homeAdPagerAdapter;
    private IndicatorView indicatorView;
    private ListView lvAsk;
    /**
     * recyclerView is the 5-column icon grid from updateScrollView, rv_hot_depart a 4-column grid,
     * and rv_famous_doc a horizontal list, all inside the list header.
     */
    private RecyclerView recyclerView, rv_hot_depart,rv_famous_doc;
    private ViewPager vp_business;
    private IndicatorView indicator_business;
    private HomeScrollAdapter homeScrollAdapter;
    /**
     * Backing list for the icon grid and the source that getBusinessGridView slices into pager
     * pages; homeScrollAdapter is given this list, and updateIconImg clears and refills it.
     */
    private List<HomeScrollRecEntity> homeScrollRecList;
    private HomeScrollRecEntity homeScrollRecEntity;
    /**
     * Pages for vp_business, one RecyclerView per slice of at most 8 icon entries, rebuilt from
     * scratch by every getBusinessGridView call.
     */
    private List<View> recyclerViewlist;
    private BusinessAdapter businessAdapter;
    private HomeHotDepartAdapter hotDepartAdapter;
    private HomeFamousDocAdapter famousDocAdapter;
    private ImageView imgAd, imgMessageNotice, imgDoctorHead, imgSpecial, img_yaoshi_head , img_one , img_two;
    private TextView txt_doctor_name, txt_doctor_consulation, txt_yaoshi_name, txt_yaoshi_consulation , txt_hot_depart_more;
    private VerticalTextview verTxt , ver_health_news;

    private InsideGridView gvNewsGoods, gvMinigroupGoods, gvDiscountGoods, gvLikeGoods ;
    private HomeMiniGroupGoodsAdapter miniGroupAdapter;
    private HomeNewGoodsAdapter newGoodsAdapter;
    private HomeDiscountGoodsAdapter discountGoodsAdapter;
    private HomeLikeGoodsAdapter likeGoodsAdapter;
    private HomeAskAdapter askAdapter;
    /**
     * curPosition is the banner page, set by onPageSelected and advanced by the timer Handler;
     * next is the start index of the next slice in getBusinessGridView and is reset to 0 at the
     * start of each call.
     */
    private int curPosition = 0, next = 0;
    private RelativeLayout relShop ,minigroupRel;
    private View minigroupLine;
    /**
     * Last parsed home response; null until the first successful read, which is why the click
     * handlers test it before use.
     */
    private HomeEntity entity;
    /**
     * 经纬度
     */
    private double longitude, latitude;
    /**
     * Titles are paired with icons by index in updateIconImg, so an icons list longer than these
     * 13 entries would throw ArrayIndexOutOfBoundsException there.
     */
    private String[] scrollTitleArray = {"药店买药", "商城", "找医生", "电子发票", "沉香线香", "沉香熏香", "沉香养生",  "沉香香饰" ,"拼团" ,"秒杀", "每日签到" , "积分商城", "订单抽奖"};
    private LinearLayout lin_new_user ;
    /**
     * 计时器
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace with 3 banners: curPosition goes 0→1→2→3, and on the next tick 3 equals the
            // size, so it resets to 0; a value outside 0..size is left as is.
            if (curPosition < entity.getData().getBanner().size() && curPosition >= 0) {
                curPosition++;
            } else if (curPosition == entity.getData().getBanner().size()) {
                curPosition = 0;
            }
            loopViewPager.setCurrentItem(curPosition);
            // Dropping any queued message 1 before scheduling the next keeps a single tick
            // pending, even though every refresh's updateAdView sends one more.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    };

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        // Sets the root layout; the views below are looked up from it in initView.
        setFragmentContentView(R.layout.fragment_home);
    }

    @Override
    protected void initView() {
        ptrMain = findViewById(R.id.ptr_main);
        lvAsk = findViewById(R.id.lv_ask);
        // Passing this routes taps to onClick below, which dispatches on the view id.
        findViewById(R.id.txt_scane).setOnClickListener(this);
        findViewById(R.id.txt_search).setOnClickListener(this);
        findViewById(R.id.txt_message).setOnClickListener(this);
        imgMessageNotice = (ImageView) findViewById(R.id.img_message_notice);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        // The header is both the visible header and a UI handler, so it follows the pull states of
        // ptrMain.
        ptrMain.addPtrUIHandler(header);
        // Horizontal drags, such as swiping the banner or the icon pager, do not start a refresh.
        ptrMain.disableWhenHorizontalMove(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh reruns the same request; both onNext and onError call refreshComplete to
                // end the spinner.
                requestData();
            }
        });
        // Row taps reach onItemClick, which also serves the nested grids and tells them apart by
        // the parent reference.
        lvAsk.setOnItemClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Double.parseDouble throws NumberFormatException for a non-numeric stored value and
        // NullPointerException for null, so the coordinates must be saved before this fragment
        // loads.
        longitude = Double.parseDouble(UserUtil.getLongitude());
        latitude = Double.parseDouble(UserUtil.getLatitude());
        // Client for the home endpoints with logging on and caching off; the same instance serves
        // every refresh unless onlineConsultAction replaces it.
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.HOME_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // Header and footer create the adapters and views that the update methods fill, so they
        // must run before requestData can deliver data.
        addHeaderView();
        addFooterView();
        requestData();
    }

    private void addHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listheader_home, null);
        loopViewPager = view.findViewById(R.id.loop_vp_ad);
        indicatorView = view.findViewById(R.id.indicator);
        gvMinigroupGoods = view.findViewById(R.id.gv_minigroup_goods);
        lin_new_user = view.findViewById(R.id.lin_new_user);
        img_one = view.findViewById(R.id.img_one);
        img_two = view.findViewById(R.id.img_two);
        img_one.setOnClickListener(this);
        img_two.setOnClickListener(this);
        imgDoctorHead = view.findViewById(R.id.img_doctor_head);
        txt_doctor_name = view.findViewById(R.id.txt_doctor_name);
        txt_doctor_consulation = view.findViewById(R.id.txt_doctor_consulation);
        img_yaoshi_head = view.findViewById(R.id.img_yaoshi_head);
        txt_yaoshi_name = view.findViewById(R.id.txt_yaoshi_name);
        txt_yaoshi_consulation = view.findViewById(R.id.txt_yaoshi_consulation);
        txt_hot_depart_more = view.findViewById(R.id.txt_hot_depart_more);
        rv_hot_depart = view.findViewById(R.id.rv_hot_depart);
        rv_famous_doc = view.findViewById(R.id.rv_famous_doc);
        imgSpecial = view.findViewById(R.id.img_special);
        relShop = view.findViewById(R.id.rel_shop);
        verTxt = view.findViewById(R.id.ver_txt);
        ver_health_news = view.findViewById(R.id.ver_health_news);
        minigroupLine = view.findViewById(R.id.minigroup_line);
        minigroupRel = view.findViewById(R.id.minigroup_rel);
        view.findViewById(R.id.txt_minigroup_more).setOnClickListener(this);
        view.findViewById(R.id.txt_ask_more).setOnClickListener(this);
        view.findViewById(R.id.txt_special_more).setOnClickListener(this);
        imgAd = view.findViewById(R.id.img_ad);
        recyclerView = view.findViewById(R.id.recycler);
        vp_business = view.findViewById(R.id.vp_business);
        indicator_business = view.findViewById(R.id.indicator_business);
        // Needs recyclerView from the lookup just above; it fills the grid with title-only entries
        // until icons arrive.
        updateScrollView();
        gvDiscountGoods = view.findViewById(R.id.gv_discount_goods);
        view.findViewById(R.id.txt_discount_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getActivity(), DayDiscountActivity.class);
            }
        });
        gvDiscountGoods.setOnItemClickListener(this);
        // Nested grids inside a list are made non-focusable so they do not take focus from the
        // outer list when their data loads.
        gvDiscountGoods.setFocusable(false);
        gvDiscountGoods.setFocusableInTouchMode(false);
        gvDiscountGoods.requestFocus();
        // Adapter is created once here, and each refresh only swaps its data through
        // updateGoodsAct.
        discountGoodsAdapter = new HomeDiscountGoodsAdapter(getActivity(), HomeDiscountGoodsHolder.class);
        gvDiscountGoods.setAdapter(discountGoodsAdapter);

        txt_hot_depart_more.setOnClickListener(this);

        imgAd.setOnClickListener(this);
        gvMinigroupGoods.setOnItemClickListener(this);
        gvMinigroupGoods.setFocusable(false);
        gvMinigroupGoods.setFocusableInTouchMode(false);
        gvMinigroupGoods.requestFocus();
        txt_doctor_consulation.setOnClickListener(this);
        txt_yaoshi_consulation.setOnClickListener(this);

        imgSpecial.setOnClickListener(this);
        // Header is added as not selectable and with no data object, and before lvAsk.setAdapter
        // below, so ListView wraps the adapter with it in place.
        lvAsk.addHeaderView(view, null, false);
        miniGroupAdapter = new HomeMiniGroupGoodsAdapter(getActivity(), HomeMiniGroupGoodsHolder.class);
        gvMinigroupGoods.setAdapter(miniGroupAdapter);

        askAdapter = new HomeAskAdapter(getActivity(), HomeAskHolder.class);
        // Ask rows follow the header, so list positions are offset by one; onItemClick uses
        // getItemAtPosition, which accounts for that offset.
        lvAsk.setAdapter(askAdapter);
    }

    private void addFooterView() {
        // Builds the footer with the two product grids; as with the header, their adapters persist
        // and only get new data on refresh.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listfooter_home, null);
        gvNewsGoods = view.findViewById(R.id.gv_news_goods);
        gvLikeGoods = view.findViewById(R.id.gv_like);
        gvNewsGoods.setOnItemClickListener(this);
        gvNewsGoods.setFocusable(false);
        gvNewsGoods.setFocusableInTouchMode(false);
        gvNewsGoods.requestFocus();
        gvLikeGoods.setOnItemClickListener(this);
        // Footer is added as not selectable, so tapping its blank area does nothing; taps on the
        // grids go to onItemClick.
        lvAsk.addFooterView(view, null, false);
        newGoodsAdapter = new HomeNewGoodsAdapter(getActivity(), HomeNewGoodsHolder.class);
        gvNewsGoods.setAdapter(newGoodsAdapter);
        likeGoodsAdapter = new HomeLikeGoodsAdapter(getActivity(), HomeLikeGoodsHolder.class);
        gvLikeGoods.setAdapter(likeGoodsAdapter);
    }

    /**
     * Creates the initial 5-column icon grid with titles only; updateIconImg later refills the
     * same list with icon URLs.
     */
    private void updateScrollView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        homeScrollRecList = new ArrayList<>();
        // With the 13 titles this gives three rows in 5 columns: 5, 5 and 3.
        for (int i = 0; i < scrollTitleArray.length; i++) {
            homeScrollRecEntity = new HomeScrollRecEntity();
            homeScrollRecEntity.setTitle(scrollTitleArray[i]);
            homeScrollRecList.add(homeScrollRecEntity);
        }
        homeScrollAdapter = new HomeScrollAdapter(getActivity(), homeScrollRecList);
        recyclerView.setAdapter(homeScrollAdapter);
    }

    private void requestData() {
        // The common request parameters plus the coordinates read in initData.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("lng", longitude);
        parameters.put("lat", latitude);
        novate.get("index", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // If reading the body throws, entity keeps whatever value it held before, so
                    // the check below may re-render the previous response.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), HomeEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The spinner is stopped before the state check, so it ends whatever the response
                // holds.
                ptrMain.refreshComplete();
                // State 10 is the success value; each update below dereferences entity.getData()
                // and its sections with no null checks, so every section must be present in a
                // successful response.
                if (entity != null && entity.getState() == 10) {
                    updateAdView();
                    updateGoodsAct();
                    updateMiniGroup();
                    updateDoctorOnline();
                    updateAskView();
                    homeAdDialog();
                    updateIconImg();
                    updateLikeGoods();
                    updateHotDepart();
                    updateFamousDoc();
                    updateNewUser();
                    updateHealthNews();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
                // On failure the spinner stops and all views keep the content from the last
                // successful response.
                ptrMain.refreshComplete();
            }
        });
    }

    private void updateNewUser(){
        // Value 1 shows the two new-user images, which onClick sends to NewUserActActivity; any
        // other value hides the row.
        if(entity.getData().getIsNewUser()==1){
            lin_new_user.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImage(entity.getData().getNewUserImgs().getXryhq(), img_one, R.drawable.icon_image_default);
            ImageLoaderUtil.displayImage(entity.getData().getNewUserImgs().getXrzq(), img_two, R.drawable.icon_image_default);
        }
        else{
            lin_new_user.setVisibility(View.GONE);
        }
    }

    private void updateFamousDoc(){
        // A new layout manager and adapter are attached on every refresh rather than reusing the
        // previous ones.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_famous_doc.setLayoutManager(layoutManager);
        famousDocAdapter = new HomeFamousDocAdapter(getActivity());
        rv_famous_doc.setAdapter(famousDocAdapter);
        famousDocAdapter.setData(entity.getData().getFamousDoc());
    }

    private void updateHotDepart(){
        // Hot departments show as a 4-column grid, again rebuilt on each refresh.
        rv_hot_depart.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        hotDepartAdapter = new HomeHotDepartAdapter(getActivity());
        rv_hot_depart.setAdapter(hotDepartAdapter);
        hotDepartAdapter.setData(entity.getData().getDepartment());
    }

    private void updateLikeGoods() {
        // Liked goods fill the footer grid; taps are handled in onItemClick's gvLikeGoods branch.
        likeGoodsAdapter.setData(entity.getData().getFavorPros());
    }

    private void updateIconImg() {
        // Clearing the list shared with homeScrollAdapter and refilling it keeps the main icon
        // grid and the pager pages built from the same entries.
        homeScrollRecList.clear();
        for (int i = 0; i < entity.getData().getIcons().size(); i++) {
            homeScrollRecEntity = new HomeScrollRecEntity();
            homeScrollRecEntity.setUrl(entity.getData().getIcons().get(i));
            homeScrollRecEntity.setTitle(scrollTitleArray[i]);
            homeScrollRecList.add(homeScrollRecEntity);
        }
        homeScrollAdapter.setData(homeScrollRecList);
        // Slices the rebuilt list into pages and stores a new businessAdapter, which is attached
        // to vp_business just below.
        getBusinessGridView();
        // The dot count is fixed at 2; with 13 icons getBusinessGridView produces pages of 8 and
        // 5, which matches.
        indicator_business.updateTotal(2);
        indicator_business.setCurr(0);
        vp_business.setAdapter(businessAdapter);
        // Moves the indicator dot to the selected page; each refresh adds one more such listener
        // to the pager.
        vp_business.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator_business.setCurr(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updateHealthNews(){
        // Headlines feed the vertical scroller, which is started here; 3000 and 300 set its still
        // and animation times as the widget defines them.
        ver_health_news.setTextList(entity.getData().getToutiao());
        ver_health_news.setText(15, 5, ContextCompat.getColor(getActivity(), R.color.color_323232));
        ver_health_news.setTextStillTime(3000);
        ver_health_news.setAnimTime(300);
        ver_health_news.startAutoScroll();
        ver_health_news.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            // Any headline tap switches the host to its news tab; the cast requires the host
            // activity to be HomeActivity, otherwise it throws ClassCastException.
            @Override
            public void onItemClick(int position) {
                ((HomeActivity) getActivity()).showIdSelected(HomeActivity.HOME_TAB_NEWS);
            }
        });
    }

    /**
     * Splits homeScrollRecList into pages of up to 8. With 13 entries: page [0,8) and next becomes
     * 8; then 16 is not below 13 and 16−13=3 ≤ 8, so page [8,13) closes the loop. With 0 entries
     * one empty page is made, and with 16 entries two full pages.
     */
    private void getBusinessGridView() {
        recyclerViewlist = new ArrayList<>();
        next = 0;
        boolean hasMore = true;
        while (hasMore) {
            final int result = next + 8;
            if (homeScrollRecList.size() != 0 && result < homeScrollRecList.size()) {
                RecyclerView gridView = new RecyclerView(getActivity());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                gridView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                List<HomeScrollRecEntity> gridlist = new ArrayList<>();
                for (int i = next; i < result; i++) {
                    gridlist.add(homeScrollRecList.get(i));
                }
                HomeScrollAdapter myAdapter = new HomeScrollAdapter(getActivity(), gridlist);
                gridView.setAdapter(myAdapter);
                next = result;
                recyclerViewlist.add(gridView);
            } else if (result - homeScrollRecList.size() <= 8) {
                List<HomeScrollRecEntity> gridlist = new ArrayList<>();
                for (int i = next; i < homeScrollRecList.size(); i++) {
                    gridlist.add(homeScrollRecList.get(i));
                }
                RecyclerView gridView = new RecyclerView(getActivity());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                gridView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                HomeScrollAdapter myAdapter = new HomeScrollAdapter(getActivity(), gridlist);
                gridView.setAdapter(myAdapter);
                // Only marks the end; next is reset to 0 at the next call, so this value is not
                // read again.
                next = homeScrollRecList.size() - 1;
                recyclerViewlist.add(gridView);
                hasMore = false;
            } else {
                hasMore = false;
            }
        }

        // Wraps the pages for vp_business; updateIconImg attaches it right after this returns.
        businessAdapter = new BusinessAdapter(recyclerViewlist);
    }

    private void homeAdDialog() {
        // The popup shows only when the stored first-start flag is 1 and the server's pop_flg is
        // 1; the flag is then set to 0, so later refreshes skip it unless it is set back to 1
        // elsewhere.
        if (UserUtil.getFirstStart() == 1 && entity.getData().getPop_flg() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("dialog_img", entity.getData().getPop_data().getImg());
            bundle.putString("dialog_url", entity.getData().getPop_data().getUrl());
            HomeAdDialog.show(getChildFragmentManager(), bundle);
            UserUtil.setFirstStart(0);
        }
    }

    private void updateAdView() {
        // Dot count tracks the banner count, and the delayed message starts or keeps the
        // auto-advance described at the Handler.
        indicatorView.updateTotal(entity.getData().getBanner().size());
        homeAdPagerAdapter = new HomeAdPagerAdapter(getActivity(), entity.getData().getBanner());
        loopViewPager.setAdapter(homeAdPagerAdapter);
        loopViewPager.setOnPageChangeListener(this);
        handler.sendEmptyMessageDelayed(1, 3000);

        // home_flg 1 shows the single ad image, whose tap target onClick picks from the seckill
        // flag; any other value hides it.
        if (entity.getData().getHome_flg() == 1) {
            imgAd.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImage(entity.getData().getHome_data().getImg(), imgAd);
        } else {
            imgAd.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the style and timing of the verTxt scroller and starts it; a tap opens the pharmacy at
     * the same index in getShop(), so the scroller's items must be in the same order as that list.
     */
    private void updateShop() {
        verTxt.setText(15, 5, ContextCompat.getColor(getActivity(), R.color.color_969696));
        verTxt.setTextStillTime(3000);
        verTxt.setAnimTime(300);
        verTxt.startAutoScroll();
        verTxt.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("pharmacy_id", entity.getData().getShop().get(position).getId());
                startActivity(getActivity(), PharmacyDetailActivity.class, bundle);
            }
        });
    }

    private void updateGoodsAct() {
        // Discount items fill the header grid and new products the footer grid; both adapters come
        // from addHeaderView and addFooterView.
        discountGoodsAdapter.setData(entity.getData().getTejia());
        newGoodsAdapter.setData(entity.getData().getNew_products());
    }

    private void updateMiniGroup() {
        // An empty mini-group list hides both the section and its divider line; getMinigroup()
        // must be non-null or size() throws.
        int miniSize = entity.getData().getMinigroup().size();
        minigroupLine.setVisibility(miniSize > 0 ? View.VISIBLE : View.GONE);
        minigroupRel.setVisibility(miniSize <= 0 ? View.GONE :View.VISIBLE );
        miniGroupAdapter.setData(entity.getData().getMinigroup());
    }

    private void updateDoctorOnline() {
        // Fills the doctor and yaoshi cards, with the placeholder drawable shown while each
        // picture loads.
        ImageLoaderUtil.displayImage(entity.getData().getDoctor().getPic(), imgDoctorHead, R.drawable.icon_image_default);
        txt_doctor_name.setText(entity.getData().getDoctor().getName());
        ImageLoaderUtil.displayImage(entity.getData().getYaoshi().getPic(), img_yaoshi_head, R.drawable.icon_image_default);
        txt_yaoshi_name.setText(entity.getData().getYaoshi().getName());
    }

    private void updateSpecialView() {
        // Loads the special image that onClick's img_special branch opens.
        ImageLoaderUtil.displayImage(entity.getData().getSpecial().getImage(), imgSpecial);
    }

    private void updateAskView() {
        // Ask items become the list rows below the header.
        askAdapter.setData(entity.getData().getAsk());
    }

    @Override
    public void onClick(View v) {
        // BaseFragment handles the tap first, then the branches below dispatch on the view id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.txt_scane) {
            startActivity(getActivity(), MipcaActivityCapture.class);
        } else if (id == R.id.txt_search) {
            startActivity(getActivity(), MallSearchActivity.class);
        } else if (id == R.id.txt_message) {
            startActivity(getActivity(), MessageActivity.class);
        } else if (id == R.id.txt_ask_more) {
            startActivity(getActivity(), HealthyAskActivity.class);
        } else if (id == R.id.txt_special_more) {
            ((HomeActivity) getActivity()).showIdSelected(HomeActivity.HOME_TAB_KNOWLEDGE);
        } else if (id == R.id.img_special && entity != null) {
            // A news URL opens the native detail screen with an id taken from it; any other URL
            // opens in WebActivity with the special's name as title.
            String str = entity.getData().getSpecial().getUrl();
            if (RegularUtil.isNewsUrl(str)) {
                Bundle bundle = new Bundle();
                // The id is the text after the first '-' up to the next '.': "news-123.html"
                // splits into "news" and "123.html", giving "123"; with no '.' there, substring
                // throws StringIndexOutOfBoundsException.
                bundle.putString("home_news_id", str.split("-")[1].substring(0, str.split("-")[1].indexOf(".")));
                startActivity(getActivity(), NewsDetailActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("common_web_title", entity.getData().getSpecial().getName());
                bundle.putString("common_web_url", str);
                startActivity(getActivity(), WebActivity.class, bundle);
            }
        } else if (id == R.id.txt_minigroup_more) {
            // Opens the full mini-group list; single groups open from onItemClick.
            startActivity(getActivity(), MiniGroupActivity.class);
        } else if (id == R.id.txt_doctor_consulation) {
            if (entity != null) {
                Intent intent = new Intent(getActivity(), ConsultWayDialogActivity.class);
                // The doctor id is sent as "doctor" plus manager_id, and vocation "yishi" tells
                // this card apart from the yaoshi branch below.
                intent.putExtra("doctor_id", "doctor" + entity.getData().getDoctor().getManager_id());
                intent.putExtra("doctor_name", entity.getData().getDoctor().getName());
                intent.putExtra("doctor_pic", entity.getData().getDoctor().getPic());
                intent.putExtra("vocation", "yishi");
                intent.putExtra("id", entity.getData().getDoctor().getId());
                startActivity(intent);
            }
        } else if (id == R.id.img_ad) {
            // A false seckill flag opens the home_data URL in IMWebActivity, and a true one opens
            // SeckillActivity; nothing happens before the first response.
            if (entity != null) {
                /**
                 * 是否秒杀
                 */
                if (!entity.getData().isSeckill_flg()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("common_web_url", entity.getData().getHome_data().getUrl());
                    startActivity(getActivity(), IMWebActivity.class, bundle);
                } else {
                    startActivity(getActivity(), SeckillActivity.class);
                }
            }
        } else if (id == R.id.txt_yaoshi_consulation) {
            if (entity != null) {
                Intent intent = new Intent(getActivity(), ConsultWayDialogActivity.class);
                // Same extras as the doctor branch, built from the yaoshi record, with vocation
                // "yaoshi".
                intent.putExtra("doctor_id", "doctor" + entity.getData().getYaoshi().getManager_id());
                intent.putExtra("doctor_name", entity.getData().getYaoshi().getName());
                intent.putExtra("doctor_pic", entity.getData().getYaoshi().getPic());
                intent.putExtra("vocation", "yaoshi");
                intent.putExtra("id", entity.getData().getYaoshi().getId());
                startActivity(intent);
            }
        } else if (id == R.id.txt_hot_depart_more) {
            // Opens the full department list from the hot-department header.
            startActivity(getActivity() , DepartmentActivity.class);
        } else if (id == R.id.img_one) {
            // Both new-user images open the same activity.
            startActivity(getActivity() , NewUserActActivity.class);
        } else if (id == R.id.img_two) {
            startActivity(getActivity() , NewUserActActivity.class);
        }
    }

    //医生咨询在线
    private void onlineConsultAction() {
        // Replaces the shared novate field with a DOCTOR_URL client, so any later requestData call
        // would use this client instead of the HOME_URL one.
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("id", entity.getData().getDoctor().getId());
        // State 10 opens the IM chat page for the doctor, state 1 shows the message and opens
        // login, and any other state does nothing.
        novate.get("contactDoct", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                ContactDoctEntity contactDoctEntity = null;
                try {
                    contactDoctEntity = new Gson().fromJson(new String(responseBody.bytes()), ContactDoctEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returns early because contactDoctEntity is still null here and the state
                    // checks below would throw on it.
                    return;
                }
                if (contactDoctEntity.getState() == 10) {
                    Bundle bundle = new Bundle();
                    // The doctor id string is parsed with Integer.parseInt, which throws
                    // NumberFormatException if it is not numeric.
                    String yishiUrl = HttpUrl.getIMService(getActivity(), "yishi", Integer.parseInt(entity.getData().getDoctor().getId()), "");
                    bundle.putString("common_web_url", yishiUrl);
                    startActivity(getActivity(), IMWebActivity.class, bundle);
                } else if (contactDoctEntity.getState() == 1) {
                    showToast(contactDoctEntity.getMsg());
                    startActivity(getActivity(), LoginActivity.class);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeping curPosition in sync lets the timer continue from the page the user swiped to,
        // not from the last page it set.
        curPosition = position;
        indicatorView.setCurr(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Pull-to-refresh is off while the banner is dragged or settling and comes back at
        // SCROLL_STATE_IDLE, so banner swipes do not start a refresh.
        ptrMain.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }

    /**
     * 获取状态信息
     */
    @Override
    public void onResume() {
        super.onResume();
        // The unread badge is refreshed every time the fragment resumes, not only on
        // pull-to-refresh.
        getMsgTips();
    }

    @Override
    public void onDestroyView() {
        // Clearing every pending message stops the banner timer, which would otherwise keep
        // calling loopViewPager on the destroyed view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * 获取消息提示数据
     */
    public void getMsgTips() {
        // Uses a local client for MESSAGE_URL and leaves the shared novate field untouched; it
        // posts with plain BaseSubscriber, unlike the loading subscriber in requestData.
        Novate novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.MESSAGE_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        novate.post("msgTips", parameters, new BaseSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // This local entity shadows the fragment's entity field and holds only the tips
                // response.
                MsgTipsEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), MsgTipsEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (entity != null && entity.getState() == 10) {
                    // Unread "0" hides the badge and any other string shows it; a failed request
                    // leaves the badge as it was, since onError is empty.
                    imgMessageNotice.setVisibility(entity.getData().getUnread().equals("0") ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The source is found by comparing the parent with each known view; ids are parsed with
        // Integer.parseInt, which throws NumberFormatException on non-numeric ids.
        if (parent == lvAsk) {
            HomeEntity.DataEntity.AskEntity askEntity = (HomeEntity.DataEntity.AskEntity) parent.getItemAtPosition(position);
            if (askEntity != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("home_ask_id", Integer.parseInt(askEntity.getId()));
                startActivity(getActivity(), HealthyAskDetailActivity.class, bundle);
            }
        } else if (parent == gvMinigroupGoods) {
            // The mini-group id is passed as getId returns it, without parsing.
            HomeEntity.DataEntity.MinigroupEntity minigroupEntity = (HomeEntity.DataEntity.MinigroupEntity) parent.getItemAtPosition(position);
            if (minigroupEntity != null) {
                Intent intent = new Intent(getActivity(), MiniGroupDetailActivity.class);
                intent.putExtra("mini_group_id", minigroupEntity.getId());
                startActivity(intent);
            }
        } else if (parent == gvDiscountGoods) {
            HomeEntity.DataEntity.TejiaEntity tejiaEntity = (HomeEntity.DataEntity.TejiaEntity) parent.getItemAtPosition(position);
            if (tejiaEntity != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("mall_goods_id", Integer.parseInt(tejiaEntity.getId()));
                // Opens the same detail screen with the same mall_goods_id key as the two branches
                // below, but through an explicit Intent instead of the startActivity helper.
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (parent == gvNewsGoods) {
            HomeEntity.DataEntity.NewproductsEntity newproductsEntity = (HomeEntity.DataEntity.NewproductsEntity) parent.getItemAtPosition(position);
            if (newproductsEntity != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("mall_goods_id", Integer.parseInt(newproductsEntity.getId()));
                startActivity(getActivity(), GoodsDetailActivity.class, bundle);
            }
        } else if (parent == gvLikeGoods) {
            HomeEntity.DataEntity.FavorProsEntity prosEntity = (HomeEntity.DataEntity.FavorProsEntity) parent.getItemAtPosition(position);
            if (prosEntity != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("mall_goods_id", Integer.parseInt(prosEntity.getId()));
                startActivity(getActivity(), GoodsDetailActivity.class, bundle);
            }
        }
    }

    /**
     * Item spacing that gives every item except the last a right and bottom gap; being an inner
     * class lets it reach getActivity and hotDepartAdapter.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        public SpaceItemDecoration(int space) {
            // Converts dp to pixels once, at construction, which needs the fragment attached to an
            // activity.
            this.mSpace = ScreenUtil.dp2px(getActivity(), space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The item count always comes from hotDepartAdapter, whatever parent this is used on.
            // With 8 items, positions 0–6 get right and bottom gaps, and position 7 gets none,
            // since RecyclerView clears outRect to zero before each call.
            int itemCount = hotDepartAdapter.getItemCount();
            int pos = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.top = 0;
            if ((pos != (itemCount - 1))) {
                outRect.right = mSpace;
                outRect.bottom = mSpace;
            } else {
                outRect.right = 0;
            }
        }
    }
}
