/*
 * Runs a cascading province, city and area picker as a full-width bottom dialog. Each row tap sets
 * flag to the level being picked, then requestAddressData fetches provinceCityArea for parentId
 * and opens AddressSelectDialog with the result. The choice comes back through onActivityResult to
 * setShowAddress. There flag decides which row to fill, and the returned id becomes the parent for
 * the next level. Save hands the combined text to ExpressGetCarBrandActivity or
 * CarStickerGetWelfareActivity when one of them hosts the dialog. Otherwise it goes to the target
 * fragment under BottomMiniGroupSubmitInfoDialog's request code.
 */
package com.alveren.core.ui.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.address.AddressEntity;
import com.alveren.core.entity.minigroup.MiniGroupDetailEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.carsticker.CarStickerGetWelfareActivity;
import com.alveren.core.ui.activity.carsticker.ExpressGetCarBrandActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.utils.ScreenUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 使用Bundle传值参数
 * json_str (String 详情的JSON字符串)
 */
public class BottomSetAddressDialog extends DialogFragment implements View.OnClickListener {

    private static final String NAME = "bottom_set_address_dialog";
    private static BottomSetAddressDialog mDialog;
    /**
     * Request code under which AddressSelectDialog returns the chosen name and id.
     */
    protected static final int REUEST_CODDE = 10; //选择省市区

    private TextView txtProvince;
    private RelativeLayout relCity;
    private TextView txtCity;
    private RelativeLayout relArea;
    private TextView txtArea;

    private AddressEntity entity;
    private Novate novate;

    /**
     * Sent as parent_id. A value of 0 asks for the top-level list.
     */
    private int parentId = 0;
    private int flag = 0; // 0代表省的编号  1代表市的编号 2代表区的编号
    /**
     * Set to the id returned when a province is picked, or to the saved city id on prefill. It is
     * sent as parent_id when the city row is tapped.
     */
    private int cityId;
    /**
     * Set to the id returned when a city is picked, or to the saved area id on prefill. It is sent
     * as parent_id when the area row is tapped.
     */
    private int areaId;

    private MiniGroupDetailEntity miniGroupDetailEntity;

    public static BottomSetAddressDialog show(FragmentManager manager, Bundle bundle) {
        manager.executePendingTransactions();
        BottomSetAddressDialog dialog = (BottomSetAddressDialog) manager
                .findFragmentByTag(NAME);
        FragmentTransaction transaction = null;
        if (dialog != null) {
            transaction = manager.beginTransaction();
        }
        if (transaction != null) {
            transaction.remove(dialog).commit();
        }
        mDialog = newInstance();
        mDialog.show(manager, NAME);
        mDialog.setArguments(bundle);
        mDialog.setCancelable(true);

        return mDialog;
    }


    private static BottomSetAddressDialog newInstance() {
        BottomSetAddressDialog dialog = new BottomSetAddressDialog();
        dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_bottom_set_address, container, false);

        txtProvince = (TextView) view.findViewById(R.id.txt_province);
        relCity = (RelativeLayout) view.findViewById(R.id.rel_city);
        txtCity = (TextView) view.findViewById(R.id.txt_city);
        relArea = (RelativeLayout) view.findViewById(R.id.rel_area);
        txtArea = (TextView) view.findViewById(R.id.txt_area);

        view.findViewById(R.id.btn_save).setOnClickListener(this);
        txtProvince.setOnClickListener(this);
        txtCity.setOnClickListener(this);
        txtArea.setOnClickListener(this);

        String json_str = getArguments().getString("json_str");
        // An empty "json_str" skips prefill, so callers without mini-group detail pass "" and
        // start with only the province row.
        if (!json_str.equals("")) {
            miniGroupDetailEntity = new Gson().fromJson(json_str, MiniGroupDetailEntity.class);
            setViewData();
        }

        return view;
    }


    //拼团回填地址
    private void setViewData() {
        // A saved address shows all three rows and loads the saved ids. The city or area lists can
        // then be opened without picking the province again.
        if (miniGroupDetailEntity.getData().getAddress().getName() != null) {
            txtProvince.setText(miniGroupDetailEntity.getData().getAddress().getProvince()); //设置省
            relCity.setVisibility(View.VISIBLE);
            txtCity.setText(miniGroupDetailEntity.getData().getAddress().getCity()); //设置市
            relArea.setVisibility(View.VISIBLE);
            txtArea.setText(miniGroupDetailEntity.getData().getAddress().getArea()); //设置区
            cityId = Integer.parseInt(miniGroupDetailEntity.getData().getAddress().getCityId());
            areaId = Integer.parseInt(miniGroupDetailEntity.getData().getAddress().getAreaId());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow()
                    .getAttributes();
            p.width = ScreenUtil.getScreenWidth(getActivity());
            getDialog().getWindow().setAttributes(p);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setWindowAnimations(
                    R.style.dialog_animation);
        }
    }


    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_province) {
            // Picking the province again collapses the lower rows, because their values depend on
            // it.
            if (relCity.getVisibility() == View.VISIBLE) relCity.setVisibility(View.GONE);
            if (relArea.getVisibility() == View.VISIBLE) relArea.setVisibility(View.GONE);
            flag = 0;
            parentId = 0; //父ID为0代表省
            requestAddressData();
        } else if (id == R.id.txt_city) {
            // Picking the city again hides the area row. The city's children must be chosen
            // afresh.
            if (relArea.getVisibility() == View.VISIBLE) relArea.setVisibility(View.GONE);
            flag = 1;
            parentId = cityId;
            requestAddressData();
        } else if (id == R.id.txt_area) {
            flag = 2;
            parentId = areaId;
            requestAddressData();
        } else if (id == R.id.btn_save) {
            saveArea();
        }
    }


    private void saveArea() {
        // All three levels must be non-empty before anything is returned.
        if (txtProvince.getText().toString().equals("") || txtCity.getText().toString().equals("") || txtArea.getText().toString().equals("")) {
            MyApplication.getInstance().showToast("省/市/区/县不能为空");
        } else {
            // The host activities get the three names joined with no separator. The target
            // fragment gets them joined by "、", which BottomMiniGroupSubmitInfoDialog splits back
            // into three parts.
            if (getActivity() instanceof ExpressGetCarBrandActivity) {
                ((ExpressGetCarBrandActivity) getActivity()).setArea(txtProvince.getText().toString() + txtCity.getText().toString() + txtArea.getText().toString());
            } else if (getActivity() instanceof CarStickerGetWelfareActivity) {
                ((CarStickerGetWelfareActivity) getActivity()).setArea(txtProvince.getText().toString() + txtCity.getText().toString() + txtArea.getText().toString());
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("str_area", txtProvince.getText().toString() + "、" + txtCity.getText().toString() + "、" + txtArea.getText().toString());
                // The target fragment's onActivityResult is called directly with RESULT_OK, so a
                // target must be set on this path.
                getTargetFragment().onActivityResult(BottomMiniGroupSubmitInfoDialog.REUEST_CODDE_SELECT_AREA, Activity.RESULT_OK, resultIntent);
            }
            dismissDialog();
        }
    }


    private void requestAddressData() {

        // A new client is built for each request, against USER_URL with a 10 connect timeout.
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();


        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("parent_id", parentId);

        novate.get("provinceCityArea", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), AddressEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only state 10 opens the list. The entity is serialized back to JSON for
                // AddressSelectDialog's "address_entity" argument, and this dialog becomes the
                // target so the choice returns under REUEST_CODDE.
                if (entity.getState() == 10) {
                    Bundle bundle = new Bundle();
                    bundle.putString("address_entity", new Gson().toJson(entity));
                    AddressSelectDialog addressSelectDialog = AddressSelectDialog.show(getFragmentManager(), bundle);
                    addressSelectDialog.setTargetFragment(BottomSetAddressDialog.this, REUEST_CODDE);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REUEST_CODDE:
                String name = data.getStringExtra("name");
                // A missing "id" extra gives 0. That id is stored as the next level's parent.
                int id = data.getIntExtra("id", 0);
                setShowAddress(name, id);
                break;
        }
    }


    private void setShowAddress(String name, int id) {
        // flag still holds the level whose row was tapped. For example, after a province tap hid
        // rel_city, a returned province toggles it to VISIBLE, clears the city and area names and
        // stores the id for the city list.
        if (flag == 0) {
            relCity.setVisibility(relCity.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            relArea.setVisibility(View.GONE);
            txtProvince.setText(name);
            txtCity.setText("");
            txtArea.setText("");
            cityId = id;
        } else if (flag == 1) {
            // Same pattern one level down. The area row toggles, the area name clears, and the
            // city's id is stored for the area list.
            relArea.setVisibility(relArea.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            txtCity.setText(name);
            txtArea.setText("");
            areaId = id;
        } else if (flag == 2) {
            // The area is the last level, so only its name is kept and no id is stored.
            txtArea.setText(name);
        }
    }


}
