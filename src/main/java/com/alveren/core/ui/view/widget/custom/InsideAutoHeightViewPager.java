package com.alveren.core.ui.view.widget.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager inside a scroll view whose height follows the page shown. Each page registers its
 * view with setObjectForPosition; resetHeight switches to the height of another page.
 */
public class InsideAutoHeightViewPager extends ViewPager {
    private Map<Integer, View> mViews = new HashMap<>();
    private int mPosition;

    public InsideAutoHeightViewPager(Context context) {
        super(context);
    }

    public InsideAutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        mViews.put(position, view);
    }

    public void resetHeight(int position) {
        mPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = mViews.get(mPosition);
        if (view != null) {
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
