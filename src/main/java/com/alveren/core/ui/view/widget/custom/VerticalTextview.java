/*
 * Once startAutoScroll runs, shows the next string of mTextList every mStillTime milliseconds and
 * goes back to the first after the last. setText(size, padding, colour) must come first, since it
 * installs the factory whose makeView builds the child TextViews. Without those children mScroll
 * shows nothing but keeps rescheduling itself. setAnimTime sets up the slide in from below and out
 * the top, and a tap reports the index of the entry shown.
 */
package com.alveren.core.ui.view.widget.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line text that scrolls up to the next entry of its list every few seconds.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private float mTextSize = 15;
    private int mPadding = 5;
    private int mTextColor = 0xFF000000;
    private long mStillTime = 3000;
    private List<String> mTextList = new ArrayList<>();
    /**
     * Index of the entry on screen. -1 means none yet, so taps are ignored and the first step
     * lands on entry 0.
     */
    private int mIndex = -1;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public VerticalTextview(Context context) {
        super(context);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextList(List<String> textList) {
        mTextList = textList;
        // Resetting the index makes the next step show the first entry of the new list.
        mIndex = -1;
    }

    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        mTextColor = textColor;
        // setFactory makes the switcher's two child views at once, and a second call would try to
        // add more than the two children ViewSwitcher allows. So only the first call installs it,
        // and children already made keep their old style.
        if (getChildCount() == 0) {
            setFactory(this);
        }
    }

    public void setTextStillTime(long time) {
        mStillTime = time;
    }

    public void setAnimTime(long animDuration) {
        // The incoming text starts one own height below its place and slides up into it. The
        // outgoing text slides from its place to one height above, so the text scrolls upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void startAutoScroll() {
        // Removing first stops a repeated call from running two loops at different phases.
        removeCallbacks(mScroll);
        post(mScroll);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(mPadding, mPadding, mPadding, mPadding);
        textView.setTextColor(mTextColor);
        textView.setTextSize(mTextSize);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reports the current index, not the text of the view tapped; both
                // children use the same logic.
                if (mOnItemClickListener != null && mIndex >= 0) {
                    mOnItemClickListener.onItemClick(mIndex);
                }
            }
        });
        return textView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mScroll);
    }

    private Runnable mScroll = new Runnable() {
        @Override
        public void run() {
            // With a null or empty list, or before setText has made the children, nothing changes,
            // but the loop still reschedules itself.
            if (mTextList != null && mTextList.size() > 0 && getChildCount() > 0) {
                mIndex = (mIndex + 1) % mTextList.size();
                setText(mTextList.get(mIndex));
            }
            // Posted on the view, so it runs on the UI thread; onDetachedFromWindow removes it.
            postDelayed(this, mStillTime);
        }
    };
}
