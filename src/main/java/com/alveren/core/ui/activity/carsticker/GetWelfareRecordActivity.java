/*
 * Shows a read-only list of past welfare claims, handed in through the intent's "history"
 * parcelable list, and binds it to GetWelfareRecordAdapter, which renders each entry with
 * GetWelfareRecordHolder; no request is made.
 */
package com.alveren.core.ui.activity.carsticker;

import android.os.Bundle;
import android.widget.ListView;

import com.alveren.R;
import com.alveren.core.entity.carsticker.CarStickerIndexEntity;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.carsticker.GetWelfareRecordAdapter;
import com.alveren.core.ui.view.holder.carsticker.GetWelfareRecordHolder;

import java.util.ArrayList;

/**
 * 沉香车贴领取福利
 */
public class GetWelfareRecordActivity extends BaseActivity {
    private ListView lvWelfareRecord;
    private GetWelfareRecordAdapter adapter;
    private ArrayList<CarStickerIndexEntity.DataEntity.HistoryEntity> historyList;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_get_welfare_record);
    }

    @Override
    protected void initView () {
        lvWelfareRecord=(ListView)findViewById(R.id.lv_welfare_record);
    }

    @Override
    protected void initData (Bundle savedInstance) {
        initTitle("沉香车贴领取福利");
        // The list comes entirely from the launching activity; a missing extra gives null, which
        // is passed to setData as it is.
        historyList=getIntent().getParcelableArrayListExtra("history");
        adapter=new GetWelfareRecordAdapter(mContext,GetWelfareRecordHolder.class);
        lvWelfareRecord.setAdapter(adapter);
        adapter.setData(historyList);

    }
}
