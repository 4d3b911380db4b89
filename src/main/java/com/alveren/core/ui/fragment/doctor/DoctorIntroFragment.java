/*
 * Shows a doctor's description, taken from the "doctor_desc" fragment argument, as plain text in a
 * layout shared with the hospital screen.
 */
package com.alveren.core.ui.fragment.doctor;

import android.os.Bundle;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.ui.fragment.BaseFragment;

public class DoctorIntroFragment extends BaseFragment {

    private TextView txtDesc;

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
        // A missing "doctor_desc" key gives null from getString, which leaves the text view empty.
        txtDesc.setText(getArguments().getString("doctor_desc"));
    }
}
