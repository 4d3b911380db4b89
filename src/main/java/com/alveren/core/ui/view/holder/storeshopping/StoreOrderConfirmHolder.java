/*
 * Shows one read-only product line on an order confirmation list: image, name, price label, price
 * and count. setData runs for each row and, for a product whose rx flag is not 0, puts an RX badge
 * before the name, drawn with text spans.
 */
package com.alveren.core.ui.view.holder.storeshopping;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.storeshopping.StoreOrderConfirmEntity;
import com.alveren.core.ui.adapter.storeshopping.order.StoreOrderConfirmAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class StoreOrderConfirmHolder extends ViewHolder<StoreOrderConfirmEntity.DataEntity.ProductEntity> {

    private ImageView imgGoods;
    private TextView txtName;
    private TextView txtPrice;
    private TextView txtNum;
    private TextView txtContent;

    private StoreOrderConfirmAdapter myAdapter;

    public StoreOrderConfirmHolder(Context context, StoreOrderConfirmAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_order_confirm);
    }

    @Override
    protected void initViewHolder() {
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtNum = (TextView) findViewById(R.id.txt_num);
    }

    @Override
    public void setData(int position, StoreOrderConfirmEntity.DataEntity.ProductEntity data) {
        ImageLoaderUtil.displayImage(data.getPic(), imgGoods);
        // Only a flag of exactly 0 shows the plain name; any other value takes the badge branch.
        if (data.getRxFlg() == 0) {
            txtName.setText(data.getName());
        } else {
            // The prefix is space, R, X, space, space; e.g. name "Aspirin" becomes " RX  Aspirin",
            // and the spans below cover indices 0 to 3, " RX ", leaving the fifth character as a
            // gap before the name.
            SpannableStringBuilder style = new SpannableStringBuilder(" RX  " + data.getName());
            style.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.light_blue)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // White text over the light blue background forms the badge; EXCLUSIVE_INCLUSIVE only
            // matters if text were later inserted at index 4, which would then also turn white.
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.white)), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            txtName.setText(style);
        }

        txtContent.setText(data.getPrice_name());
        txtPrice.setText("¥" + data.getPrice());
        // The count is shown as "x" followed by the number, e.g. "x2".
        txtNum.setText("x" + data.getNum());
    }
}
