/*
 * Feeds a sticky-header list of store products, with rows grouped under their family name; rows
 * whose family id is 0 are drawn as coupons instead of goods. Quantities are not kept here. Each
 * bind and each tap asks the owning StoreShoppingActivity for the selected count, and the plus and
 * minus buttons call its add and remove methods. A tap on a product image opens a picture dialog,
 * and a tap on a coupon requests that coupon. A successful add also asks the activity to play its
 * animation from the button's position in the window.
 */
package com.alveren.core.ui.adapter.storeshopping;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.storeshopping.ShopGoodsListEntity;
import com.alveren.core.ui.activity.storeshopping.StoreShoppingActivity;
import com.alveren.core.ui.fragment.dialog.ShowStoreGoodsInfoDialog;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.RequestCommonUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GoodsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Typed as the activity rather than a plain Context, because the holders call its cart methods
     * and its fragment manager.
     */
    private StoreShoppingActivity mContext;

    private NumberFormat nf;
    private LayoutInflater mInflater;


    private List<ShopGoodsListEntity.DataEntity.ProductEntity> dataList;

    private final int TYPE_TICKET = 0;
    private final int TYPE_GOODS = 1;


    public GoodsAdapter(StoreShoppingActivity context) {
        this.mContext = context;
        // Uses the device locale's currency format with at most one decimal place, so a price
        // string "12.34" is shown as 12.3 with the locale's currency sign.
        this.nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(1);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header is reused as it is and only its text changes; the cast below requires
        // the layout's root to be a TextView.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_storeshopping_goods_header_view, parent, false);
        }

        /*** 标题显示 */
        ((TextView) convertView).setText(dataList.get(position).getFamily_name());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows with the same family id share one sticky header.
        return dataList.get(position).getFamily_id();
    }

    @Override
    public int getCount() {
        // A null list, before setData is called, counts as empty; the other lookups assume a
        // non-null list has been set.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The two view types, together with getViewTypeCount returning 2, make ListView hand back
        // only a convertView of the same type, which keeps the getTag casts below valid.
        if (getItemViewType(position) == TYPE_TICKET) {

            ItemTicketsViewHolder ticketsViewHolder;
            if (convertView == null) {
                // 只有当前的缓存为null时才进行初始化操作，利用重用来使得ListView更快更省内存
                convertView = mInflater.inflate(R.layout.item_storeshopping_tickets, parent, false);

                ticketsViewHolder = new ItemTicketsViewHolder(convertView);
                convertView.setTag(ticketsViewHolder);
            } else {
                ticketsViewHolder = (ItemTicketsViewHolder) convertView.getTag();
            }
            ShopGoodsListEntity.DataEntity.ProductEntity item = dataList.get(position);
            ticketsViewHolder.bindData(item);

        } else {

            ItemViewHolder holder;
            if (convertView == null) {
                // 只有当前的缓存为null时才进行初始化操作，利用重用来使得ListView更快更省内存
                convertView = mInflater.inflate(R.layout.item_storeshopping_goods, parent, false);

                holder = new ItemViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            ShopGoodsListEntity.DataEntity.ProductEntity item = dataList.get(position);
            holder.bindData(item);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Family id 0 marks a coupon row; any other id is a product.
        return dataList.get(position).getFamily_id() == 0 ? TYPE_TICKET : TYPE_GOODS;
    }


    /*** 展示商品信息 */
    private void toShowStoreGoodsInfoDialog(ShopGoodsListEntity.DataEntity.ProductEntity productEntity) {
        Bundle bundle = new Bundle();
        // The cast requires getImages to return an ArrayList; any other List type throws
        // ClassCastException here.
        bundle.putStringArrayList("pic_list", (ArrayList<String>) productEntity.getImages());
        ShowStoreGoodsInfoDialog.show(mContext.getSupportFragmentManager(), bundle);
    }


    /***显示动画 */
    private Animation getShowAnimation() {
        // Spins the view twice around its centre while it slides in from two of its own widths to
        // the right and fades in, all over 500 ms. getHiddenAnimation plays the same moves in
        // reverse.
        AnimationSet set = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(0f, 720f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);

        TranslateAnimation translate = new TranslateAnimation(RotateAnimation.RELATIVE_TO_SELF, 2f, RotateAnimation.RELATIVE_TO_SELF, 0f, RotateAnimation.RELATIVE_TO_SELF, 0f, RotateAnimation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);

        set.setDuration(500);
        return set;
    }

    /***隐藏动画 */
    private Animation getHiddenAnimation() {

        AnimationSet set = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(0f, 720f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);

        TranslateAnimation translate = new TranslateAnimation(RotateAnimation.RELATIVE_TO_SELF, 0, RotateAnimation.RELATIVE_TO_SELF, 2f, RotateAnimation.RELATIVE_TO_SELF, 0f, RotateAnimation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(alpha);

        set.setDuration(500);
        return set;
    }


    /**
     * Replaces the list by reference and redraws; the list is not copied.
     */
    public void setData(List<ShopGoodsListEntity.DataEntity.ProductEntity> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    /*药品ViewHolder*/
    class ItemViewHolder implements View.OnClickListener {

        private ShopGoodsListEntity.DataEntity.ProductEntity item;

        private LinearLayout linOperGoods;
        private ImageView img;
        private TextView tvAdd;
        private TextView tvCount;
        private TextView tvMinus;
        private TextView name;
        private TextView price;

        public ItemViewHolder(View itemView) {
            img = (ImageView) itemView.findViewById(R.id.img);
            linOperGoods = (LinearLayout) itemView.findViewById(R.id.lin_oper_goods);
            name = (TextView) itemView.findViewById(R.id.tvName);
            price = (TextView) itemView.findViewById(R.id.tvPrice);

            tvCount = (TextView) itemView.findViewById(R.id.count);
            tvMinus = (TextView) itemView.findViewById(R.id.tvMinus);
            tvAdd = (TextView) itemView.findViewById(R.id.tvAdd);

            img.setOnClickListener(this);
            tvMinus.setOnClickListener(this);
            tvAdd.setOnClickListener(this);
        }

        public void bindData(ShopGoodsListEntity.DataEntity.ProductEntity _item) {

            // Kept so that onClick acts on the product last bound to this recycled row.
            item = _item;

            ImageLoaderUtil.displayImage(_item.getPic(), img, R.drawable.icon_image_default);

            // A flag of 0 shows the plain name. Any other value prefixes " RX  " and colours its
            // first four characters (space, R, X, space) white on light blue.
            if (item.getRxFlg() == 0) {
                name.setText(item.getName());
            } else {
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(" RX  " + item.getName());
                spannableBuilder.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.light_blue)), 0, 4,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.white)), 0, 4,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                name.setText(spannableBuilder);
            }
            // The count is copied from the activity into the entity on every bind, so recycled
            // rows show current quantities.
            _item.count = mContext.getSelectedItemCountById(_item.getId());

            tvCount.setText(String.valueOf(_item.count));

            if (_item.getPrice() != null) {
                // Prices arrive as strings. A null price leaves whatever text the recycled view
                // already held, and a non-numeric price makes parseFloat throw
                // NumberFormatException.
                price.setText(nf.format(Float.parseFloat(_item.getPrice())));
            }
            // With nothing selected, only the plus button is shown.
            if (_item.count < 1) {
                tvCount.setVisibility(View.GONE);
                tvMinus.setVisibility(View.GONE);
            } else {
                tvCount.setVisibility(View.VISIBLE);
                tvMinus.setVisibility(View.VISIBLE);

            }
        }


        @Override
        public void onClick(View v) {
            StoreShoppingActivity mActivity = mContext;
            switch (v.getId()) {

                case R.id.img:
                    toShowStoreGoodsInfoDialog(item);
                    break;
                case R.id.tvMinus:
                    int count1 = mActivity.getSelectedItemCountById(item.getId());
                    // A count below 2 means this tap empties the product, so the minus button and
                    // the count are animated away before the removal.
                    if (count1 < 2) {
                        tvMinus.setAnimation(getHiddenAnimation());
                        tvMinus.setVisibility(View.GONE);
                        tvCount.setVisibility(View.GONE);
                    }
                    // The label is set from the local value and not read back from the activity;
                    // for example, a count of 3 shows 2 once remove is called.
                    count1--;

                    mActivity.remove(item, false);
                    tvCount.setText(String.valueOf(count1));
                    break;

                case R.id.tvAdd:
                    int count = mActivity.getSelectedItemCountById(item.getId());
                    // Refuses once the selected count reaches the stock: with getNum() 3 and count
                    // 3, 3 > 2 holds, so the out-of-stock toast shows and nothing is added.
                    if (count > item.getNum() - 1) {
                        MyApplication.getInstance().showToast("库存不足");
                        return;
                    }
                    // Going from 0 to 1 reveals the minus button and the count with the show
                    // animation.
                    if (count < 1) {
                        tvMinus.setAnimation(getShowAnimation());
                        tvMinus.setVisibility(View.VISIBLE);
                        tvCount.setVisibility(View.VISIBLE);
                    }


                    mActivity.add(item, false);

                    count++;
                    tvCount.setText(String.valueOf(count));
                    // The add button's window coordinates become the start point of the activity's
                    // animation.
                    int[] startLocation = new int[2];
                    v.getLocationInWindow(startLocation);
                    mActivity.playAnimation(startLocation);

                    break;
            }
        }
    }


    /*优惠券ViewHolder*/
    class ItemTicketsViewHolder implements View.OnClickListener {

        private ShopGoodsListEntity.DataEntity.ProductEntity item;

        private TextView txtPrice;
        private TextView txtCondition;
        private TextView txtName;
        private TextView txtYxq;

        public ItemTicketsViewHolder(View itemView) {
            txtPrice = (TextView) itemView.findViewById(R.id.txt_price);
            txtCondition = (TextView) itemView.findViewById(R.id.txt_condition);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtYxq = (TextView) itemView.findViewById(R.id.txt_yxq);

            itemView.setOnClickListener(this);
        }

        public void bindData(ShopGoodsListEntity.DataEntity.ProductEntity _item) {
            item = _item;
            txtPrice.setText("¥" + item.getPrice());
            // The description serves as the spending threshold in the condition text, and the
            // validity text is built from the pic field.
            txtCondition.setText("满" + item.getDesc() + "可用");
            txtName.setText(item.getName());
            txtYxq.setText("有效期:" + item.getPic());

        }

        @Override
        public void onClick(View v) {
            // The coupon id is passed as a string, with the activity as context for the request.
            RequestCommonUtil.getUserCoupon(mContext, String.valueOf(item.getId()));
        }
    }

}
