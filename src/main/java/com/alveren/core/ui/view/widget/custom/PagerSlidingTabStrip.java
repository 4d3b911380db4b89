/*
 * Builds one TextView tab per adapter page in a horizontal LinearLayout and draws a bar under them
 * that slides between tabs, with thin dividers between tabs. setViewPager builds the tabs and
 * hooks mPageListener into the pager. onPageScrolled supplies the position and offset for the bar.
 * onPageSelected recolours the selected tab and scrolls it toward the centre. Tab padding and
 * expansion apply only to tabs that a later setViewPager builds, so those setters must be called
 * before it.
 */
package com.alveren.core.ui.view.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveren.R;

/**
 * Row of tabs, one per page title of a ViewPager, with a line under the current tab that follows
 * the swipe. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * mCurrentPosition and mCurrentOffset give the tab the bar starts from and how far, from 0 to
     * 1, it has slid toward the next tab. mSelectedPosition is the tab drawn in the highlight
     * colour. The two can differ while a swipe is under way.
     */
    private int mCurrentPosition;
    private float mCurrentOffset;
    private int mSelectedPosition;

    private int mIndicatorColor = 0xFF666666;
    private int mDividerColor = 0x1A000000;
    private int mTextColor = 0xFF666666;
    /**
     * Bar height and tab side padding are in pixels.
     */
    private int mIndicatorHeight = 8;
    private int mTabPadding = 24;
    private boolean mShouldExpand;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport stretches the tab row to the strip's width when the tabs are narrower,
        // which expanded tabs need in order to share that width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; turning drawing on makes the bar and dividers
        // appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Removing the listener before adding it keeps a repeated call on the same pager from
        // registering it twice.
        pager.removeOnPageChangeListener(mPageListener);
        pager.addOnPageChangeListener(mPageListener);
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The pager must already have its adapter, since getAdapter is read here.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(14);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Expanded tabs get zero width and equal weight, so they split the row evenly.
            // Otherwise each tab is as wide as its text plus padding.
            mTabsContainer.addView(tab, mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    /**
     * Jumps straight to a tab without a swipe: the bar lands on it with no offset, and it becomes
     * the highlighted tab.
     */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        mSelectedPosition = position;
        mCurrentOffset = 0;
        updateTabStyles();
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        mIndicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        mIndicatorColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        mDividerColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setTextColorResource(int resId) {
        mTextColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        mTabPadding = paddingPx;
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
    }

    private void updateTabStyles() {
        // The selected tab always takes the color_CA1524 resource, so setTextColorResource changes
        // only the other tabs.
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == mSelectedPosition
                    ? ContextCompat.getColor(getContext(), R.color.color_CA1524) : mTextColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        // There is nothing to draw before tabs exist, or when the stored position is past the last
        // tab.
        if (count == 0 || mCurrentPosition >= count) {
            return;
        }
        int height = getHeight();
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Mid-swipe, both edges move in a straight line toward the next tab's edges. With the
        // current tab at 0..100, the next at 100..260 and offset 0.5, the bar runs from 50 to 180.
        if (mCurrentOffset > 0 && mCurrentPosition < count - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left += mCurrentOffset * (next.getLeft() - left);
            right += mCurrentOffset * (next.getRight() - right);
        }
        mPaint.setColor(mIndicatorColor);
        // The bar sits on the bottom edge, mIndicatorHeight pixels tall.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
        mPaint.setColor(mDividerColor);
        for (int i = 0; i < count - 1; i++) {
            int x = mTabsContainer.getChildAt(i).getRight();
            // Each divider is 1 px wide at a tab's right edge and covers the middle half of the
            // height. No divider follows the last tab.
            canvas.drawRect(x, height / 4, x + 1, height * 3 / 4, mPaint);
        }
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called again and again during a swipe with the left page and the fraction of the way
            // to the next page, so the bar follows the finger.
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            updateTabStyles();
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls so the tab's centre lines up with the strip's centre.
                // HorizontalScrollView limits the target to the scrollable range, so tabs near
                // either end stop short of the centre.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    };
}
