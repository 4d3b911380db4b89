/*
 * Reserves one pixel below every row of a RecyclerView and paints that strip with the color_dcdcdc
 * colour resource, giving a line between rows.
 */
package com.alveren.core.ui.adapter.storeshopping;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alveren.R;

/**
 * Draws a one-pixel line under each row of a vertical list.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint = new Paint();

    public DividerDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.color_dcdcdc));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This one-pixel bottom offset is the gap the line is painted into; without it the line
        // would overlap the next row.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line spans from the list's left padding to its width minus the right padding;
            // for example, 0 to 1080 on a 1080-pixel list with no padding.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, mPaint);
        }
    }
}
