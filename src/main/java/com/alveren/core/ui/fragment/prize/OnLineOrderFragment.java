/*
 * Runs an online-order prize draw from a single serial number: tapping the start view validates
 * the field and sends it to the "choujiang" endpoint with type "2". The Novate client is created
 * in initData and used by requestData. A reply with state 10 is turned into a prize title and
 * picture URL that are passed in a Bundle to WinningDialog; any other state shows nothing here.
 */
package com.alveren.core.ui.fragment.prize;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.prize.ChoujiangEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.fragment.dialog.WinningDialog;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 线上订单抽奖
 */
public class OnLineOrderFragment extends BaseFragment {

    /**
     * Created in initData with the user base URL, logging on, no cache and a connect timeout of
     * 10.
     */
    private Novate novate;

    /**
     * Set by startPrize just before requestData reads it; trimmed and upper-cased, so " oms1 " is
     * sent as "OMS1".
     */
    private String numberStr;

    private ClearEditText editNumber;

    private ChoujiangEntity choujiangEntity;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_online_order);
    }

    @Override
    protected void initView() {
        editNumber = (ClearEditText) findViewById(R.id.edit_number);
        findViewById(R.id.txt_start).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        novate = new Novate.Builder(getActivity()).baseUrl(HttpUrl.USER_URL).addLog(true).addCache(false).connectTimeout(10).build();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.txt_start:
                startPrize();
                break;
        }
    }

    /**
     * An empty or all-space number shows a toast and skips the network call.
     */
    private void startPrize() {
        numberStr = editNumber.getText().toString().trim().toUpperCase();

        if (numberStr.equals("")) {
            showToast("OMS流水号不能为空");
        } else {
            requestData();
        }
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("billcode", numberStr);
        // Type "2" is what separates this draw from the offline one, which sends "1" and also a
        // random code.
        parameters.put("type", "2");

        novate.get("choujiang", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // Body bytes are decoded with the default charset; an IOException ends the
                    // callback without a dialog.
                    choujiangEntity = new Gson().fromJson(new String(responseBody.bytes()), ChoujiangEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (choujiangEntity.getState() == 10) {
                    Bundle bundle = new Bundle();
                    String typeStr = "";

                    // Title rules: "point" gives the coin count, "tick" gives price and threshold,
                    // "good" a fixed label, and an unknown type an empty title. E.g. type "point"
                    // with num 20 gives 金叶币20个.
                    if (choujiangEntity.getData().getType().equals("point")) {
                        typeStr = "金叶币" + choujiangEntity.getData().getNum() + "个";
                    } else if (choujiangEntity.getData().getType().equals("tick")) {
                        typeStr = "优惠券金额" + choujiangEntity.getData().getPrice() + "元满" + choujiangEntity.getData().getCondition() + "可用";
                    } else if (choujiangEntity.getData().getType().equals("good")) {
                        typeStr = "商品";
                    }

                    // The dialog reads its title and image URL from these two Bundle keys.
                    bundle.putString("winning_dialog_title", typeStr);
                    bundle.putString("winning_dialog_url", choujiangEntity.getData().getPic());
                    WinningDialog.show(getChildFragmentManager(), bundle);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }
}
