/*
 * Collects a review for one order. The order arrives as JSON in the user_order_entity extra, its
 * products fill a list under a header with two rating bars, and a parallel OrderProductCommentReq
 * holds one ProductEntity per product at the same index. Photos chosen or pruned in other screens
 * come back through onActivityResult, are uploaded, and each returned URL is added to the request
 * entry of the product whose photo grid was tapped. On submit the ratings and per-product score
 * and comment are copied into the request, serialized to JSON and posted; a state-10 reply returns
 * to UserOrderActivity.
 */
package com.alveren.core.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.order.OrderListEntity;
import com.alveren.core.entity.request.OrderProductCommentReq;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.order.OrderCommentAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.expand.UploadPhotoService;
import com.alveren.core.ui.view.holder.order.OrderCommentHolder;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 评论
 */
public class UserOrderCommentActivity extends BaseActivity {

    /**
     * Built again on each submit in orderProductComment.
     */
    private Novate novate;

    /**
     * Request codes for the photo pick and photo delete screens, handled in onActivityResult.
     */
    public static final int ACTIVITY_FOR_ADD_IMAGE = 10;
    public static final int ACTIVITY_FOR_DELETE_IMAGE = 11;

    private OrderCommentAdapter mAdapter;
    private ListView lvComment;
    private RatingBar expreBar;
    private RatingBar serviceBar;

    private OrderProductCommentReq commentReq;
    /**
     * Entries line up by index with entity's products; onActivityResult and orderProductComment
     * index this list with positions taken from the products.
     */
    private List<OrderProductCommentReq.ProductEntity> productList;
    /**
     * Scratch reference used only while building productList.
     */
    private OrderProductCommentReq.ProductEntity product;

    /**
     * Order parsed from the launching intent; its products hold the local image lists and are read
     * back for rating and comment text on submit.
     */
    private OrderListEntity.DataEntity entity;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_user_order_comment);
    }

    @Override
    protected void initView() {
        lvComment = (ListView) findViewById(R.id.lv_comment);

        findViewById(R.id.btn_submit_comment).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Must run before mAdapter.setData below, because it creates mAdapter.
        addHeaderView();

        String jsonStr = getIntent().getExtras().getString("user_order_entity");
        entity = new Gson().fromJson(jsonStr, OrderListEntity.DataEntity.class);

        initTitle("订单评论");

        mAdapter.setData(entity.getProducts());

        //订单评论封装数据
        commentReq = new OrderProductCommentReq();

        productList = new ArrayList<>();
        // One request entry per product, copying id and price_id and starting with an empty image
        // list that the upload callbacks fill.
        for (int i = 0; i < entity.getProducts().size(); i++) {
            product = new OrderProductCommentReq.ProductEntity();
            product.setId(entity.getProducts().get(i).getId());
            product.setPrice_id(entity.getProducts().get(i).getPrice_id());
            product.setImages(new ArrayList<String>());
            productList.add(product);
        }

        commentReq.setProduct(productList);
    }

    private void addHeaderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listheader_order_comment, null);
        expreBar = (RatingBar) view.findViewById(R.id.expre_bar);
        serviceBar = (RatingBar) view.findViewById(R.id.service_bar);

        // Header is added before setAdapter and cannot be selected.
        lvComment.addHeaderView(view, null, false);
        mAdapter = new OrderCommentAdapter(this, OrderCommentHolder.class);
        lvComment.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ACTIVITY_FOR_ADD_IMAGE && data != null) {
            // photo_result is a semicolon-separated string; for "a.jpg;b.jpg" listItems becomes
            // the two entries a.jpg and b.jpg.
            String imageUrls = data.getStringExtra("photo_result");
            List<String> listItems = new ArrayList<>();
            String urls[] = imageUrls.split(";");
            for(String url : urls) {
                listItems.add(url);
            }

            // Uploads start before the local list is updated; their callbacks fill the request's
            // image list for this grid position on their own.
            uploadPhotos(listItems);

            // The product's local image list is created on first use, then the new paths are
            // appended and the list is redrawn.
            if(entity.getProducts().get(mAdapter.getGvPhotoPosition()).getImgUrls() == null) {
                entity.getProducts().get(mAdapter.getGvPhotoPosition()).setImgUrls(new ArrayList<String>());
            }
            entity.getProducts().get(mAdapter.getGvPhotoPosition()).getImgUrls().addAll(listItems);
            mAdapter.setData(entity.getProducts());
        } else if(requestCode == ACTIVITY_FOR_DELETE_IMAGE && data != null) {
            // The delete screen returns the remaining images; they replace the product's local
            // list, that product's uploaded URLs in the request are cleared, and the remaining
            // images are uploaded again so the request holds only their URLs.
            List<String> listItems = (List) data.getSerializableExtra("key_result");
            entity.getProducts().get(mAdapter.getGvPhotoPosition()).setImgUrls(listItems);
            mAdapter.setData(entity.getProducts());

            productList.get(mAdapter.getGvPhotoPosition()).getImages().clear();
            uploadPhotos(listItems);
        }
    }

    private void uploadPhotos(List<String> imageUrls) {
        // Captured before the uploads start so each result lands on the product that was tapped,
        // even if the adapter's grid position changes meanwhile.
        final int position = mAdapter.getGvPhotoPosition();
        UploadPhotoService uploadPhotoService = new UploadPhotoService(new UploadPhotoService.OnUploadListener() {
            @Override
            public void onAllFinish() {

            }

            @Override
            public void onOneFinish(int photoCount, String imageUrl) {
                // Appends one URL per finished photo, in the order uploads complete.
                productList.get(position).getImages().add(imageUrl);
            }
        });
        uploadPhotoService.uploadPhotos(imageUrls);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_submit_comment) {
            orderProductComment();
        }
    }

    private void orderProductComment() {
        novate = new Novate.Builder(this)
                    .baseUrl(HttpUrl.ORDER_URL)
                    .addCache(false)
                    .connectTimeout(10)
                    .build();

        commentReq.setOrdnum(entity.getOrdnum());
        // RatingBar values are floats truncated to int, so 3.5 stars becomes 3.
        commentReq.setExpress_score((int) expreBar.getRating());
        commentReq.setService_score((int) serviceBar.getRating());

        // Copies each product's score and comment into the request entry at the same index; relies
        // on productList having been built from this same products list.
        for(int i = 0; i < entity.getProducts().size(); i++) {
            productList.get(i).setScore(entity.getProducts().get(i).getRating());
            productList.get(i).setComment(entity.getProducts().get(i).getCommentContent());
        }

        String data = new Gson().toJson(commentReq);
        System.out.println("---data---=" + data);

        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        // The whole request travels as one JSON string in the data field alongside the shared
        // parameters.
        parameters.put("data", data);

        novate.post("orderProductComment", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // Stays null if reading the body fails, in which case no toast or navigation
                // happens.
                CommonEntity commonEntity = null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (commonEntity != null && commonEntity.getState() == 10) {
                    showToast("评论成功");

                    Intent intent = new Intent(mContext, UserOrderActivity.class);
                    // CLEAR_TOP closes this screen and any others above an existing
                    // UserOrderActivity in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

}
