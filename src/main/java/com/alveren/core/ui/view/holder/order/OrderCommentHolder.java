/*
 * List row holder for rating and reviewing one ordered product, with a grid of attached pictures.
 * setData binds the product's rating, comment text and image list to the row, and writes user
 * edits straight back into the entity, so the entities hold the review state across row reuse.
 * Tapping the grid's add cell or a picture starts an activity for result from the host comment
 * activity. Before that, the holder records this row's list position on the adapter.
 */
package com.alveren.core.ui.view.holder.order;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.order.OrderListEntity;
import com.alveren.core.ui.activity.common.photo.AlbumDetailActivity;
import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.activity.order.UserOrderCommentActivity;
import com.alveren.core.ui.adapter.order.ImagesAlterAdapter;
import com.alveren.core.ui.adapter.order.OrderCommentAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.InsideGridView;
import com.alveren.core.utils.ImageLoaderUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderCommentHolder extends ViewHolder<OrderListEntity.DataEntity.ProductsEntity> implements AdapterView.OnItemClickListener {

    /*依赖上下文*/
    private OrderCommentAdapter myAdapter;
    /**
     * The host activity, obtained by casting mContext in initViewHolder. The holder must be
     * created with that activity as its context, or the cast throws ClassCastException.
     */
    private UserOrderCommentActivity activity;
    /**
     * Updated on each bind, so the click handler reports the position of the item currently shown,
     * not the one the row was first created for.
     */
    private int listPosition = 0;//当前位置

    /*实例化视图变量*/
    private ImageView imgGoods;
    private TextView txtTitle;
    private TextView txtContent;
    private RatingBar ratingBar;
    private EditText editComment;
    private InsideGridView gvPicture;//插入相册
    private ImagesAlterAdapter imgAdapter;
    private TextWatcher commentWatcher;

    public OrderCommentHolder(Context context, OrderCommentAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_order_comment);
    }

    @Override
    protected void initViewHolder() {
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtContent = (TextView) findViewById(R.id.txt_content);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        editComment = (EditText) findViewById(R.id.edit_comment);
        gvPicture = (InsideGridView) findViewById(R.id.gv_picture);

        gvPicture.setOnItemClickListener(this);

        this.activity = (UserOrderCommentActivity) mContext;
        // There is one image adapter per row, reused across binds; setData only swaps its image
        // list.
        imgAdapter = new ImagesAlterAdapter(mContext);
        gvPicture.setAdapter(imgAdapter);
    }

    @Override
    public void setData(int position, final OrderListEntity.DataEntity.ProductsEntity entity) {
        listPosition = position;//记录当前位置
        ImageLoaderUtil.displayImage(entity.getPic(), imgGoods);
        txtTitle.setText(entity.getName());
        txtContent.setText(entity.getPrice_name());

        // A null image list is replaced by an empty one, so the adapter always receives a list.
        imgAdapter.setImages(entity.getImgUrls() != null ? entity.getImgUrls() : new ArrayList<>());

        // The listener is replaced on each bind so that rating changes go to the current entity
        // and not to an earlier item. The float rating is cast to int, so 3.5 is stored as 3.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                entity.setRating((int) rating);
            }
        });
        ratingBar.setRating(entity.getRating());

        // The old watcher is removed before setText. Otherwise setting the new item's text would
        // fire it and copy that text into the previous item's entity.
        if (commentWatcher != null) {
            editComment.removeTextChangedListener(commentWatcher);
        }
        editComment.setText(entity.getCommentContent());
        // A fresh watcher captures this bind's entity. It is kept in a field so the next bind can
        // detach it.
        commentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                entity.setCommentContent(s.toString());
            }
        };
        editComment.addTextChangedListener(commentWatcher);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        myAdapter.setGvPhotoPosition(listPosition);//记录当前选择的位置

        // The last cell counts as the add button only while the adapter reports isShowAdd; every
        // other tap opens the picture viewer.
        if (position == (imgAdapter.getCount() - 1) && imgAdapter.isShowAdd()) {//选择图片
            Intent intent = new Intent(mContext, PhotoPickActivity.class);
            intent.putExtra("photo_crop", false);
            // Caps the total at five pictures; getCount includes the add cell, hence the +1. With
            // 2 pictures plus the add cell, getCount is 3, so 5 - 3 + 1 = 3 more may be picked.
            intent.putExtra("photo_max", 5 - imgAdapter.getCount() + 1);
            activity.startActivityForResult(intent, UserOrderCommentActivity.ACTIVITY_FOR_ADD_IMAGE);
        } else {//查看大图
            Intent intent = new Intent(mContext, AlbumDetailActivity.class);
            intent.putExtra("key_currposition", position);
            // The image list is cast to Serializable so it fits in the intent; this works only if
            // the list that getData returns is serializable.
            intent.putExtra("key_data", (Serializable) imgAdapter.getData());//轮播图片
            intent.putExtra("key_editable", true);//是否可以编辑
            // Started from the host activity, so the result returns there; the separate request
            // code lets it tell a delete result from an add result.
            activity.startActivityForResult(intent, UserOrderCommentActivity.ACTIVITY_FOR_DELETE_IMAGE);
        }
    }
}
