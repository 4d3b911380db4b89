/*
 * Renders the product's picture-and-text description, passed in as an HTML string argument, into a
 * TextView inside the goods detail pager at position 0. Images in the markup load through a
 * URLImageParser bound to the same TextView. Two inner classes support tapping images: a tag
 * handler that lays a ClickableImage carrying the image's source URL over an image span.
 */
package com.alveren.core.ui.fragment.mall;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.expand.html.URLImageParser;
import com.alveren.core.ui.fragment.BaseFragment;

import java.util.Locale;

import org.xml.sax.XMLReader;

/**
 * @说明 商城商品详情:图文 界面
 */
public class GoodsDetailPicTxtFragment extends BaseFragment {

    private TextView txtPicTxt;
    /**
     * Description markup from the mall_goods_detail_pic_txt argument, read once in initData.
     */
    private String htmlStr;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_goods_detail_pictxt);
    }

    @Override
    protected void initView() {
        txtPicTxt = (TextView) findViewById(R.id.txt_pictxt);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        htmlStr = getArguments().getString("mall_goods_detail_pic_txt");
        ((GoodsDetailActivity) getActivity()).getViewPager().setObjectForPosition(mView, 0);
        // Parsed twice: the inner fromHtml turns escaped entities such as &lt;img&gt; into literal
        // markup, and the outer parse renders that markup, asking URLImageParser for each image
        // source.
        txtPicTxt.setText(Html.fromHtml(Html.fromHtml(htmlStr).toString(), new URLImageParser(txtPicTxt), null));
    }

    private class ClickableImage extends ClickableSpan {
        /**
         * Source URL of the image that this span covers.
         */
        private String url;

        public ClickableImage(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
        }


    }

    private class MyTagHandler implements Html.TagHandler {

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // The tag is compared in lower case, so IMG and img both match.
            if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
                // The image span is expected on the last character of output, so the clickable
                // span covers that same one-character range; images[0] relies on at least one
                // ImageSpan being there.
                int len = output.length();
                ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
                String imgURL = images[0].getSource();
                output.setSpan(new ClickableImage(imgURL), len - 1, len,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
    }
}
