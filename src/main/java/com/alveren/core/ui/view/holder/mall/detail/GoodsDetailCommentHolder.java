/*
 * Fills one product-review row with the reviewer, a fixed member level, the date, the star score,
 * optional text, an optional official reply and an optional nested grid of photos. The nested grid
 * gets its own ComPicAdapter once in initViewHolder, and setData refills it for each review.
 * setData also stores the bound entity so that onItemClick, registered on the grid in
 * initViewHolder, can send that review's image list and the tapped index to the album viewer.
 */
package com.alveren.core.ui.view.holder.mall.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.mall.GoodsCommentEntity;
import com.alveren.core.ui.activity.common.photo.AlbumDetailActivity;
import com.alveren.core.ui.adapter.mall.detail.ComPicAdapter;
import com.alveren.core.ui.adapter.mall.detail.GoodsDetailCommentAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.InsideGridView;

import java.io.Serializable;

/**
 * 商品评论
 */

public class GoodsDetailCommentHolder extends ViewHolder<GoodsCommentEntity.DataEntity> implements AdapterView.OnItemClickListener {
    private GoodsDetailCommentAdapter myAdapter;
    private ImageView imgHead;
    private TextView txtMobile, txtLevel, txtTime, txtCommentContent, txtOfficialAns;
    private LinearLayout linAns;
    private RatingBar ratingBar;
    private InsideGridView gvPicture;
    private ComPicAdapter comPicAdapter;
    /**
     * Set in setData and read by onItemClick to reach the current review's images.
     */
    private GoodsCommentEntity.DataEntity dataEntity;

    public GoodsDetailCommentHolder(Context context, GoodsDetailCommentAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_goods_detail_comment);
    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtMobile = (TextView) findViewById(R.id.txt_mobile);
        txtLevel = (TextView) findViewById(R.id.txt_level);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtCommentContent = (TextView) findViewById(R.id.txt_comment_content);
        gvPicture = (InsideGridView) findViewById(R.id.gv_picture);
        linAns = (LinearLayout) findViewById(R.id.lin_ans);
        txtOfficialAns = (TextView) findViewById(R.id.txt_official_ans);

        gvPicture.setOnItemClickListener(this);
        // Created once per holder and reused across binds, so each setData only swaps the data
        // instead of rebuilding the grid.
        comPicAdapter = new ComPicAdapter(mContext, ComPicHolder.class);
        gvPicture.setAdapter(comPicAdapter);
    }

    @Override
    public void setData(int position, GoodsCommentEntity.DataEntity data) {
        dataEntity = data;

        txtMobile.setText(data.getMobile());
        txtLevel.setText("普通会员");
        // Keeps only the first ten characters of the timestamp string; a shorter string makes
        // substring throw StringIndexOutOfBoundsException.
        txtTime.setText(data.getCom_time().substring(0, 10));
        ratingBar.setRating(data.getScore());

        // An empty comment hides the view, but the text is still set, so a recycled row never
        // keeps an older review's words.
        txtCommentContent.setVisibility(!data.getComment().equals("") ? View.VISIBLE : View.GONE);
        txtCommentContent.setText(data.getComment());

        // An empty response hides the whole reply container, not only its text.
        linAns.setVisibility(!data.getResponse().equals("") ? View.VISIBLE : View.GONE);
        txtOfficialAns.setText(data.getResponse());

        // Adapter data is replaced only when images exist; an empty list just hides the grid and
        // leaves the previous review's pictures in it, out of sight.
        if (data.getImages().size() == 0) {
            gvPicture.setVisibility(View.GONE);
        } else {
            gvPicture.setVisibility(View.VISIBLE);
            comPicAdapter.setData(data.getImages());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Here position is the index inside the photo grid, so the viewer opens on the tapped
        // picture of this review.
        Intent intent = new Intent(mContext, AlbumDetailActivity.class);
        intent.putExtra("key_currposition", position);
        intent.putExtra("key_data", (Serializable) dataEntity.getImages());
        intent.putExtra("key_editable", false);
        mContext.startActivity(intent);
    }
}
