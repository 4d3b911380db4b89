/*
 * List row holder that shows one picture per item: preparedHolder names the row layout,
 * initViewHolder finds its image view once, and setData loads the item's string as the image
 * source.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.widget.ImageView;

import com.alveren.R;
import com.alveren.core.ui.adapter.my.MyRxPicAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class MyRxPicHolder extends ViewHolder<String> {

    /*依赖上下文*/
    private MyRxPicAdapter myAdapter;

    /*实例化视图变量*/
    private ImageView img_pic;

    public MyRxPicHolder(Context context, MyRxPicAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_my_rx_pic);
    }

    @Override
    protected void initViewHolder() {
        img_pic = (ImageView) findViewById(R.id.img_pic);
    }

    @Override
    public void setData(int position, String entity) {
        // The string goes straight to the loader as the image location, together with a default
        // icon resource; it is not checked for null or empty here.
        ImageLoaderUtil.displayImage(entity,img_pic,R.drawable.icon_image_default);
    }
}
