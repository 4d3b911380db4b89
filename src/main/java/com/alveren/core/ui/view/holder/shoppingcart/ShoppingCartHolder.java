/*
 * Shows one shopping-cart product in a list row and lets the user change its quantity or select
 * it. setData stores the bound product in productEntity and fills the views. The minus and plus
 * buttons reach onClick, which posts an addToCart request with a change of -1 or +1, and the
 * checkbox reaches onCheckedChanged. Both paths update the product object and then tell whichever
 * host activity the context is (HomeActivity, ShoppingCartActivity or RxCartActivity) to refresh
 * the cart, passing false after a count change and true after a selection change. The requesting
 * flag blocks further quantity clicks until the current request answers.
 */
package com.alveren.core.ui.view.holder.shoppingcart;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.shoppingcart.ShoppingCartEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.my.RxCartActivity;
import com.alveren.core.ui.activity.my.ShoppingCartActivity;
import com.alveren.core.ui.adapter.shoppingcart.ShoppingCartAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class ShoppingCartHolder extends ViewHolder<ShoppingCartEntity.DataEntity.ProductEntity> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox checkSelect;
    private ImageView imgGoods;
    private TextView txtName;
    private TextView txtPrice;
    private TextView txtNum;
    private TextView txtContent;
    private View view_line;
    /**
     * Supplies the row count for the divider and the "method" value sent with each request.
     */
    private ShoppingCartAdapter myAdapter;
    private Novate novate;
    /**
     * The product this holder currently shows; it changes whenever the recycled row is rebound
     * through setData.
     */
    private ShoppingCartEntity.DataEntity.ProductEntity productEntity;
    /**
     * True from the start of addCartAction until onNext or onError runs; it belongs to the holder,
     * so it also blocks clicks after the row has been rebound to another product.
     */
    private boolean requesting;

    public ShoppingCartHolder(Context context, ShoppingCartAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_shopping_cart);
    }

    @Override
    protected void initViewHolder() {
        checkSelect = (CheckBox) findViewById(R.id.check_select);
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtNum = (TextView) findViewById(R.id.txt_num);
        findViewById(R.id.img_pre).setOnClickListener(this);
        findViewById(R.id.img_next).setOnClickListener(this);
        view_line = findViewById(R.id.view_line);
        checkSelect.setOnCheckedChangeListener(this);
    }

    @Override
    public void setData(int position, ShoppingCartEntity.DataEntity.ProductEntity data) {
        productEntity = data;
        ImageLoaderUtil.displayImage(data.getPic(), imgGoods);
        txtName.setText(data.getName());
        txtContent.setText(data.getPrice_name());
        txtPrice.setText("¥" + data.getPrice());
        txtNum.setText(data.getNum() + "");
        // If the new checked value differs from the box's current one, this fires
        // onCheckedChanged, which writes the same value back to data and notifies the host
        // activity with true.
        checkSelect.setChecked(data.isCheckSelect());
        // Hides the divider only under the last row; with 5 items, position 4 gets INVISIBLE and
        // positions 0 to 3 get VISIBLE.
        view_line.setVisibility(position == myAdapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (requesting) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_pre:
                // The count is read from the shown text, not the entity; from 1 it gives 0 and no
                // request is sent, so this button never takes the quantity below 1.
                int subNum = Integer.parseInt(txtNum.getText().toString()) - 1;
                if (subNum > 0) {
                    addCartAction(-1);
                }
                break;
            case R.id.img_next:
                // A limit of -1 means no limit; otherwise the plus step is sent only while the
                // current count is below the limit, e.g. count 2 with limit 3 is sent, while count
                // 3 shows the limit toast instead.
                if (productEntity.getLimit_num() == -1) {
                    addCartAction(1);
                } else {
                    if (productEntity.getNum() < productEntity.getLimit_num()) {
                        addCartAction(1);
                    } else {
                        MyApplication.showToast("特价商品限购");
                    }
                }
                break;
        }
    }

    /**
     * num is the change to send, -1 or +1 from onClick, not the new total.
     */
    private void addCartAction(final int num){
        requesting = true;
        // Keeps the product bound at the time of the click, so the reply updates that product even
        // if the row is rebound to another one before it arrives.
        final ShoppingCartEntity.DataEntity.ProductEntity item = productEntity;
        String url = HttpUrl.SHOPPING_CART_URL;
        // A new Novate client, with a 10 second connect timeout and no cache, is built for every
        // request.
        novate = new Novate.Builder(mContext)
                .baseUrl(url)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // The common request parameters come first; method, price_id and num are added on top of
        // them.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("method", myAdapter.getMethod());
        parameters.put("price_id", productEntity.getPrice_id());
        parameters.put("num", num);
        novate.post("addToCart", parameters, new BaseSubscriber<ResponseBody>(mContext) {
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                requesting = false;
                MyApplication.showToast("修改数量失败，请重试");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                requesting = false;
                CommonEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The change is applied only when the reply parses and its state is 10. The new
                // count is the item's count plus num, e.g. 3 plus -1 gives 2.
                if (entity != null && entity.getState() == 10) {
                    int resultNum = item.getNum() + num;
                    item.setNum(resultNum);
                    // Only touches the visible count if the holder still shows the same product;
                    // otherwise only the entity changes and the host refresh shows it.
                    if (productEntity == item) {
                        txtNum.setText(resultNum + "");
                    }
                    if (mContext instanceof HomeActivity) {
                        ((HomeActivity)mContext).notifyShoppingCart(false);
                    } else if (mContext instanceof ShoppingCartActivity) {
                        ((ShoppingCartActivity)mContext).notifyShoppingCart(false);
                    } else if (mContext instanceof RxCartActivity) {
                        ((RxCartActivity)mContext).notifyShoppingCart(false);
                    }
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the selection on the product so the host can read it when it recalculates after
        // notifyShoppingCart(true).
        productEntity.setCheckSelect(isChecked);
        if (mContext instanceof HomeActivity) {
            ((HomeActivity)mContext).notifyShoppingCart(true);
        } else if (mContext instanceof ShoppingCartActivity) {
            ((ShoppingCartActivity)mContext).notifyShoppingCart(true);
        } else if (mContext instanceof RxCartActivity) {
            ((RxCartActivity)mContext).notifyShoppingCart(true);
        }
    }
}
