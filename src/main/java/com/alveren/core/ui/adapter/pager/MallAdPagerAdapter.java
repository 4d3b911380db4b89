/*
 * Supplies the mall ViewPager with one banner page for each MallHomeEntity banner entry. Each page
 * inflates item_mall_ad and loads the banner picture into its image. A tap launches
 * GoodsDetailActivity with a goods id cut out of the URL, or otherwise WebActivity with the
 * banner's title and URL. The inflated page view doubles as the key object, matched by identity in
 * isViewFromObject and removed in destroyItem.
 */
package com.alveren.core.ui.adapter.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alveren.R;
import com.alveren.core.entity.mall.MallHomeEntity;
import com.alveren.core.ui.activity.common.WebActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.mall.MallActivity;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.ToolUtils;

import java.util.List;

public class MallAdPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<MallHomeEntity.DataEntity.BannersEntity> mData = null;
    private LayoutInflater mInflater;

    /**
     * The list is held by reference and must be non-null, since getCount calls size on it. The
     * context must be a MallActivity, because clicks cast it to reach its three-argument
     * startActivity.
     */
    public MallAdPagerAdapter(Context context, List<MallHomeEntity.DataEntity.BannersEntity> mData) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mInflater.inflate(R.layout.item_mall_ad, container, false);
        ImageView img = (ImageView) view.findViewById(R.id.img_ad);
        ImageLoaderUtil.displayImage(mData.get(position).getPic(), img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reading the entry inside onClick means the URL comes from the list as it stands
                // when tapped, not as it was when the page was built.
                String url = mData.get(position).getUrl();
                if (ToolUtils.isProductUrl(url)) {
                    Bundle args = new Bundle();
                    // The goods id is the second "-"-separated piece cut before its first ".". For
                    // example, "p-7.html" yields "7.html", then "7", then 7. A piece lacking a "."
                    // or holding non-digits throws here.
                    args.putInt("mall_goods_id", Integer.parseInt(url.split("-")[1].substring(0, url.split("-")[1].indexOf("."))));
                    ((MallActivity) mContext).startActivity(mContext, GoodsDetailActivity.class, args);
                } else {
                    Bundle args = new Bundle();
                    args.putString("common_web_title", mData.get(position).getTitle());
                    args.putString("common_web_url", url);
                    ((MallActivity) mContext).startActivity(mContext, WebActivity.class, args);
                }
            }
        });
        // Because inflation did not attach the view, the page is added to the container here, and
        // the same view is returned as its key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
