/*
 * Shows the car sticker home list and lets the user add a plate, share the page, and open the
 * screen that matches each plate's progress state. initData builds the Novate client first, then
 * adds the footer and adapter, requests the list and requests the share info, because both
 * requests use that client. The share request fills shareUrl, shareName and shareSubdesc, which
 * the share buttons read when pressed; until it succeeds they stay null. A row click stores the
 * tapped item in dataEntity, and the pickup dialog's listeners read that field later.
 */
package com.alveren.core.ui.activity.carsticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.carsticker.CarStickerIndexEntity;
import com.alveren.core.entity.carsticker.StickerShareEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.carsticker.CarStickerAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.HintSeckillReceiveDialog;
import com.alveren.core.ui.fragment.dialog.ShareBottomDialog;
import com.alveren.core.ui.view.holder.carsticker.CarStickerHolder;
import com.alveren.core.utils.ShareUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Description 车贴城 首页
 */

public class CarStickerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lvCarSticker;
    private TextView txtAddCar;
    private CarStickerAdapter myAdapter;
    /**
     * Set only by a successful share response; the share buttons pass whatever values these hold
     * at click time.
     */
    private String shareUrl, shareName, shareSubdesc;

    /**
     * Kept after the index response is parsed; only its data list is used, and only when the state
     * is 10.
     */
    private CarStickerIndexEntity indexEntity;
    /**
     * The row tapped last; the pickup dialog's listeners read its plate number when a button is
     * pressed, not when the dialog is built.
     */
    private CarStickerIndexEntity.DataEntity dataEntity;
    private Novate novate;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_car_sticker);
    }

    @Override
    protected void initView() {
        lvCarSticker = (ListView) findViewById(R.id.lv_car_sticker);
        lvCarSticker.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("示例坊沉香车贴", "分享");
        // Logging on, caching off and a connect timeout of 10; it must exist before requestData
        // and stickerShare below use it.
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.STICKER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        //添加底部
        addFooterView();
        //请求数据
        requestData();
        //分享
        stickerShare();
    }

    /**
     * 添加底部
     */
    private void addFooterView() {
        // Inflated with a null parent, so the footer's root gets no layout params from the list at
        // inflation.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listfooter_car_sticker, null);
        txtAddCar = (TextView) view.findViewById(R.id.txt_add_car);
        txtAddCar.setOnClickListener(this);
        // Passing false makes the footer non-selectable, so tapping it does not reach onItemClick
        // and only its add button reacts; the footer is added before setAdapter, the order older
        // ListView versions need.
        lvCarSticker.addFooterView(view, null, false);
        myAdapter = new CarStickerAdapter(mContext, CarStickerHolder.class);
        lvCarSticker.setAdapter(myAdapter);
    }

    /**
     * 请求首页数据
     */
    private void requestData() {
        // Only the common parameters are sent; the adapter gets the data only on state 10, and any
        // other state leaves the list as it was.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        novate.get("index", parameters,
                new BaseLoadSubscriber<ResponseBody>(mContext) {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // A body read failure logs and returns without touching the list.
                            indexEntity = new Gson().fromJson(new String(responseBody.bytes()), CarStickerIndexEntity.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (indexEntity.getState() == 10) {
                            myAdapter.setData(indexEntity.getData());
                        }
                    }

                    @Override
                    public void onError(com.tamic.novate.Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 获取分享的地址和参数
     */
    private void stickerShare() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        novate.get("share", parameters,
                new BaseLoadSubscriber<ResponseBody>(mContext) {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        StickerShareEntity shareEntity = null;
                        try {
                            shareEntity = new Gson().fromJson(new String(responseBody.bytes()), StickerShareEntity.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        // The share fields change only on state 10; otherwise they keep their
                        // previous values, which are null at start.
                        if (shareEntity.getState() == 10) {
                            shareUrl = shareEntity.getData().getUrl();
                            shareName = shareEntity.getData().getName();
                            shareSubdesc = shareEntity.getData().getSubdesc();
                        }
                    }

                    @Override
                    public void onError(com.tamic.novate.Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void onClick(View v) {
        // The base class sees the click first; here only the footer's add button is handled, and
        // it opens the plate entry screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_add_car:
                //跳转到输入车牌界面
                startActivity(mContext, AddCarBrandActivity.class);
                break;
        }
    }

    @Override
    protected void onRightAction() {
        // The right title action, set up with the share label in initTitle, opens the share sheet.
        super.onRightAction();
        //分享的底部Dialog
        shareDialog();
    }

    /**
     * 分享的底部Dialog
     */
    private void shareDialog() {
        // The dialog is shown first and its listeners are then set through static setters; each
        // listener starts its share and then closes the dialog.
        ShareBottomDialog.show(getSupportFragmentManager());
        ShareBottomDialog.setWechatBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到微信好友
                shareWebToWeChat(0);
                ShareBottomDialog.dismissDialog();
            }
        });
        ShareBottomDialog.setWechatCircleBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到微信朋友圈
                shareWebToWeChat(1);
                ShareBottomDialog.dismissDialog();
            }
        });

        ShareBottomDialog.setQQBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到QQ好友
                ShareUtil.shareWebToQQ(CarStickerActivity.this, shareUrl, shareName, shareSubdesc, "http://img.shop.example/img/app/icon_square_app.png", new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        ShareBottomDialog.dismissDialog();
                    }

                    @Override
                    public void onError(UiError uiError) {
                        ShareBottomDialog.dismissDialog();
                    }

                    @Override
                    public void onCancel() {
                        ShareBottomDialog.dismissDialog();
                    }
                });
                ShareBottomDialog.dismissDialog();
            }
        });
    }

    /**
     * 分享到微信好友/朋友圈
     */
    private void shareWebToWeChat(int shareFlag) {
        // shareFlag goes straight to ShareUtil.shareWebToWX: 0 from the friends button, 1 from the
        // moments button; the last argument is passed as null.
        ShareUtil.shareWebToWX(mContext, shareUrl, shareFlag, shareName, shareSubdesc, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast expects every clickable row to hold a DataEntity; the footer does not come
        // through here because it was added as non-selectable.
        dataEntity = (CarStickerIndexEntity.DataEntity) parent.getItemAtPosition(position);
        if (dataEntity != null) {
            // State is compared as a string: "10" opens the waiting screen, "20" or "41" the
            // upload screen, "30" the photo check screen with both pictures, and "40" depends on
            // receiveFlg; any other state does nothing.
            if (dataEntity.getState().equals("10")) {
                //跳转到等待验证界面
                Bundle bundle = new Bundle();
                bundle.putString("carNumber", dataEntity.getCar_number());//车牌号
                bundle.putString("store_type", dataEntity.getStore_type());//经销商类型
                // A store_type of "shop" sends the shop name, while any other value joins contact
                // name, phone and address with newlines under the same shopName key, e.g. A, 123
                // and X give "A\n123\nX"; the next two branches repeat this.
                if (dataEntity.getStore_type().equals("shop")) {
                    //店铺
                    bundle.putString("shopName", dataEntity.getShopname());
                } else {
                    //联系人+ 电话 + 地址
                    bundle.putString("shopName", dataEntity.getAddr_name() + "\n" + dataEntity.getAddr_tel() + "\n" + dataEntity.getAddr_addr());
                }
                startActivity(mContext, VerifyCarBrandActivity.class, bundle);
            } else if (dataEntity.getState().equals("20") || dataEntity.getState().equals("41")) {
                //跳转到上传车贴界面
                Bundle bundle = new Bundle();
                bundle.putString("carNumber", dataEntity.getCar_number());//车牌号
                bundle.putString("store_type", dataEntity.getStore_type());//经销商类型
                if (dataEntity.getStore_type().equals("shop")) {
                    //店铺
                    bundle.putString("shopName", dataEntity.getShopname());
                } else {
                    //联系人+ 电话 + 地址
                    bundle.putString("shopName", dataEntity.getAddr_name() + "\n" + dataEntity.getAddr_tel() + "\n" + dataEntity.getAddr_addr());
                }
                startActivity(mContext, UploadCarStickerPicActivity.class, bundle);
            } else if (dataEntity.getState().equals("30")) {
                //跳转到验证车牌照片界面
                Bundle bundle = new Bundle();
                bundle.putString("carNumber", dataEntity.getCar_number());//车牌号
                bundle.putString("store_type", dataEntity.getStore_type());//经销商类型
                if (dataEntity.getStore_type().equals("shop")) {
                    //店铺
                    bundle.putString("shopName", dataEntity.getShopname());
                } else {
                    //联系人+ 电话 + 地址
                    bundle.putString("shopName", dataEntity.getAddr_name() + "\n" + dataEntity.getAddr_tel() + "\n" + dataEntity.getAddr_addr());
                }
                // Only this branch adds the two picture values, so the photo check screen can show
                // what was uploaded.
                bundle.putString("pic1", dataEntity.getPic1());//图片1
                bundle.putString("pic2", dataEntity.getPic2());//图片2
                startActivity(mContext, VerifyCarBrandPicActivity.class, bundle);
            } else if (dataEntity.getState().equals("40")) {
                // receiveFlg 0 offers the two pickup choices, 1 opens the record screen with the
                // item's parcelable history, and any other value does nothing.
                if (dataEntity.getReceiveFlg() == 0) {
                    showDialog();//选择领取方式的Dialog
                } else if (dataEntity.getReceiveFlg() == 1) {
                    //跳转到领取记录页面
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("history",dataEntity.getHistory());
                    startActivity(mContext, GetWelfareRecordActivity.class,bundle);
                }
            }
        }
    }

    /**
     * The listeners read dataEntity when pressed, so they act on the row tapped last; each opens
     * its screen with only the plate number and then closes the dialog.
     */
    private void showDialog(){
        HintSeckillReceiveDialog.show(getSupportFragmentManager());
        HintSeckillReceiveDialog.setGoSinceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到到店领取界面
                Bundle bundle = new Bundle();
                bundle.putString("carNumber", dataEntity.getCar_number());//车牌号
                startActivity(mContext, CarStickerSinceGetWelfareActivity.class, bundle);
                HintSeckillReceiveDialog.dismissDialog();
            }
        });
        HintSeckillReceiveDialog.setGoExpressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到填写邮寄信息界面
                Bundle bundle = new Bundle();
                bundle.putString("carNumber", dataEntity.getCar_number());//车牌号
                startActivity(mContext, CarStickerGetWelfareActivity.class, bundle);
                HintSeckillReceiveDialog.dismissDialog();
            }
        });
    }
}
