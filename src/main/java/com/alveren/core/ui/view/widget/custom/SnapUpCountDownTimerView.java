/*
 * Keeps the remaining time as a count of seconds and shows it as hh:mm:ss. Once start posts mTick,
 * one second is taken off each second on the view's own message queue. mTick posts itself again
 * while time is left and calls timeStop when the count reaches zero. Detaching from the window
 * removes any pending tick.
 */
package com.alveren.core.ui.view.widget.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Shows the time left as hh:mm:ss and counts it down once a second after start. At zero it tells
 * the ObserverTime.
 */
public class SnapUpCountDownTimerView extends AppCompatTextView {
    private int mSeconds;
    private ObserverTime mObserverTime;

    public interface ObserverTime {
        void timeStop();
    }

    public SnapUpCountDownTimerView(Context context) {
        super(context);
    }

    public SnapUpCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapUpCountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setObserverTime(ObserverTime observerTime) {
        mObserverTime = observerTime;
    }

    public void setTime(int hour, int minute, int second) {
        // Minutes and seconds are not limited to 0..59: setTime(0, 90, 0) gives 5400 seconds and
        // shows 01:30:00.
        mSeconds = hour * 3600 + minute * 60 + second;
        showTime();
    }

    public void start() {
        // Removing first keeps repeated start calls from running two ticks at once.
        removeCallbacks(mTick);
        postDelayed(mTick, 1000);
    }

    private void showTime() {
        // Hours do not wrap, so 100 hours or more print with three digits.
        setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mSeconds / 3600, mSeconds / 60 % 60, mSeconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTick);
    }

    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The second test comes after the decrement, so the observer is told on the same tick
            // that shows 00:00:00. A run that finds zero already calls it straight away.
            if (mSeconds > 0) {
                mSeconds--;
                showTime();
            }
            if (mSeconds > 0) {
                postDelayed(this, 1000);
            } else if (mObserverTime != null) {
                mObserverTime.timeStop();
            }
        }
    };
}
