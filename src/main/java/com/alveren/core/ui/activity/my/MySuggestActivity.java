/*
 * Lets the user send a complaint or a suggestion as free text. The radio group sets type: "20" for
 * a complaint and "10" for a suggestion. The text watcher enables the submit button only while the
 * text is non-empty. Submitting posts type and content to compAndSuggest on USER_URL. On state 10
 * a toast matching the type is shown and the screen closes.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 我的投诉与建议
 */
public class MySuggestActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rg_suggest;
    private EditText edit_suggest;
    private CusButton btn_submit;

    /**
     * Starts as "20", the complaint code, and stays so until the radio group reports a change.
     */
    private String type = "20";

    //数据请求
    private Novate novate;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_my_suggest);
    }

    @Override
    protected void initView() {
        rg_suggest = (RadioGroup) findViewById(R.id.rg_suggest);
        edit_suggest = (EditText) findViewById(R.id.edit_suggest);
        btn_submit = (CusButton) findViewById(R.id.btn_submit);
        rg_suggest.setOnCheckedChangeListener(this);

        btn_submit.setOnClickListener(this);
        edit_suggest.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("投诉与建议");
        // The client is built once here and is reused by every submit.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:// 提交
                compAndSuggest();
                break;
            default:
                break;
        }
    }

    //提交
    private void compAndSuggest() {
        // The text is sent exactly as typed, without trimming, so text made only of spaces passes
        // the watcher and is posted.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("type", type);
        parameters.put("content", edit_suggest.getText().toString());
        novate.post("compAndSuggest", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only state 10 closes the screen; any other state leaves it open with the text in
                // place.
                if (commonEntity.getState() == 10) {// 成功
                    // The toast reads type when the response arrives: "20" gives the complaint
                    // message and "10" gives the thanks for a suggestion.
                    showToast(type.equals("20") ? "您的投诉我们会尽快处理" : "感谢您的建议");
                    finish();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // A check change from any id other than the two buttons leaves type unchanged.
        switch (checkedId) {
            case R.id.rb_complain:// 投诉
                type = "20";
                break;
            case R.id.rb_suggest:// 建议
                type = "10";
                break;
            default:
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enabled for any length above zero. For example, one space enables the button and
            // deleting the last character disables it.
            btn_submit.setEnabled(s.toString().length() > 0);
        }
    };
}
