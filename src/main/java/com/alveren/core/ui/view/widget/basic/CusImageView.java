/*
 * An image view with the same scheme as the other Cus views. It reads overlay color, round flag
 * and radius from SytClick, forwards every touch action and that color to
 * WidgetUtil.setPaintColor, then invalidates. After the image is drawn, each redraw passes the
 * view and canvas to WidgetUtil.drawPressedState.
 */
package com.alveren.core.ui.view.widget.basic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alveren.R;
import com.alveren.core.utils.WidgetUtil;

/**
 * 绘制自定义圆角边和点击状态效果的图片
 */
public class CusImageView extends AppCompatImageView {
    public Paint mPaint;
    public boolean mPress = false;// 是否按下，绘制层的效果就是自定义的颜色，否则就是原本的自定义的XML样式
    // 自定义属性
    public boolean isRound;// 是否是圆角边
    public int radius;// 圆角半径
    private int color;

    public CusImageView(Context context, AttributeSet attrs) {
        // A default style attribute of 0 means no theme default style is applied, so the view is
        // shaped only by the layout's own attributes.
        this(context, attrs, 0);
    }

    // 初始化view
    public CusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // SytClick 属性下标：0 颜色，1 是否圆角，2 圆角半径
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SytClick);
        isRound = typedArray.getBoolean(R.styleable.SytClick_sytIsRound, false);
        radius = (int) typedArray.getDimension(R.styleable.SytClick_sytRadius, 0);
        color = typedArray.getColor(R.styleable.SytClick_sytColor, 0x60636363);
        typedArray.recycle();// 释放
    }

    public CusImageView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mPress = true;
        WidgetUtil.setPaintColor(mPaint,event.getAction(),color);
        //强制绘制该view
        this.invalidate();
        // Returning super's result keeps normal click handling. An image view that isn't clickable
        // returns false on ACTION_DOWN and gets no further events of that gesture, so
        // setPaintColor then sees only the down action.
        return super.onTouchEvent(event);
    }

    // 绘制层
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WidgetUtil.drawPressedState(this, canvas);
    }
}
