/*
 * A full-screen viewer for a list of image paths received through the intent, with optional
 * deletion. initData reads the start position, the editable flag and the list. setData then fills
 * data, sets the "n/total" counter and builds a ViewPager whose adapter creates one PhotoView per
 * entry. Page changes update currP and the counter, and a deletion removes the entry at currP and
 * rebuilds the pager. Both back routes return the remaining list under INTENT_KEY_RESULT with
 * result code 1000.
 */
package com.alveren.core.ui.activity.common.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.dialog.BottomDeleteImageDialog;
import com.alveren.core.ui.view.widget.basic.CusImageView;
import com.alveren.core.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片查看列表
 */
public class AlbumDetailActivity extends BaseActivity {


    public static final String INTENT_KEY_CURRPOSITION = "key_currposition";

    public static final String INTENT_KEY_DATA = "key_data";

    public static final String INTENT_KEY_EDITABLE = "key_editable";

    public static final String INTENT_KEY_RESULT = "key_result";

    private ViewPager viewPager;
    private TextView txtPhotoNum;
    private CusImageView imgDelete;

    /**
     * Paths currently shown; the adapter, the counter and the returned result all read this list.
     */
    protected ArrayList<String> data = new ArrayList<>();

    /**
     * Index of the visible page, kept in step by onPageSelected and deleteImage.
     */
    public int currP = 0;

    public boolean isEditable = false;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_album_detail);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        txtPhotoNum = (TextView) findViewById(R.id.txt_photo_num);
        imgDelete = (CusImageView) findViewById(R.id.img_delete);

        findViewById(R.id.img_album_back).setOnClickListener(this);
        imgDelete.setOnClickListener(this);

        setPageSelect();
    }

    @Override
    protected void initData(Bundle savedInstance) {
        currP = getIntent().getIntExtra(INTENT_KEY_CURRPOSITION, 0);
        // When the editable extra is missing it defaults to true, so the delete button shows
        // unless the caller passes false.
        isEditable = getIntent().getBooleanExtra(INTENT_KEY_EDITABLE, true);

        // The list extra must be present, since setData reads its size directly.
        @SuppressWarnings("unchecked")
        List<String> temp = (List<String>) getIntent().getSerializableExtra(
                INTENT_KEY_DATA);

        setData(temp);

    }

    private void setData(List<String> temp) {
        //去除第一个空的图片地址
        if (temp.size() > 0) {
            // Only the first empty path is removed because the loop breaks after it, and the list
            // read from the intent is edited in place before being copied into data.
            for (int i = 0; i < temp.size(); i++) {
                if (temp.get(i).equals("")) {
                    temp.remove(i);
                    break;
                }
            }
            data.addAll(temp);
        }

        imgDelete.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        // The counter is one-based: currP 0 with 4 images shows 1/4.
        txtPhotoNum.setText(String.valueOf(currP + 1) + "/" + data.size());
        ImagePagerAdapter adapter = new ImagePagerAdapter();

        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(currP);
    }

    /**
     * 图片显示适配器
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Pages are built on demand and removed again in destroyItem; isViewFromObject works
            // because the PhotoView itself serves as the page key.
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView);

            String url = data.get(position);
            ImageLoaderUtil.displayImage(ImageLoaderUtil.spellUrlFromString(url), photoView, R.drawable.icon_image_default);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void setPageSelect() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currP = position;
                txtPhotoNum.setText(String.valueOf(currP + 1) + "/" +data.size());
                imgDelete.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_album_back:
                onBackAlbum();
                break;
            case R.id.img_delete:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog() {
        BottomDeleteImageDialog.show(getSupportFragmentManager());
        BottomDeleteImageDialog.setDeleteBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteImage();
                BottomDeleteImageDialog.dismissDialog();
            }
        });
    }

    private void deleteImage() {
        // If this removes the last image, the activity returns at once with an empty list.
        data.remove(currP);

        if (data.size() == 0) {
            onBackAlbum();
        } else {

            // A fresh adapter is set so that every page is rebuilt from the shortened list,
            // instead of the pager keeping pages it already created.
            viewPager.setAdapter(new ImagePagerAdapter());
            // With 3 images and currP 2, deletion leaves 2, so currP becomes 1 and the counter
            // shows 2/2. Deleting page 0 of 3 keeps currP 0, which now shows the former second
            // image as 1/2.
            if (currP >= data.size()) {
                viewPager.setCurrentItem(data.size() - 1);
                currP = data.size() - 1;
            } else {
                viewPager.setCurrentItem(currP);
            }

            txtPhotoNum.setText(String.valueOf(currP + 1) + "/" + data.size());
        }
    }

    @Override
    public void onBackPressed() {
        onBackAlbum();
    }
    public void onBackAlbum() {
        Intent intent = new Intent();
        // data is an ArrayList, so it is stored as a Serializable extra, the same way the list
        // arrived.
        intent.putExtra(INTENT_KEY_RESULT, data);
        // The caller gets 1000 as the result code, not RESULT_OK, both on a normal back and when
        // the last image is deleted.
        setResult(1000, intent);
        finish();
    }
}
