/*
 * Shows a right-aligned side panel listing categories fetched from the mall server. show replaces
 * any earlier instance under the same tag, and onCreateView finds the list and calls initData,
 * which builds the HTTP client and adapter and then starts requestData. The answer arrives in
 * onNext, is parsed with Gson into a SelectAllTypeEntity and fills the adapter; a failure only
 * shows a toast. onStart narrows the window and pins it to the right edge.
 */
package com.alveren.core.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.mall.SelectAllTypeEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.adapter.mall.SelectAllTypeAdapter;
import com.alveren.core.ui.view.holder.mall.SelectAllTypeHolder;
import com.alveren.core.utils.ScreenUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class RightSelectTypeDialog extends DialogFragment {
    private static final String NAME = "right_select_type_dialog";
    /**
     * Newest instance from show, closed by dismissDialog.
     */
    private static RightSelectTypeDialog mDialog;
    private ListView lvType;


    private SelectAllTypeAdapter myAdapter;
    /**
     * Last parsed response; it is kept in a field between requests.
     */
    private SelectAllTypeEntity entity;

    private Novate novate;

    public static RightSelectTypeDialog show(FragmentManager fm) {
        // Flushing pending transactions lets findFragmentByTag see a dialog shown just before.
        fm.executePendingTransactions();
        RightSelectTypeDialog oldFragment = (RightSelectTypeDialog) fm.findFragmentByTag(NAME);
        FragmentTransaction ft = null;

        if (oldFragment != null) {
            ft = fm.beginTransaction();
        }

        if (ft != null)
            ft.remove(oldFragment).commit();

        mDialog = newInstance();
        mDialog.show(fm, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static RightSelectTypeDialog newInstance() {
        RightSelectTypeDialog dialog = new RightSelectTypeDialog();
        int style = DialogFragment.STYLE_NO_FRAME;
        dialog.setStyle(style, R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.dialogfragment_right_select_type, viewGroup, false);
        lvType = (ListView) view.findViewById(R.id.lv_type);

        // Runs after lvType is found, because initData attaches the adapter to it.
        initData();

        return view;
    }

    private void initData() {
        // The client is built for each new view, with logging on, no cache and a 10 second connect
        // timeout, against the mall home base URL.
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.MALL_HOME_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();

        myAdapter = new SelectAllTypeAdapter(getActivity(), SelectAllTypeHolder.class);
        // The adapter is attached empty; requestData fills it later, so the list is blank until
        // the response arrives.
        lvType.setAdapter(myAdapter);

        requestData();
    }

    private void requestData() {
        // The shared helper's common parameters are sent with the "getFamilyAll" request.
        Map<String, Object> parms = CommonRequestHead.getComParameters(getActivity());
        novate.get("getFamilyAll", parms, new BaseSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // The fragment may be detached before the request fails, so the toast needs a live
                // activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    Gson gson = new Gson();
                    // The body is decoded with the platform default charset before Gson parses it.
                    String json = new String(value.bytes());
                    entity = gson.fromJson(json, SelectAllTypeEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only a parsed response whose state equals 10 reaches the adapter; any other
                // state leaves the list as it was.
                if (entity != null && entity.getState() == 10) {
                    myAdapter.setData(entity.getData());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // E.g. a 1080 px screen gives a 756 px wide panel, which the gravity below pushes to
            // the right edge.
            p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.7);
            getDialog().getWindow().setAttributes(p);
            getDialog().getWindow().setGravity(Gravity.RIGHT);
        }
    }

    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }
}
