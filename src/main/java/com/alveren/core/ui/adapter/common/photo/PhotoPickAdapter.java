/*
 * Grid adapter for picking photos: each cell loads a local image file and shows a check toggle,
 * and the adapter counts how many items are selected. Selection lives on each PhotoItem as its
 * select value, 0 meaning unselected, so it survives view recycling; photoNum mirrors that count
 * and is capped by photoMax. Every tap on a toggle reports the count to the supplied Handler, and
 * a tap that would pass the cap first sends an extra message instead of selecting. With the camera
 * option on, the cell at position 0 shows the second tile rather than a photo.
 */
package com.alveren.core.ui.adapter.common.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alveren.R;
import com.alveren.core.entity.PhotoItem;
import com.alveren.core.ui.view.widget.basic.SquareLayout;
import com.alveren.core.utils.ImageLoaderUtil;

import java.util.List;

public class PhotoPickAdapter extends BaseAdapter {
    /**
     * Message what codes sent to the Handler; each message's obj carries the selected count as an
     * Integer.
     */
    public static final int UPDATE_PHOTONUM_HANDLER = 1001;
    public static final int UPDATE_PHOTONUM_OUTOFMAX_HANDLER = 1002;

    private Context context;
    private List<PhotoItem> data;

    /**
     * Upper bound on selected items, 9 unless setPhotoMax changes it; it is checked only when a
     * new item is selected, so lowering it does not clear selections already made.
     */
    private int photoMax = 9;
    /**
     * When false, every bound cell hides its check toggle, so taps cannot change any selection.
     */
    private boolean selectEnable = true;
    /**
     * When true, position 0 is drawn as the second tile and its PhotoItem's image and check state
     * are not shown.
     */
    private boolean isCameraEnable;

    /**
     * Starts at the number of items that arrive already checked, then follows each toggle made
     * in this adapter.
     */
    private int photoNum = 0;
    private Handler mHandler;

    public PhotoPickAdapter(Context context, List<PhotoItem> data, Handler handler) {
        this.context = context;
        this.data = data;
        this.mHandler = handler;
        for (PhotoItem item : data) {
            if (item.getSelect() != 0) {
                photoNum++;
            }
        }
    }

    public void setPhotoMax(int max) {
        photoMax = max;
    }

    public void setPhotoSelectEnable(boolean enable) {
        selectEnable = enable;
    }

    public void setCameraEnable(boolean isCameraEnable) {
        this.isCameraEnable = isCameraEnable;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New cells inflate the layout and cache their views in a tag holder; recycled cells reuse
        // that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_photo_pick, null);
            holder = new ViewHolder();
            holder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.imgSelect = (ImageView) convertView.findViewById(R.id.img_photo_select);
            holder.imgBg = (ImageView) convertView.findViewById(R.id.img_photo_b);
            holder.relImg1 = (SquareLayout) convertView.findViewById(R.id.rel_img_1);
            holder.relImg2 = (SquareLayout) convertView.findViewById(R.id.rel_img_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PhotoItem photoItem = data.get(position);
        // Both tiles' visibility is set on every bind because a recycled view may last have shown
        // the other tile.
        if (isCameraEnable) {
            if (position == 0) {
                holder.relImg1.setVisibility(View.GONE);
                holder.relImg2.setVisibility(View.VISIBLE);
            } else {
                final ViewHolder viewHolder;
                holder.relImg2.setVisibility(View.GONE);
                holder.relImg1.setVisibility(View.VISIBLE);

                viewHolder = holder;
                ImageLoaderUtil.displayImagePhotoPick("file:///" + photoItem.getPath(), new ImageViewAware(holder.imgPhoto), new ImageSize(320, 320), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        viewHolder.imgSelect.setVisibility(View.GONE);
                    }
                });

                // The icon and the background overlay follow the item's stored select value, so a
                // recycled cell shows its new item's state.
                holder.imgSelect.setImageResource(photoItem.getSelect() == 0 ? R.drawable.icon_photo_uncheck : R.drawable.icon_photo_check);
                holder.imgBg.setVisibility(photoItem.getSelect() == 0 ? View.GONE : View.VISIBLE);
            }
        } else {
            holder.relImg2.setVisibility(View.GONE);
            holder.relImg1.setVisibility(View.VISIBLE);

            final ViewHolder viewHolder = holder;
            ImageLoaderUtil.displayImagePhotoPick("file:///" + photoItem.getPath(), new ImageViewAware(holder.imgPhoto), new ImageSize(320, 320), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    viewHolder.imgSelect.setVisibility(View.GONE);
                }
            });

            holder.imgSelect.setImageResource(photoItem.getSelect() == 0 ? R.drawable.icon_photo_uncheck : R.drawable.icon_photo_check);
            holder.imgBg.setVisibility(photoItem.getSelect() == 0 ? View.GONE : View.VISIBLE);
        }

        final ViewHolder viewHolder = holder;
        holder.imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with photoMax 9 and photoNum 9, tapping an unchecked cell sends
                // UPDATE_PHOTONUM_OUTOFMAX_HANDLER with 9 and leaves the item unchecked, then the
                // final message still reports 9.
                if (photoItem.getSelect() == 0) {
                    if (photoNum >= photoMax) {
                        mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PHOTONUM_OUTOFMAX_HANDLER, photoNum));
                    } else {
                        photoItem.setSelect(1);
                        photoNum++;

                        viewHolder.imgBg.setVisibility(View.VISIBLE);
                        viewHolder.imgSelect.setImageResource(R.drawable.icon_photo_check);
                    }
                } else {
                    // Unchecking needs no cap check; the item's select value and the count drop
                    // together.
                    photoItem.setSelect(0);
                    photoNum--;

                    viewHolder.imgBg.setVisibility(View.GONE);
                    viewHolder.imgSelect.setImageResource(R.drawable.icon_photo_uncheck);
                }
                // Sent after every tap, whichever branch ran, so the Handler always receives the
                // current count.
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PHOTONUM_HANDLER, photoNum));
            }
        });

        // Applied last on every bind, so it also restores a toggle hidden by an earlier load
        // failure on a recycled cell, and it covers the camera tile too.
        viewHolder.imgSelect.setVisibility(selectEnable ? View.VISIBLE : View.GONE);

        return convertView;
    }

    class ViewHolder {
        ImageView imgPhoto; //照片
        ImageView imgSelect; //选中状态
        ImageView imgBg; //选中状态下时的背景
        SquareLayout relImg1;
        SquareLayout relImg2;
    }
}
