/*
 * Draws its bitmap scaled so its width equals the screen width minus dp2px(20), after the
 * BitmapDrawable's own drawing.
 */
package com.alveren.core.ui.expand.html;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.alveren.core.application.MyApplication;
import com.alveren.core.utils.ScreenUtil;

public class URLDrawable extends BitmapDrawable {

    /**
     * Drawn only when non-null; set from outside this class.
     */
    protected Bitmap bitmap;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (bitmap != null) {
            // If the screen width is 1080, dp2px returns 60 and the bitmap is 510 wide, scale is
            // 1020 / 510 = 2.0.
            float scale = ((float) (ScreenUtil.getScreenWidth(MyApplication.getInstance().getApplicationContext()) - ScreenUtil.dp2px(MyApplication.getInstance().getApplicationContext(), 20.0F))) / bitmap.getWidth();
            Matrix matrix = new Matrix();
            // The same factor on both axes keeps the aspect ratio.
            matrix.postScale(scale, scale);
            canvas.drawBitmap(bitmap, matrix, getPaint());
        }
    }
}
