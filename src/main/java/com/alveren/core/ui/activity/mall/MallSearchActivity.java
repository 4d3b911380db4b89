/*
 * Shows a mall search screen whose list mixes the user's past searches with hot keywords from the
 * mall server, and opens a product, news or question search for the entered text. datas is the
 * list handed to the adapter. When history exists, its first element is the shared
 * mHistoryKeywords list, and the product, news and ask hot lists follow once the keyword request
 * succeeds. History is kept in a comma-separated preference string, newest first, and each entry
 * starts with a two-character type code taken from the type label picked in a drop-down popup.
 * Submitting by button or Enter key saves the entry, puts the history section back at the front of
 * datas and opens the matching search screen.
 */
package com.alveren.core.ui.activity.mall;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.mall.MallSearchEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.syt.HealthyAskActivity;
import com.alveren.core.ui.activity.syt.NewsSearchActivity;
import com.alveren.core.ui.adapter.mall.MallSearchAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 说明：商城搜索
 */
public class MallSearchActivity extends BaseActivity {

    private ClearEditText editSearch;
    private ListView lvSearch;
    private ImageView imgArrow;
    private LinearLayout linType;
    private TextView txtType;
    private PopupWindow typePW;
    private MallSearchAdapter mAdapter;
    /**
     * Adapter rows, one inner list per section; index 0 holds mHistoryKeywords only while that
     * list is non-empty, which save() relies on when it removes and re-inserts it.
     */
    private List<List<String>> datas = new ArrayList<>();
    private MallSearchEntity entity;
    private Novate novate;

    /**
     * History entries, newest first, with their type prefix such as "1-" kept; this same list
     * object is the history element placed in datas.
     */
    private List<String> mHistoryKeywords;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_mall_search);
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        linType = (LinearLayout) findViewById(R.id.lin_type);
        txtType = (TextView) findViewById(R.id.txt_type);
        imgArrow = (ImageView) findViewById(R.id.img_arrow);
        editSearch = (ClearEditText) findViewById(R.id.edit_search);
        lvSearch = (ListView) findViewById(R.id.lv_search);

        linType.setOnClickListener(this);
        editSearch.setOnKeyListener(onKeyListener);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        novate = new Novate.Builder(mContext).baseUrl(HttpUrl.MALL_HOME_URL).addLog(true).addCache(false).connectTimeout(10).build();
        mAdapter = new MallSearchAdapter(this);
        lvSearch.setAdapter(mAdapter);
        mHistoryKeywords = new ArrayList<>();
        // History is loaded before the keyword request, so its section sits at index 0 ahead of
        // the three hot lists appended when the response arrives.
        loadHistoryData();
        requestData();
    }

    /**
     * 从本地缓存中加载历史搜索记录
     */
    private void loadHistoryData() {
        String history = MyApplication.getPreUtil().getString("search_record", "");
        // An empty preference gives no entries; otherwise each comma-separated piece becomes one
        // entry, e.g. "1-cold,0-mask" gives two.
        if (!TextUtils.isEmpty(history)) {
            for (String str : history.split(",")) {
                mHistoryKeywords.add(str);
            }
        }
        if (mHistoryKeywords.size() > 0) {
            datas.add(0, mHistoryKeywords);
        }
    }

    /**
     * 说明：加载热搜数据
     */
    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        novate.get("getSearchKeywords", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), MallSearchEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // State 10 marks success; the product, news and ask lists are appended in that
                // order after any history section.
                if (entity != null && entity.getState() == 10) {
                    datas.add(entity.getData().getProduct());
                    datas.add(entity.getData().getNews());
                    datas.add(entity.getData().getAsk());
                    mAdapter.setData(datas);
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
        int id = v.getId();
        if (id == R.id.img_back) { // 返回
            finish();
        } else if (id == R.id.btn_submit) { // 提交搜索
            submitAction();
        } else if (id == R.id.lin_type) { // 显示分类
            showTypePW();
        } else if (id == R.id.txt_product) { // 产品分类切换
            txtType.setText(getResources().getString(R.string.search_hot_product));
            dimissTypePW();
        } else if (id == R.id.txt_news) { // 资讯分类切换
            txtType.setText(getResources().getString(R.string.search_hot_news));
            dimissTypePW();
        } else if (id == R.id.txt_ask) { // 问题分类切换
            txtType.setText(getResources().getString(R.string.search_hot_ask));
            dimissTypePW();
        }
    }

    /**
     * OnKeyListener：输入后直接点击软键盘上的搜索按钮
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter is consumed and submits once; the matching key-up and all
            // other keys pass through to the edit text.
            boolean consumed = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                submitAction();
                consumed = true;
            }
            return consumed;
        }
    };

    /**
     * 说明：点击搜索按钮触发的事件
     */
    private void submitAction() {
        // Blank input only shows a prompt; nothing is saved and no screen opens.
        if (!TextUtils.isEmpty(editSearch.getText().toString())) {
            save();
        } else {
            showToast("请输入搜索内容");
        }
    }

    /**
     * 保存搜索记录
     */
    private void save() {
        // Takes the history section out of datas so that it is re-inserted exactly once at index 0
        // below.
        if (mHistoryKeywords.size() > 0) {
            datas.remove(0);
        }

        String kType = historyKeyWordsType();
        String kName = editSearch.getText().toString();
        // Entries combine type code and text, e.g. news plus "cold" gives "1-cold", so the same
        // word under two types counts as two entries.
        String kEncode = kType + kName;

        String old = MyApplication.getPreUtil().getString("search_record", "");
        if (!TextUtils.isEmpty(kEncode)) {
            // With more than 8 stored entries, only the newest 8 are checked for a duplicate; if
            // "0-mask" is the tenth entry, searching it again prepends another copy.
            if (old.split(",").length > 8) { // 记录超过8条时只在最近的8条中查重
                List<String> remake = new ArrayList<>();
                for (int i = 0; i < 8; i++) {
                    remake.add(old.split(",")[i]);
                }
                if (!remake.contains(kEncode)) {
                    // New entries are prepended to both the stored string and the in-memory list,
                    // keeping both newest first; a duplicate is neither stored again nor moved
                    // forward.
                    MyApplication.getPreUtil().put("search_record", kEncode + "," + old);
                    mHistoryKeywords.add(0, kEncode);
                }
            } else if (!Arrays.asList(old.split(",")).contains(kEncode)) {
                MyApplication.getPreUtil().put("search_record", kEncode + "," + old);
                mHistoryKeywords.add(0, kEncode);
            }
        }

        // History is re-inserted even when the keyword was a duplicate, restoring the section
        // removed above.
        datas.add(0, mHistoryKeywords);
        mAdapter.setData(datas);

        Bundle b = new Bundle();
        // substring(2) drops the two-character prefix, so "1-cold" passes "cold" to the target
        // screen.
        b.putString("search_key", kEncode.substring(2));
        // The target is chosen by comparing the label text with each type string; a label matching
        // none saves the entry but opens no screen.
        if (txtType.getText().toString().equals(getResources().getString(R.string.search_hot_product))) { // 搜索产品
            startActivity(this, GoodsListActivity.class, b);
        } else if (txtType.getText().toString().equals(getResources().getString(R.string.search_hot_ask))) { // 搜索问题
            startActivity(this, HealthyAskActivity.class, b);
        } else if (txtType.getText().toString().equals(getResources().getString(R.string.search_hot_news))) { // 搜索资讯
            startActivity(this, NewsSearchActivity.class, b);
        }
    }

    /**
     * Record for saving and restoring keywords type
     *
     * @return the type of keywords
     */
    private String historyKeyWordsType() {
        // Product maps to "0-", news to "1-" and ask to "2-"; any other label falls back to "0-".
        String kType = "0-";
        String typeStr = txtType.getText().toString();
        if (typeStr.equals(getResources().getString(R.string.search_hot_product))) {
            kType = "0-";
        } else if (typeStr.equals(getResources().getString(R.string.search_hot_news))) {
            kType = "1-";
        } else if (typeStr.equals(getResources().getString(R.string.search_hot_ask))) {
            kType = "2-";
        }
        return kType;
    }

    /**
     * 删除历史搜索记录
     */
    @SuppressWarnings("unused")
    public void clearHistoryKeywords() {
        // Only the in-memory list is emptied (it is also the history element in datas); the stored
        // preference is unchanged, so the entries return on the next load.
        mHistoryKeywords.clear();
    }

    /**
     * 显示分组PopupWindow
     */
    private void showTypePW() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_pop_search_hot_type, null);
        view.findViewById(R.id.txt_product).setOnClickListener(this);
        view.findViewById(R.id.txt_news).setOnClickListener(this);
        view.findViewById(R.id.txt_ask).setOnClickListener(this);

        // A new focusable popup, 160 pixels wide, is built on each open; its item views report
        // clicks to this activity's onClick.
        typePW = new PopupWindow(view, 160, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background, together with outside-touchable, lets a touch outside the popup
        // dismiss it.
        typePW.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7F000000")));
        typePW.setTouchable(true);
        typePW.setOutsideTouchable(true);
        typePW.showAsDropDown(linType);
        imgArrow.setImageResource(R.drawable.icon_screen_white_up);

        // Any touch reaching the popup resets the arrow to its down icon, which also covers
        // dismissal by an outside touch; returning false lets the popup still handle the event.
        typePW.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imgArrow.setImageResource(R.drawable.icon_screen_white_down);
                return false;
            }
        });
    }

    /**
     * 隐藏分类PopupWindow
     */
    private void dimissTypePW() {
        // typePW is created only in showTypePW, and this runs only from clicks on that popup's
        // items, so it is set by then.
        imgArrow.setImageResource(R.drawable.icon_screen_white_down);
        typePW.dismiss();
    }
}
