/*
 * Feeds a ViewPager of banner images. Each page inflates one item_mall_ad view, loads the banner
 * picture into it and, on tap, opens either the goods detail screen or a web page depending on the
 * banner's URL. The list is kept as given, so getCount follows its current size. Pages are added
 * to and removed from the container directly, and the view itself serves as the page key.
 */
package com.alveren.core.ui.adapter.syt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alveren.R;
import com.alveren.core.entity.syt.IncenseEntity;
import com.alveren.core.ui.activity.common.WebActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.syt.IncenseActivity;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.ToolUtils;

import java.util.List;

public class IncenseAdPagerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<IncenseEntity.DataEntity.BannerEntity> mData = null;

    public IncenseAdPagerAdapter(Context context, List<IncenseEntity.DataEntity.BannerEntity> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself, so a plain identity check matches a
        // page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching to the container, because the addView call below does the
        // attaching.
        View convertView = mInflater.inflate(R.layout.item_mall_ad, container, false);
        ImageView imgAd = (ImageView) convertView.findViewById(R.id.img_ad);
        ImageLoaderUtil.displayImage(mData.get(position).getPic(), imgAd);
        imgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mData.get(position).getUrl();
                if (ToolUtils.isProductUrl(url)) {
                    Bundle bundle = new Bundle();
                    // The goods id is the text between the first dash and the next dot: a second
                    // segment of 1024.html gives id 1024.
                    int goodsId = Integer.parseInt(url.split("-")[1].substring(0, url.split("-")[1].indexOf(".")));
                    bundle.putInt("mall_goods_id", goodsId);
                    ((IncenseActivity) mContext).startActivity(mContext, GoodsDetailActivity.class, bundle);
                } else {
                    // Any URL that isProductUrl does not accept opens in the web screen, with the
                    // banner title as the page title.
                    Bundle bundle = new Bundle();
                    bundle.putString("common_web_title", mData.get(position).getTitle());
                    bundle.putString("common_web_url", url);
                    ((IncenseActivity) mContext).startActivity(mContext, WebActivity.class, bundle);
                }
            }
        });
        // The view must be added here, because destroyItem later removes exactly the object
        // returned from this method.
        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
