package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the bottom sheet container: shows a view at its bottom over a dimmed layer;
 * tapping the layer or dismissSheet() takes both away.
 */
public class BottomSheetLayout extends FrameLayout {
    private View mDim;
    private View mSheet;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The sheet appears at once with no slide-in or drag, unlike the library's sheet, which
     * animates up and can be dragged.
     */
    public void showWithSheetView(View sheetView) {
        dismissSheet();
        mDim = new View(getContext());
        mDim.setBackgroundColor(0x88000000);
        mDim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(mDim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSheet = sheetView;
        addView(mSheet, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void dismissSheet() {
        if (mSheet != null) {
            removeView(mDim);
            removeView(mSheet);
            mDim = null;
            mSheet = null;
        }
    }

    public boolean isSheetShowing() {
        return mSheet != null;
    }
}
