/*
 * Shows one mini group, its product, leader, prices and fill status, and lets the user join it or
 * start a new one. When the screen is set up, `initData` builds a Novate client and calls
 * `requestData`. That call fetches the group whose id comes from the "buy_id" intent extra. The
 * parsed `PerMiniGroupEntity` is kept in a field. `setDataView` fills the views from it, and the
 * click handlers read it later. The grid lists the entity's other groups, and tapping one opens
 * its detail screen.
 */
package com.alveren.core.ui.activity.minigroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.minigroup.PerMiniGroupEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.minigroup.PreMiniGroupGoodsAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.BottomMiniGroupSubmitInfoDialog;
import com.alveren.core.ui.view.holder.minigroup.PreMiniGroupGoodsHolder;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.basic.InsideGridView;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.StringUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class PerMiniGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * View references are bound once in `initView` and written only by `setDataView`.
     */
    private ImageView img_goods;
    private TextView txt_goods_name, txt_group_num;
    private TextView txt_free_mail, txt_price, txt_market_price, txt_save_price;
    private TextView txt_group_info, txt_group_state, txt_group_num_info, txt_group_end;
    private CusButton btn_create_group;
    /**
     * Stays null until a response is parsed, so the button handler checks it before use.
     */
    private PerMiniGroupEntity perMiniGroupEntity;
    private Novate novate;
    private PreMiniGroupGoodsAdapter mAdapter;
    private InsideGridView gv_mini_group;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_per_mini_group);
    }

    @Override
    protected void initView() {
        img_goods = (ImageView) findViewById(R.id.img_goods);
        txt_goods_name = (TextView) findViewById(R.id.txt_goods_name);
        txt_group_num = (TextView) findViewById(R.id.txt_group_num);
        txt_free_mail = (TextView) findViewById(R.id.txt_free_mail);
        txt_price = (TextView) findViewById(R.id.txt_price);
        txt_market_price = (TextView) findViewById(R.id.txt_market_price);
        txt_save_price = (TextView) findViewById(R.id.txt_save_price);
        txt_group_info = (TextView) findViewById(R.id.txt_group_info);
        txt_group_state = (TextView) findViewById(R.id.txt_group_state);
        txt_group_num_info = (TextView) findViewById(R.id.txt_group_num_info);
        txt_group_end = (TextView) findViewById(R.id.txt_group_end);
        btn_create_group = (CusButton) findViewById(R.id.btn_create_group);
        // The "look more" row and the create-group button both route to `onClick`, which tells
        // them apart by view id.
        findViewById(R.id.rel_look_more).setOnClickListener(this);
        gv_mini_group = (InsideGridView) findViewById(R.id.gv_mini_group);
        btn_create_group.setOnClickListener(this);
        // The grid adapter starts empty and receives the other-groups list in `setDataView`.
        mAdapter = new PreMiniGroupGoodsAdapter(mContext, PreMiniGroupGoodsHolder.class);
        gv_mini_group.setAdapter(mAdapter);
        gv_mini_group.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("百草园迷你团");
        // The client must exist before `requestData` runs, because that method calls `novate.get`
        // straight away.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.MINIGROUP_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        requestData();

    }

    private void requestData() {
        // The shared request parameters are extended with the group id taken from the launching
        // intent's "buy_id" extra.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("id", getIntent().getStringExtra("buy_id"));
        // A GET to the "captain" path, relative to `MINIGROUP_URL`; the subscriber is tied to this
        // activity.
        novate.get("captain", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // `new String(bytes)` decodes the body with the platform default charset
                    // before Gson maps it onto the entity.
                    perMiniGroupEntity = new Gson().fromJson(new String(responseBody.bytes()), PerMiniGroupEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a read failure the field keeps its previous value and the views are not
                    // touched.
                    return;
                }
                // Only state 10 fills the views. For any other state the entity is still stored,
                // so the button handler can use it while the screen shows layout defaults.
                if (perMiniGroupEntity.getState() == 10) setDataView();
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void setDataView() {
        ImageLoaderUtil.displayImage(perMiniGroupEntity.getData().getProduct_image(), img_goods, R.drawable.icon_image_default);
        txt_goods_name.setText(perMiniGroupEntity.getData().getProduct_name());
        txt_group_num.setText(perMiniGroupEntity.getData().getBuy_num() + "人团");
        // `carr_price` must be an integer string, since `parseInt` throws otherwise. Exactly "0"
        // shows the free-shipping label; for example, "8" hides it.
        txt_free_mail.setVisibility(Integer.parseInt(perMiniGroupEntity.getData().getCarr_price()) == 0 ? View.VISIBLE : View.GONE);
        txt_price.setText("拼团¥" + perMiniGroupEntity.getData().getPrice());
        txt_market_price.setText("¥" + perMiniGroupEntity.getData().getS_price());
        // Saving is market price minus group price, passed through `formatDecimalOne`. For
        // example, `s_price` "39.9" and `price` "29.9" give a difference of about 10.
        txt_save_price.setText("¥" + StringUtil.formatDecimalOne(Float.parseFloat(perMiniGroupEntity.getData().getS_price()) - Float.parseFloat(perMiniGroupEntity.getData().getPrice())));
        SpannableStringBuilder builder = new SpannableStringBuilder("团长:" + perMiniGroupEntity.getData().getCaptain_name() + "  坐标:" + perMiniGroupEntity.getData().getCaptain_location());
        // Highlight the "团长:" and "  坐标:" labels
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_C81624)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second label "  坐标:" is five chars, so it starts after the three-char prefix plus
        // the name. For example, with the name "王五" (length 2), the span covers 5 to 10.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_C81624)), 3 + perMiniGroupEntity.getData().getCaptain_name().length(), 8 + perMiniGroupEntity.getData().getCaptain_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_group_info.setText(builder);
        // Status 0 means ended and 1 means in progress. Any other value leaves the state text, the
        // end text and the button text as they were.
        if (perMiniGroupEntity.getData().getStatus() == 0) {
            txt_group_state.setText("已结束");
            txt_group_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_323232));
            txt_group_end.setText("该团已经拼满结束");
            btn_create_group.setText("我要建个团");
        } else if (perMiniGroupEntity.getData().getStatus() == 1) {
            txt_group_state.setText("拼团中");
            txt_group_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_66cc33));
            SpannableStringBuilder txt_group_end_sb = new SpannableStringBuilder("该团" + perMiniGroupEntity.getData().getEnd_time() + "结束");
            // The end time sits after the two-char prefix "该团". With a 10-char end time, the span
            // covers 2 to 12.
            txt_group_end_sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_C81624)), 2, 2 + perMiniGroupEntity.getData().getEnd_time().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_group_end.setText(txt_group_end_sb);
            btn_create_group.setText("一键参团");
        }

        // Missing members are the target size minus those joined, both parsed from strings. For
        // example, a `buy_num` of "5" with a `num` of "3" gives 2.
        int lackPerNum = Integer.parseInt(perMiniGroupEntity.getData().getBuy_num()) - Integer.parseInt(perMiniGroupEntity.getData().getNum());
        String group_num_info = "已有" + perMiniGroupEntity.getData().getNum() + "人参与拼团,还差" + lackPerNum + "人";
        SpannableStringBuilder txt_group_num_sb = new SpannableStringBuilder(group_num_info);
        // Highlight the joined count and the missing count
        txt_group_num_sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_C81624)), 2, 2 + perMiniGroupEntity.getData().getNum().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The joined count is followed by eight fixed chars, so the missing count starts at
        // `num.length() + 10`. For example, in "已有3人参与拼团,还差2人" the span covers 11 to 12.
        txt_group_num_sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_C81624)), perMiniGroupEntity.getData().getNum().length() + 10, perMiniGroupEntity.getData().getNum().length() + 10 + String.valueOf(lackPerNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_group_num_info.setText(txt_group_num_sb);

        // Feeds the other groups to the grid; taps on them are handled by `onItemClick`.
        mAdapter.setData(perMiniGroupEntity.getData().getOther());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rel_look_more:
                startActivity(mContext, MiniGroupActivity.class);
                break;
            case R.id.btn_create_group:
                // A tap before any response has been parsed does nothing.
                if (perMiniGroupEntity == null) break;
                Bundle bundle = new Bundle();
                // Only an in-progress group passes its `buylog_id`, so the dialog joins that
                // group. For an ended group no `buylog_id` is sent, matching the "我要建个团" label.
                if (perMiniGroupEntity.getData().getStatus() == 1)
                    bundle.putInt("buylog_id", perMiniGroupEntity.getData().getId());
                // "json_str" is passed through unchanged from the intent that opened this screen.
                bundle.putString("json_str", getIntent().getStringExtra("json_str"));
                bundle.putString("mini_group_id", perMiniGroupEntity.getData().getGroup_id());
                BottomMiniGroupSubmitInfoDialog.show(getSupportFragmentManager(), bundle);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the grid adapter at the tapped position; a null item opens nothing.
        PerMiniGroupEntity.DataEntity.OtherEntity item = (PerMiniGroupEntity.DataEntity.OtherEntity) parent.getItemAtPosition(position);
        if (item != null) {
            Intent intent = new Intent(mContext, MiniGroupDetailActivity.class);
            // The other group's numeric id is sent as a string extra named "mini_group_id".
            intent.putExtra("mini_group_id", String.valueOf(item.getId()));
            startActivity(intent);
        }
    }


}
