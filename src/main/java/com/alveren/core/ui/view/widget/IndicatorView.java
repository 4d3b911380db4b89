/*
 * Draws one small circle per page, spaced 12 dp apart and centred in the view, with the circle at
 * mCurr in red and the others in light grey. updateTotal changes the number of dots and so the
 * wanted width, which is why it asks for a new layout; setCurr only repaints.
 */
package com.alveren.core.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots under a banner. updateTotal sets the number of dots, setCurr marks one.
 */
public class IndicatorView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTotal;
    private int mCurr;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateTotal(int total) {
        mTotal = total;
        requestLayout();
        invalidate();
    }

    public void setCurr(int curr) {
        mCurr = curr;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 12 dp of width per dot and 8 dp of height, and resolveSize lets the parent's
        // spec cap or override these. At density 2 with five dots that asks for 120 by 16 px.
        setMeasuredDimension(resolveSize((int) (mTotal * 12 * density), widthMeasureSpec),
                resolveSize((int) (8 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float gap = 12 * density;
        // Centre of the left-most dot: the centres span (mTotal - 1) * gap, and this centres that
        // span. With width 200, gap 24 and 5 dots, x = (200 - 120 + 24) / 2 = 52.
        float x = (getWidth() - mTotal * gap + gap) / 2;
        for (int i = 0; i < mTotal; i++) {
            // An mCurr outside 0..mTotal-1 leaves every dot grey.
            mPaint.setColor(i == mCurr ? 0xFFCA1524 : 0xFFDCDCDC);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, 3 * density, mPaint);
        }
    }
}
