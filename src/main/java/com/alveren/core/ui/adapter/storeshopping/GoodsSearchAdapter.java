/*
 * Lists search-result products in a RecyclerView and lets the user change how many of each are
 * selected. The adapter shows whatever list setData last gave it. Each ViewHolder binds one
 * product and reads its selected count from the hosting StoreGoodsSearchActivity, which holds the
 * selection. Plus and minus taps go through the activity's add and remove, and the row then
 * updates its own count text. When the count crosses zero, the row shows or hides the minus button
 * and the count with a spin-slide-fade animation. Tapping the image opens a dialog built from the
 * product's image list.
 */
package com.alveren.core.ui.adapter.storeshopping;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.storeshopping.ShopGoodsListEntity;
import com.alveren.core.ui.activity.storeshopping.StoreGoodsSearchActivity;
import com.alveren.core.ui.fragment.dialog.ShowStoreGoodsInfoDialog;
import com.alveren.core.utils.ImageLoaderUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsSearchAdapter extends RecyclerView.Adapter<GoodsSearchAdapter.ViewHolder> {
    private NumberFormat nf;
    private StoreGoodsSearchActivity activity;
    private LayoutInflater mInflater;
    private List<ShopGoodsListEntity.DataEntity.ProductEntity> dataList;

    public GoodsSearchAdapter(StoreGoodsSearchActivity activity) {
        this.activity = activity;
        // A currency formatter in the default locale, limited to one fraction digit, so every
        // price shows at most one decimal place.
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(1);
        mInflater = LayoutInflater.from(activity);
        // Starts empty, so getItemCount returns 0 before setData is first called.
        dataList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_storeshopping_goods, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShopGoodsListEntity.DataEntity.ProductEntity item = dataList.get(position);
        holder.bindData(item);
    }

    @Override
    public int getItemCount() {
        // A null list passed to setData gives zero rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    public void setData(List<ShopGoodsListEntity.DataEntity.ProductEntity> list) {
        // Keeps the caller's list reference, not a copy, so later changes to that list show up on
        // the next redraw.
        dataList = list;
        notifyDataSetChanged();
    }

    /**
     * Each holder remembers the product last bound in item, and every click handler acts on it, so
     * bindData must run before any click can be handled.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView img;
        private LinearLayout linOperGoods;
        private TextView name;
        private TextView price;
        private TextView tvMinus;
        private TextView tvAdd;
        private TextView tvCount;
        private ShopGoodsListEntity.DataEntity.ProductEntity item;

        public ViewHolder(View itemView) {
            super(itemView);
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

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img: {
                    toShowStoreGoodsInfoDialog(item);
                    break;
                }
                case R.id.tvMinus: {
                    // The count is read before remove is called, so the row must work out the new
                    // value itself: at count 1 it hides the minus button and the count and then
                    // shows "0", and at count 3 it just shows "2".
                    int count = activity.getSelectedItemCountById(item.getId());
                    if (count < 2) {
                        tvMinus.setAnimation(getHiddenAnimation());
                        tvMinus.setVisibility(View.GONE);
                        tvCount.setVisibility(View.GONE);
                    }
                    activity.remove(item, false);
                    tvCount.setText(String.valueOf(count - 1));

                    break;
                }
                case R.id.tvAdd: {
                    int count = activity.getSelectedItemCountById(item.getId());
                    // Stops adding once the count has reached the stock level: with getNum() 3 and
                    // count 3, 3 > 2 shows a toast and returns before add is called.
                    if (count > item.getNum() - 1) {
                        MyApplication.getInstance().showToast("库存不足");
                        return;
                    }
                    // For the first unit (count 0), the minus button and the count are revealed
                    // with the show animation before the count becomes 1.
                    if (count < 1) {
                        tvMinus.setAnimation(getShowAnimation());
                        tvMinus.setVisibility(View.VISIBLE);
                        tvCount.setVisibility(View.VISIBLE);
                    }
                    activity.add(item, false);
                    tvCount.setText(String.valueOf(count + 1));

                    // The tapped add button's position in window coordinates is handed to the
                    // activity's playAnimation.
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    activity.playAnimation(location);
                    break;
                }
            }
        }

        private void toShowStoreGoodsInfoDialog(ShopGoodsListEntity.DataEntity.ProductEntity productEntity) {
            Bundle bundle = new Bundle();
            // The cast requires getImages() to return an ArrayList at runtime; any other List type
            // throws ClassCastException.
            bundle.putStringArrayList("pic_list", (ArrayList<String>) productEntity.getImages());
            ShowStoreGoodsInfoDialog.show(activity.getSupportFragmentManager(), bundle);
        }

        private Animation getShowAnimation() {
            // Passing true makes the rotate, translate and alpha parts share the set's
            // interpolator, and the 500 ms duration set below applies to all three.
            AnimationSet set = new AnimationSet(true);

            // Spins twice around the view's centre while sliding in from two of its own widths to
            // the right and fading in.
            RotateAnimation rotate = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            set.addAnimation(rotate);

            TranslateAnimation transAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            set.addAnimation(transAnim);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            set.addAnimation(alphaAnimation);
            set.setDuration(500);
            return set;
        }

        private Animation getHiddenAnimation() {
            AnimationSet set = new AnimationSet(true);

            // The mirror of the show animation: it spins twice while sliding from its place to two
            // widths right and fading out.
            RotateAnimation rotate = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            set.addAnimation(rotate);

            TranslateAnimation transAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            set.addAnimation(transAnim);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            set.addAnimation(alphaAnimation);
            set.setDuration(500);
            return set;
        }

        public void setData(List<ShopGoodsListEntity.DataEntity.ProductEntity> list) {
            dataList = list;
            notifyDataSetChanged();
        }

        /**
         * Called on every bind, including for recycled holders, so each view state below is set
         * explicitly instead of relying on what the holder showed before.
         */
        public void bindData(ShopGoodsListEntity.DataEntity.ProductEntity item) {
            this.item = item;
            ImageLoaderUtil.displayImage(item.getPic(), img, R.drawable.icon_image_default);
            if (item.getRxFlg() == 0) {
                name.setText(item.getName());
            } else {
                // The prefix " RX  " is five characters long, so the 0 to 4 spans style the
                // leading space, R, X and one space, and the last space separates the styled tag
                // from the name.
                SpannableStringBuilder styledText = new SpannableStringBuilder(" RX  " + item.getName());
                BackgroundColorSpan bgSpan = new BackgroundColorSpan(ContextCompat.getColor(activity, R.color.light_blue));
                styledText.setSpan(bgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                //设置指定位置文字的颜色
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.white));
                styledText.setSpan(colorSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                name.setText(styledText);
            }
            // The count is fetched from the activity on every bind and also stored on the product,
            // so the row matches the current selection even after it scrolls away and back.
            item.count = activity.getSelectedItemCountById(item.getId());
            tvCount.setText(String.valueOf(item.count));
            // The price text is cleared when no price is present.
            if (item.getPrice() != null) {
                // A price string that is not a number makes parseFloat throw
                // NumberFormatException.
                price.setText(nf.format(Float.parseFloat(item.getPrice())));
            } else {
                price.setText("");
            }

            // Both branches are needed because recycled holders keep whatever visibility they had
            // for a previous product.
            if(item.count<1){
                tvCount.setVisibility(View.GONE);
                tvMinus.setVisibility(View.GONE);
            }
            else{
                tvCount.setVisibility(View.VISIBLE);
                tvMinus.setVisibility(View.VISIBLE);
            }
        }
    }
}
