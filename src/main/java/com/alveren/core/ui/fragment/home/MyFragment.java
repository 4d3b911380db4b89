/*
 * Shows the signed-in user's profile page: it fetches the user record from the user service and
 * fills the name, phone, membership label, points, avatar and the staff-only welfare row from it.
 * Taps on its rows turn into launches of the matching screens. The parsed record is kept in a
 * field that both the view update and the points row read, so the points screen can open only
 * after a record has loaded. When the service answers with state 1, the fragment switches the host
 * to its home tab and opens login for a result, and a successful login result runs the same fetch
 * again.
 */
package com.alveren.core.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.my.UserInfoEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.carsticker.CarStickerActivity;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.minigroup.UserMiniGroupActivity;
import com.alveren.core.ui.activity.my.AboutSytActivity;
import com.alveren.core.ui.activity.my.ApplyVipActivity;
import com.alveren.core.ui.activity.my.InviteCodeActivity;
import com.alveren.core.ui.activity.my.MyAddressActivity;
import com.alveren.core.ui.activity.my.MyCollectionActivity;
import com.alveren.core.ui.activity.my.MyCouponActivity;
import com.alveren.core.ui.activity.my.MyFollowActivity;
import com.alveren.core.ui.activity.my.MyInvoiceActivity;
import com.alveren.core.ui.activity.my.MyQuestionActivity;
import com.alveren.core.ui.activity.my.MyRegisterActivity;
import com.alveren.core.ui.activity.my.MyRxOrderActivity;
import com.alveren.core.ui.activity.my.MySettingsActivity;
import com.alveren.core.ui.activity.my.MySuggestActivity;
import com.alveren.core.ui.activity.my.MySytCoinActivity;
import com.alveren.core.ui.activity.my.RxCartActivity;
import com.alveren.core.ui.activity.my.ShoppingCartActivity;
import com.alveren.core.ui.activity.order.UserOrderActivity;
import com.alveren.core.ui.activity.user.AlterUserInfoActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.widget.basic.CusRelativeLayout;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.UserUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class MyFragment extends BaseFragment {

    private TextView txtName;
    private TextView txtCoin;
    private TextView txtVip;
    private TextView txtPhone;
    private CusRelativeLayout relMyWelfare;
    private View viewMyWelfare;
    private ImageView imgHead;
    private Novate novate;
    /**
     * Last parsed user record. It is null until the first response is parsed, and it is replaced
     * by every later parsed response whatever its state.
     */
    private UserInfoEntity entity;
    /**
     * Request code that onActivityResult uses to recognise the login screen's result.
     */
    private static final int REQUEST_LOGIN=10;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_my);
    }

    @Override
    protected void initView() {
        // Each row registers this fragment as its listener, so every tap lands in onClick, which
        // dispatches on the view id.
        findViewById(R.id.txt_my_group).setOnClickListener(this);
        findViewById(R.id.txt_my_cart).setOnClickListener(this);
        findViewById(R.id.txt_my_rx).setOnClickListener(this);
        findViewById(R.id.txt_my_order).setOnClickListener(this);
        findViewById(R.id.txt_my_rx_order).setOnClickListener(this);

        findViewById(R.id.rel_coin).setOnClickListener(this);
        findViewById(R.id.rel_coupon).setOnClickListener(this);
        findViewById(R.id.rel_my_invoice).setOnClickListener(this);
        findViewById(R.id.rel_my_question).setOnClickListener(this);
        findViewById(R.id.rel_my_collection).setOnClickListener(this);
        findViewById(R.id.rel_my_follow).setOnClickListener(this);
        findViewById(R.id.rel_my_register).setOnClickListener(this);
        findViewById(R.id.rel_my_car_sticker).setOnClickListener(this);
        // The welfare row and its separator view are kept in fields because updateView shows or
        // hides both by the user's staff flag.
        viewMyWelfare = findViewById(R.id.view_my_welfare);
        relMyWelfare = (CusRelativeLayout) findViewById(R.id.rel_my_welfare);
        relMyWelfare.setOnClickListener(this);

        findViewById(R.id.rel_manage_address).setOnClickListener(this);
        findViewById(R.id.rel_contact).setOnClickListener(this);
        findViewById(R.id.rel_suggest).setOnClickListener(this);
        findViewById(R.id.rel_set).setOnClickListener(this);
        findViewById(R.id.rel_invite_code).setOnClickListener(this);

        txtName = (TextView) findViewById(R.id.txt_name);
        txtPhone = (TextView) findViewById(R.id.txt_phone);
        txtVip = (TextView) findViewById(R.id.txt_vip);
        txtCoin = (TextView) findViewById(R.id.txt_coin);

        imgHead = (ImageView) findViewById(R.id.img_head);
        txtVip.setOnClickListener(this);
        imgHead.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The profile loads as soon as data setup runs, and requestData is reused after a
        // successful login.
        requestData();
    }

    /**
     * 网络请求
     */
    public void requestData() {
        // A new client is built on every call. It points at the user service, has caching off and
        // a connect timeout of 10.
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        // The shared common parameters form the query of the userInfo GET.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        novate.get("userInfo", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody body) {
                try {
                    // The whole body is read into a string and mapped onto UserInfoEntity. A read
                    // failure is logged and ends handling with no change to the views.
                    entity = new Gson().fromJson(new String(body.bytes()), UserInfoEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // State 10 marks a usable record and state 1 is handled as a login requirement.
                // Any other state leaves the screen untouched.
                if (entity.getState() == 10) {
                    updateView();
                } else if (entity.getState() == 1) {
                    showToast(entity.getMsg());
                    ((HomeActivity) getActivity()).showIdSelected(HomeActivity.HOME_TAB_HOME);
                    // The login screen is opened for a result under REQUEST_LOGIN, so
                    // onActivityResult can reload the profile once sign-in succeeds.
                    startActivityForResult(getActivity(), LoginActivity.class, REQUEST_LOGIN);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Copies fields of the record's data object into the header views. It reads entity directly,
     * so it should run only after a response with state 10 has been parsed.
     */
    private void updateView() {
        txtName.setText(entity.getData().getName());
        txtPhone.setText(entity.getData().getMobile());
        // A membership flag of 0 shows the apply-for-membership label, and any other value shows
        // the VIP label. Tapping this label opens the VIP application screen in both cases.
        txtVip.setText(entity.getData().getMember() == 0 ? "办理会员" : "VIP会员");
        txtCoin.setText(entity.getData().getPoints());
        // The separator and the welfare row follow the same rule: both are visible only when
        // is_staff equals 1. For example, 0 or 2 hides both.
        viewMyWelfare.setVisibility(entity.getData().getIs_staff() == 1 ? View.VISIBLE : View.GONE);
        relMyWelfare.setVisibility(entity.getData().getIs_staff() == 1 ? View.VISIBLE : View.GONE);
        // The default head drawable is passed to the image loader along with the avatar address
        // and target view.
        ImageLoaderUtil.displayImage(entity.getData().getHeadimg(), imgHead, R.drawable.icon_head_default);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first. The chain below then matches the view id against
        // the ids registered in initView.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.txt_my_group) {
            startActivity(getActivity(), UserMiniGroupActivity.class);
        } else if (id == R.id.txt_my_cart) {
            // The cart opens through toCart, which tags the launch with a method string; this row
            // passes normal.
            toCart("normal");

        } else if (id == R.id.txt_my_rx) {
            startActivity(getActivity(), RxCartActivity.class);

        } else if (id == R.id.txt_my_order) {
            startActivity(getActivity(), UserOrderActivity.class);

        } else if (id == R.id.rel_my_collection) {
            startActivity(getActivity(), MyCollectionActivity.class);

        } else if (id == R.id.rel_manage_address) {
            startActivity(getActivity(), MyAddressActivity.class);
        } else if (id == R.id.txt_vip) {
            startActivity(getActivity(), ApplyVipActivity.class);

        } else if (id == R.id.rel_contact) {
            startActivity(getActivity(), AboutSytActivity.class);

        } else if (id == R.id.rel_my_follow) {
            startActivity(getActivity(), MyFollowActivity.class);

        } else if (id == R.id.rel_my_question) {
            startActivity(getActivity(), MyQuestionActivity.class);

        } else if (id == R.id.rel_my_register) {
            startActivity(getActivity(), MyRegisterActivity.class);

        } else if (id == R.id.rel_coin) {
            // Points are handed to the coin screen, so this tap does nothing until a record with a
            // data object has been parsed.
            if (entity != null && entity.getData() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("my_syt_coin", entity.getData().getPoints());
                startActivity(getActivity(), MySytCoinActivity.class, bundle);
            }
        } else if (id == R.id.rel_coupon) {
            startActivity(getActivity(), MyCouponActivity.class);

        } else if (id == R.id.rel_suggest) {
            startActivity(getActivity(), MySuggestActivity.class);

        } else if (id == R.id.rel_set) {
            startActivity(getActivity(), MySettingsActivity.class);

        } else if (id == R.id.rel_invite_code) {
            startActivity(getActivity(), InviteCodeActivity.class);
        } else if (id == R.id.rel_my_car_sticker) {
            startActivity(getActivity(), CarStickerActivity.class);

        } else if (id == R.id.rel_my_welfare) {
            Bundle bundle = new Bundle();
            String url = "http://m.healthapp.example/other/manager/fuli";
            // The separator depends on whether the address already carries a query. The fixed
            // address above has none, so it gains ?uid=<uid>&token=<token>&from=app, with both
            // values read from UserUtil.
            url += url.contains("?") ? "&" : "?";
            url += "uid=" + UserUtil.getUid() + "&token=" + UserUtil.getToken();
            url += "&from=app";
            // The finished address travels to the web screen under the common_web_url extra.
            bundle.putString("common_web_url", url);
            Intent intent = new Intent(getActivity(), IMWebActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.img_head) {
            startActivity(getActivity(), AlterUserInfoActivity.class);
        } else if (id == R.id.txt_my_rx_order) {
            startActivity(getActivity(), MyRxOrderActivity.class);
        } else if (id == R.id.rel_my_invoice) {
            startActivity(getActivity(), MyInvoiceActivity.class);
        }
    }

    /**
     * Opens the shopping cart with the given method string under shopping_cart_method. The one
     * caller in this file passes normal.
     */
    private void toCart(String method) {
        Bundle bundle = new Bundle();
        bundle.putString("shopping_cart_method", method);
        startActivity(getActivity(), ShoppingCartActivity.class, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the login request reloads the profile. Cancel or any other code
        // leaves the screen as it was.
        if (requestCode==REQUEST_LOGIN&&resultCode== Activity.RESULT_OK){
            requestData();
        }
    }
}
