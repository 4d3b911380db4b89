/*
 * Paints the pressed state shared by the custom button, image, text and layout widgets.
 * setPaintColor gives a widget's paint a highlight colour on touch-down and makes it transparent
 * on release or cancel. Each drawPressedState overload reads the same fields from its widget
 * (mPress, isRound, radius and mPaint) and paints either a circle or a rounded rectangle over the
 * view while mPress is set.
 */
package com.alveren.core.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.basic.CusImageView;
import com.alveren.core.ui.view.widget.basic.CusLinearLayout;
import com.alveren.core.ui.view.widget.basic.CusRelativeLayout;
import com.alveren.core.ui.view.widget.basic.CusTextView;

public class WidgetUtil {


    /**
     * 设置paint的颜色
     * @param mPaint
     * @param eventAction
     * @param color
     */
    public static void setPaintColor(Paint mPaint, int eventAction, int color) {
        // Only down, up and cancel change the colour; moves and other actions keep the current
        // colour, so the highlight stays while the finger drags.
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                mPaint.setColor(color);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPaint.setColor(Color.TRANSPARENT);
                break;
            default:
                break;
        }
    }

    public static void drawPressedState(CusButton view, Canvas canvas) {
        // Nothing is drawn for a view that is not clickable or is disabled, even when mPress is
        // true.
        if (view.mPress && view.isClickable() && view.isEnabled()) {
            if (view.isRound) {
                // The button's circle uses half the width as its radius, centred in the view; a
                // 100 by 60 button gets radius 50 centred at (50, 30).
                canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2, view.getWidth() / 2, view.mPaint);
            } else {
                canvas.drawRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight()), view.radius, view.radius, view.mPaint);
            }
        }
    }

    public static void drawPressedState(CusImageView view, Canvas canvas) {
        if (view.mPress && view.isClickable() && view.isEnabled()) {
            if (view.isRound) {
                // The other widgets use their own radius minus one for the circle, so a radius of
                // 40 draws a circle of radius 39.
                canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2, view.radius - 1, view.mPaint);
            } else {
                // The rectangle fills the whole view, using radius for both corner axes; a radius
                // of 0 gives square corners.
                canvas.drawRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight()), view.radius, view.radius, view.mPaint);
            }
        }

    }

    public static void drawPressedState(CusLinearLayout view, Canvas canvas) {
        if (view.mPress && view.isClickable() && view.isEnabled()) {
            if (view.isRound) {
                canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2, view.radius - 1, view.mPaint);
            } else {
                canvas.drawRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight()), view.radius, view.radius, view.mPaint);
            }
        }
    }

    public static void drawPressedState(CusRelativeLayout view, Canvas canvas) {
        if (view.mPress && view.isClickable() && view.isEnabled()) {
            if (view.isRound) {
                canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2, view.radius - 1, view.mPaint);
            } else {
                canvas.drawRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight()), view.radius, view.radius, view.mPaint);
            }
        }
    }

    public static void drawPressedState(CusTextView view, Canvas canvas) {
        if (view.mPress && view.isClickable() && view.isEnabled()) {
            if (view.isRound) {
                canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2, view.radius - 1, view.mPaint);
            } else {
                canvas.drawRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight()), view.radius, view.radius, view.mPaint);
            }
        }
    }
}
