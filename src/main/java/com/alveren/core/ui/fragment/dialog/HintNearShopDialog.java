/*
 * Shows a near-pharmacy prompt, and show replaces any copy already attached under the same tag.
 * The window is resized in onStart to 80 percent of the screen width. Either button closes the
 * dialog, and go first opens PharmacyActivity.
 */
package com.alveren.core.ui.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alveren.R;
import com.alveren.core.ui.activity.syt.PharmacyActivity;
import com.alveren.core.utils.ScreenUtil;

/**
 * Tells the user that pharmacies are near; "go" opens the pharmacy list, "cancel" closes.
 */
public class HintNearShopDialog extends DialogFragment implements View.OnClickListener {
    private static final String NAME = "hint_near_shop_dialog";

    public static void show(FragmentManager fm) {
        // Runs queued transactions first, so that a dialog shown by an earlier, not yet executed
        // call is found by its tag and removed before the new one is shown.
        fm.executePendingTransactions();
        HintNearShopDialog dialog = (HintNearShopDialog) fm.findFragmentByTag(NAME);
        if (dialog != null) {
            fm.beginTransaction().remove(dialog).commit();
        }

        dialog = newInstance();
        dialog.show(fm, NAME);
        dialog.setCancelable(true);
    }

    private static HintNearShopDialog newInstance() {
        HintNearShopDialog dialog = new HintNearShopDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_hint_near_shop, container, false);
        view.findViewById(R.id.txt_cancel).setOnClickListener(this);
        view.findViewById(R.id.txt_go).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // On a 1080-pixel-wide screen this gives 864; it is set in onStart because the dialog
            // window exists by then.
            p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.8);
            getDialog().getWindow().setAttributes(p);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_go) {
            startActivity(new Intent(getActivity(), PharmacyActivity.class));
        }
        // Runs after either button, so go leaves the prompt closed behind the new screen.
        dismiss();
    }
}
