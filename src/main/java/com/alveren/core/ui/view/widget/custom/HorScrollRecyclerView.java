/*
 * Tells its parent not to intercept from the moment a touch goes down. On each move the parent may
 * intercept again only if that move's vertical step is larger than its horizontal step. mLastX and
 * mLastY hold the previous event's position, so each move is compared with the event just before
 * it, not with the down.
 */
package com.alveren.core.ui.view.widget.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that keeps mostly-horizontal drags from being taken by its parent.
 */
public class HorScrollRecyclerView extends RecyclerView {
    private float mLastX, mLastY;

    public HorScrollRecyclerView(Context context) {
        super(context);
    }

    public HorScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(
                        Math.abs(ev.getX() - mLastX) >= Math.abs(ev.getY() - mLastY));
                break;
        }
        // Recorded after the switch so the comparison above uses the previous event's position.
        mLastX = ev.getX();
        mLastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }
}
