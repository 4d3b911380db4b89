/*
 * Binds one promotion row of the goods detail screen, showing the promotion type and its name. The
 * owning adapter's isLimit flag picks between a compact one-line form and an expanded form with
 * vertical spacing around the type label.
 */
package com.alveren.core.ui.view.holder.mall;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.mall.GoodsDetailEntity;
import com.alveren.core.ui.adapter.mall.GoodsDetailGoodsActAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 复用布局(商品详情-商品活动)
 */
public class GoodsDetailGoodsActHolder extends ViewHolder<GoodsDetailEntity.DataEntity.PromotionEntity> {
    private TextView                    txtActType;     //活动类型
    private TextView                    txtActContent;  //活动内容

    private GoodsDetailGoodsActAdapter  myAdapter;

    public GoodsDetailGoodsActHolder(Context context, GoodsDetailGoodsActAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_goods_detail_goods_act);
    }

    @Override
    protected void initViewHolder() {
        txtActType = (TextView)findViewById(R.id.txt_act_type);
        txtActContent = (TextView)findViewById(R.id.txt_act_content);
    }

    @Override
    public void setData(int position, final GoodsDetailEntity.DataEntity.PromotionEntity data) {
        txtActType.setText(data.getType());
        txtActContent.setText(data.getName());
        // In limit mode a long promotion name is cut to a single line that ends in an ellipsis.
        if (myAdapter.isLimit()) { //限制1行
            txtActContent.setLines(1);
            txtActContent.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            // The type label gets fresh WRAP_CONTENT params, which replace any size, margins or
            // RelativeLayout rules it had from the layout file. The margins are 20 pixels above
            // and below, not dp, so the spacing changes with screen density.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 20, 0, 20);
            txtActType.setLayoutParams(lp);
        }
    }

}
