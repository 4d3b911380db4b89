package com.alveren.core.ui.adapter.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alveren.R;
import com.alveren.core.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Picture pager of one store goods in its info dialog.
 */
public class StoreGoodsPicPagerAdapter extends PagerAdapter {
    private List<String> mData;
    private LayoutInflater mInflater;

    public StoreGoodsPicPagerAdapter(Context context, List<String> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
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
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.item_mall_ad, container, false);
        ImageLoaderUtil.displayImage(mData.get(position), (ImageView) view.findViewById(R.id.img_ad));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
