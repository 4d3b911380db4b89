/*
 * Serves as the image getter for Html parsing. Each img source gets an empty URLDrawable at once,
 * and the image loader fills it in later. After that, the TextView's text is set again so the
 * drawable's new bounds are used.
 */
package com.alveren.core.ui.expand.html;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alveren.core.utils.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads each HTML image into a URLDrawable, sized to the screen width minus 20dp, and then lays
 * out the TextView again.
 */
public class URLImageParser implements Html.ImageGetter {

    private TextView mTextView;

    public URLImageParser(TextView textView) {
        mTextView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable urlDrawable = new URLDrawable();
        ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                int width = ScreenUtil.getScreenWidth(mTextView.getContext()) - ScreenUtil.dp2px(mTextView.getContext(), 20.0F);
                // Keeps the picture's aspect ratio at the fitted width: a width of 1000 and an 800
                // by 400 picture give 1000 * 400 / 800 = 500.
                int height = width * loadedImage.getHeight() / loadedImage.getWidth();
                urlDrawable.bitmap = loadedImage;
                urlDrawable.setBounds(0, 0, width, height);
                mTextView.setText(mTextView.getText());
            }
        });
        return urlDrawable;
    }
}
