/*
 * Shows a list of shops fetched from the server and passes the one the user taps back to the host
 * activity. onCreateView builds the list adapter and a Novate client, then requestData posts a
 * single request for page 1 with up to 50 shops. The response body is parsed with Gson, and its
 * data is added to the adapter when the state is 10. Tapping a row hands the shop name and id to
 * StoreGetCarBrandActivity and closes the dialog.
 */
package com.alveren.core.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.syt.GetShopListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.carsticker.StoreGetCarBrandActivity;
import com.alveren.core.ui.adapter.carsticker.CarStickerSelectShopAdapter;
import com.alveren.core.ui.view.holder.carsticker.CarStickerSelectShopHolder;
import com.alveren.core.utils.ScreenUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class CarStickerSelectShopDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	private static final String NAME = "carsticker_select_shop_dialog";
	private static CarStickerSelectShopDialog mDialog = null;

	private Novate novate;

	private CarStickerSelectShopAdapter mAdapter;
	private ListView lvShop;

	/**
	 * Last parsed response; it is kept as a field so the anonymous subscriber can assign it.
	 */
	private GetShopListEntity entity;

	public static CarStickerSelectShopDialog show(FragmentManager manager) {
		// Flushes pending transactions so an earlier instance under NAME is found and removed
		// before a new one is added.
		manager.executePendingTransactions();
		CarStickerSelectShopDialog localDialog = (CarStickerSelectShopDialog) manager.findFragmentByTag(NAME);
		FragmentTransaction localFragmentTransaction = null;
		if (localDialog != null) {
			localFragmentTransaction = manager.beginTransaction();
		}
		if (localFragmentTransaction != null) {
			localFragmentTransaction.remove(localDialog).commit();
		}
		mDialog = newInstance();
		mDialog.show(manager, NAME);
		mDialog.setCancelable(true);
		return mDialog;
	}

	private static CarStickerSelectShopDialog newInstance() {
		CarStickerSelectShopDialog dialog = new CarStickerSelectShopDialog();
		dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialogfragment_carsticker_select_shop, container, false);
		lvShop = (ListView) view.findViewById(R.id.lv_shop);
		lvShop.setOnItemClickListener(this);
		mAdapter = new CarStickerSelectShopAdapter(getActivity(), CarStickerSelectShopHolder.class);
		lvShop.setAdapter(mAdapter);
		// A client is built for each view against the shop base URL, with caching off and a
		// 10-second connect timeout.
		novate = new Novate.Builder(getActivity()).baseUrl(HttpUrl.SHOP_URL).addLog(true).addCache(false).connectTimeout(10).build();
		// The request starts as soon as the view exists; rows appear only when the response
		// arrives.
		requestData();
		return view;
	}

	private void requestData() {
		// Common request parameters come first, and the paging fields added next make the request
		// ask for the first 50 shops only.
		Map<String, Object> map = CommonRequestHead.getComParameters(getActivity());
		map.put("page", 1);
		map.put("size", 50);
		novate.post("getShopList", map, new BaseSubscriber<ResponseBody>(getActivity()) {
			@Override
			public void onError(com.tamic.novate.Throwable e) {
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				try {
					// If reading the body throws, entity keeps its earlier value, which is null
					// for the first response, and the state check below then adds nothing.
					entity = new Gson().fromJson(new String(responseBody.bytes()), GetShopListEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// state 10 means the shop list was returned successfully
				if (entity != null && entity.getState() == 10) {
					mAdapter.addData(entity.getData());
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		if (getDialog() != null) {
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			// The window takes 80% of the screen width, truncated to an int; a 1080-pixel screen
			// gives 864.
			params.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.8);
			getDialog().getWindow().setAttributes(params);
		}
	}

	public static void dismissDialog() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This local shadows the entity field and holds the tapped row's item, not the response.
		GetShopListEntity.DataEntity entity = (GetShopListEntity.DataEntity) parent.getItemAtPosition(position);
		// The host activity must be StoreGetCarBrandActivity, or the cast fails.
		if (entity != null) {
			((StoreGetCarBrandActivity) getActivity()).setShopInfo(entity.getName(), entity.getId());
		}
		// Closes the dialog on every tap, including when the row has no item.
		dismiss();
	}
}
