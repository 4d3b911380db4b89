/*
 * Renders one community group-buy order and drives its single action button by order state.
 * setData stores the entity and its state code, then getStateHint maps the code to a label and, as
 * a side effect, sets the button's text and visibility. On click, rightAction branches on the same
 * code: 10 opens payment for price plus freight, 20 opens the user's own group with address and
 * product data as JSON, and 40 opens a web page with the tracking URL. Both methods therefore rely
 * on setData having run first.
 */
package com.alveren.core.ui.view.holder.minigroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.minigroup.MiniGroupDetailEntity;
import com.alveren.core.entity.minigroup.MiniGroupOrderListEntity;
import com.alveren.core.ui.activity.common.WebActivity;
import com.alveren.core.ui.activity.minigroup.PerMiniGroupActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.adapter.minigroup.MiniGroupOrderListAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.StringUtil;

/**
 * 小区拼团订单
 */

public class MiniGroupOrderListHolder extends ViewHolder<MiniGroupOrderListEntity.DataEntity> implements View.OnClickListener {
    private MiniGroupOrderListAdapter myAdapter;
    private TextView txtOrderNum, txtState, txtGoodsTitle, txtGroupPrice, txtCarrPrice, txtReceiver, txtPhone, txtAddress;
    private CusButton btnRight;
    private ImageView imgGoods;
    /**
     * Last bound order; rightAction reads its ids, prices and address.
     */
    private MiniGroupOrderListEntity.DataEntity entity;
    /**
     * Raw state code string, compared with equals, so only the exact values "10", "20", "30" and
     * "40" are recognized.
     */
    private String state;

    public MiniGroupOrderListHolder(Context context, MiniGroupOrderListAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_minigroup_order_list);
    }

    @Override
    protected void initViewHolder() {
        txtOrderNum = (TextView) findViewById(R.id.txt_order_num);
        txtState = (TextView) findViewById(R.id.txt_state);
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        txtGoodsTitle = (TextView) findViewById(R.id.txt_goods_title);
        txtGroupPrice = (TextView) findViewById(R.id.txt_group_price);
        txtCarrPrice = (TextView) findViewById(R.id.txt_carr_price);
        txtReceiver = (TextView) findViewById(R.id.txt_receiver);
        txtPhone = (TextView) findViewById(R.id.txt_phone);
        txtAddress = (TextView) findViewById(R.id.txt_address);
        btnRight = (CusButton) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void setData(int position, MiniGroupOrderListEntity.DataEntity data) {
        entity = data;
        state = data.getState();
        txtOrderNum.setText("单号：" + data.getOrdnum());
        // Runs after state is assigned because getStateHint reads it and updates btnRight before
        // it returns the label.
        txtState.setText(getStateHint());
        ImageLoaderUtil.displayImage(data.getPic(), imgGoods, R.drawable.icon_image_default);
        txtGoodsTitle.setText(data.getProduct_name());
        txtGroupPrice.setText("团价：¥" + data.getPrice());
        txtCarrPrice.setText("运费：¥" + data.getCarr_price());
        txtReceiver.setText(data.getAddr_name());
        txtPhone.setText(data.getAddr_tel());
        txtAddress.setText(data.getAddr_address());
    }

    private String getStateHint() {
        // Any state outside the four codes returns an empty label and leaves the button's text and
        // visibility as the previous binding set them.
        String temp = "";
        if (state.equals("10")) {
            temp = "待付款";
            btnRight.setText("立即付款");
            btnRight.setVisibility(View.VISIBLE);
        } else if (state.equals("20")) {
            temp = "拼团中";
            btnRight.setText("查看我的团");
            btnRight.setVisibility(View.VISIBLE);
        } else if (state.equals("30")) {
            temp = "已成团";
            // An order whose group has formed has no action, so the button is hidden.
            btnRight.setVisibility(View.GONE);
        } else if (state.equals("40")) {
            temp = "已发货";
            btnRight.setText("查看物流");
            btnRight.setVisibility(View.VISIBLE);
        }
        return temp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                rightAction();
                break;
        }
    }

    private void rightAction() {
        // Branches mirror getStateHint; state 30 has none because its button is hidden.
        if (state.equals("10")) {
            Bundle bundle = new Bundle();
            // Source marker read by the payment screen.
            bundle.putInt("from_activity_type", 2);
            bundle.putString("order_num", entity.getOrdnum());
            // Group price and freight are parsed as floats and added, e.g. "19.9" and "5" sum to
            // about 24.9 before StringUtil.formatDecimalOne formats the result; a non-numeric
            // value throws NumberFormatException.
            String totalPrice = StringUtil.formatDecimalOne(Float.parseFloat(entity.getPrice()) + Float.parseFloat(entity.getCarr_price()));
            bundle.putString("total_price", totalPrice);
            Intent intent = new Intent(mContext, OrderPayActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else if (state.equals("20")) {
            Bundle bundle = new Bundle();
            // Appending an empty string turns the captain id into a String whatever its type.
            bundle.putString("buy_id", entity.getCaptain_id() + "");
            //需要把地址信息、产品信息封装成json发给下个页面
            MiniGroupDetailEntity miniGroupDetailEntity = new MiniGroupDetailEntity();
            MiniGroupDetailEntity.DataEntity dataEntity = new MiniGroupDetailEntity.DataEntity();
            //封装地址
            MiniGroupDetailEntity.DataEntity.AddressEntity addressEntity = new MiniGroupDetailEntity.DataEntity.AddressEntity();
            addressEntity.setName(entity.getAddr_name());
            addressEntity.setMobile(entity.getAddr_tel());
            addressEntity.setProvince(entity.getProvince());
            addressEntity.setCity(entity.getCity());
            addressEntity.setArea(entity.getArea());
            addressEntity.setAddress(entity.getAddress());
            // Both the display names and the ids of city and area are copied.
            addressEntity.setCityId(entity.getCityId());
            addressEntity.setAreaId(entity.getAreaId());
            dataEntity.setAddress(addressEntity);
            //封装产品
            MiniGroupDetailEntity.DataEntity.ProductInfoEntity productInfoEntity = new MiniGroupDetailEntity.DataEntity.ProductInfoEntity();
            productInfoEntity.setPrice(entity.getPrice());
            productInfoEntity.setCarr_price(entity.getCarr_price());
            dataEntity.setProductInfo(productInfoEntity);
            miniGroupDetailEntity.setData(dataEntity);
            //封装完毕，开始转化并添加参数
            bundle.putString("json_str", new Gson().toJson(miniGroupDetailEntity));
            bundle.putString("mini_group_id", entity.getGroup_id());

            Intent intent = new Intent(mContext, PerMiniGroupActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else if (state.equals("40")) {
            // An empty tracking URL shows a toast instead of opening the web page.
            if (entity.getUrl().equals("")) {
                MyApplication.showToast("暂无物流信息");
                return;
            }
            Bundle bundle = new Bundle();
            // The shared web screen reads the title and URL from these extras.
            bundle.putString("common_web_title", "物流信息查询");
            bundle.putString("common_web_url", entity.getUrl());
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }
}
