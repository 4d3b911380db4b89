/*
 * Loads the hospital description once from the hospital endpoint and shows it as rendered HTML
 * with images in a single text view. initView finds the view and initData builds the HTTP client
 * and sends the request, so the response handler can rely on both. Nothing on this screen
 * refreshes or pages.
 */
package com.alveren.core.ui.fragment.doctor;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.doctors.HospitalEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.expand.html.URLImageParser;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class HospitalFragment extends BaseFragment {

    private TextView txtDesc;
    private Novate novate;
    /**
     * Overwritten by the single response this screen requests.
     */
    private HospitalEntity entity;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_hospital);
    }

    @Override
    protected void initView() {
        txtDesc= (TextView) findViewById(R.id.txt_desc);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // Sent right after the client is built, once per initData call, with no retry after a
        // failure.
        requestData();
    }

    private void requestData() {
        // Only the shared common parameters are sent, with no page, size or id.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        novate.get("hospital", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Error handling is left entirely to BaseLoadSubscriber's own onError.
                super.onError(e);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The whole body is read into one String before Gson parses it; if reading
                    // fails the text view is left as it was.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), HospitalEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only state 10 sets the text, so any other state leaves it empty. The two passes
                // work like this: "&lt;b&gt;Ward&lt;/b&gt;" first becomes the text "<b>Ward</b>",
                // and the second pass renders it as bold "Ward".
                if (entity.getState() == 10) {
                    // The description is HTML-escaped: unescape it first, then render it with images
                    txtDesc.setText(Html.fromHtml(Html.fromHtml(entity.getData().getDesc()).toString(),
                            new URLImageParser(txtDesc), null));
                }
            }
        });
    }
}
