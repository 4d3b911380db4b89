/*
 * Shows a one-time swipeable intro of four bundled drawables, then sends the user to the home
 * screen. initView sizes the arrays from imageGuides, and initData builds one drawable URI per
 * image and attaches the adapter and page listener, so initView has to run first. The user leaves
 * through the skip text or by tapping the last image. Either path records the guide as seen, opens
 * home and finishes this screen. The skip text is hidden on the last page, where tapping the image
 * takes over.
 */
package com.alveren.core.ui.activity.prepare;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.utils.UserUtil;

import java.util.ArrayList;

public class GuideViewActivity extends BaseActivity {
    private ViewPager viewPager;
    private LinearLayout pointGroup;
    private TextView skipGuideTxt;
    /**
     * Allocated in initView with one slot per guide image; only its length is read, to find the
     * last page.
     */
    private ImageView[] imageViews;
    private ImageView imageView;
    /**
     * Page order follows this array. Adding or removing a drawable changes the page count and
     * which page counts as last.
     */
    private int[] imageGuides = {R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three,R.drawable.guide_four};
    private int imageGuidesLength;
    /**
     * Holds one drawable URI per image. Its size is what the adapter reports as the page count, so
     * it must stay in step with imageGuides.
     */
    private ArrayList<String> mUrlList = null;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_guide_view);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pointGroup = (LinearLayout) findViewById(R.id.point_group);
        skipGuideTxt = (TextView) findViewById(R.id.skip_guide);

        imageGuidesLength = imageGuides.length;
        imageViews = new ImageView[imageGuidesLength];

        skipGuideTxt.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {

        mUrlList = new ArrayList<String>();
        for (int i = 0; i < imageGuidesLength; i++) {
            // Scheme.DRAWABLE.wrap prefixes the resource id with Universal Image Loader's drawable
            // scheme, giving one URI entry per page.
            mUrlList.add(ImageDownloader.Scheme.DRAWABLE.wrap("" + imageGuides[i]));
        }

        viewPager.setAdapter(new GuidePageAdapter());

        viewPager.addOnPageChangeListener(new GuidePageChangeListener());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.skip_guide:
                skipAction();
                return;
        }
    }

    /**
     * 跳转到主界面并让引导界面失效
     */
    private void skipAction() {
        // Storing 1 through UserUtil marks the guide as done. finish removes this screen so Back
        // from home does not return to it.
        UserUtil.setGuideView(1);
        startActivity(mContext, HomeActivity.class);
        finish();
    }

    /**
     * 用于监听引导页切换事件
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // With four images the last index is 3. Landing there hides the skip text but keeps
            // its layout space (INVISIBLE, not GONE), and moving back to any earlier page shows it
            // again.
            if (arg0 == imageViews.length - 1) {
                skipGuideTxt.setVisibility(View.INVISIBLE);
            } else {
                skipGuideTxt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 滑动引导图界面的适配器
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(GuideViewActivity.this).inflate(R.layout.item_guide_view_image, container, false);
            ImageView imageView = (ImageView)view.findViewById(R.id.image);
            // Pages are filled straight from imageGuides by position, not from the URL list. The
            // view is inflated unattached and added by hand so that destroyItem removes the same
            // view it receives back.
            imageView.setImageResource(imageGuides[position]);
            container.addView(view);
            // Only the final page's image gets a listener, and it runs the same skipAction as the
            // skip text.
            if (position == imageGuidesLength - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        skipAction();
                    }
                });
            }
            return view;
        }
    }
}
