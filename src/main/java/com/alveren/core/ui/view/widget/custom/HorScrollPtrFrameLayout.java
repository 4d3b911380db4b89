/*
 * Judges each gesture once, at the first move past the touch slop, as horizontal or not. For a
 * horizontal gesture, events go through dispatchTouchEventSupper rather than PtrFrameLayout's own
 * dispatchTouchEvent. The state is reset on each down, so every gesture is judged afresh.
 */
package com.alveren.core.ui.view.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * PtrFrameLayout that leaves a mostly-horizontal drag to its children, so banners and horizontal
 * lists inside it can be swiped without starting a pull.
 */
public class HorScrollPtrFrameLayout extends PtrFrameLayout {
    private float mStartX, mStartY;
    private boolean mDecided, mHorizontal;
    private int mTouchSlop;

    public HorScrollPtrFrameLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorScrollPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorScrollPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mStartX = e.getX();
            mStartY = e.getY();
            mDecided = false;
            mHorizontal = false;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && !mDecided) {
            float dx = Math.abs(e.getX() - mStartX);
            float dy = Math.abs(e.getY() - mStartY);
            // Until either distance passes the slop nothing is decided and events take the normal
            // path. Equal distances count as vertical.
            if (dx > mTouchSlop || dy > mTouchSlop) {
                mDecided = true;
                mHorizontal = dx > dy;
            }
        }
        // Once a gesture is judged horizontal, every later event up to the next down, including
        // the up, takes this path.
        if (mHorizontal) {
            return dispatchTouchEventSupper(e);
        }
        return super.dispatchTouchEvent(e);
    }
}
