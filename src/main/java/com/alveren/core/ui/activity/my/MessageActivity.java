/*
 * Shows the user's message centre: two fixed rows for notices and featured activities, plus a list
 * of chat conversations, all filled from one GET of messageTypes on the message service. initData
 * builds the Novate client and then calls requestData. The subscriber parses the body into the
 * shared messageTypesEntity field and, only when the state is 10, gives the chats to the adapter
 * and calls setView for the two fixed rows. Tapping a chat opens an IM web page for a result, and
 * requestData runs again when it returns. Tapping either fixed row opens a news list with a type
 * number.
 */
package com.alveren.core.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.my.MessageTypesEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.news.NewsListActivity;
import com.alveren.core.ui.adapter.my.MessageAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.my.MessageHolder;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lvMessage;
    private TextView txtNoMessage;
    // 通知消息
    private TextView noteTxtName, noteTxtContent, noteTxtDate;
    private ImageView noteImgMessageNotice;
    // 活动精选
    private TextView activityTxtName, activityTxtContent, activityTxtDate;
    private ImageView activityImgMessageNotice;
    private MessageAdapter myAdapter;
    /**
     * Last parsed response; setView reads its note and activity parts, so a successful parse must
     * come before setView runs.
     */
    private MessageTypesEntity messageTypesEntity;
    /**
     * Built once in initData, and requestData needs it, so requestData must not run before
     * initData.
     */
    private Novate novate;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void initView() {
        lvMessage = (ListView) findViewById(R.id.lv_message);
        txtNoMessage = (TextView) findViewById(R.id.txt_no_message);

        noteImgMessageNotice = (ImageView) findViewById(R.id.note_img_message_notice);
        noteTxtName = (TextView) findViewById(R.id.note_txt_name);
        noteTxtContent = (TextView) findViewById(R.id.note_txt_content);
        noteTxtDate = (TextView) findViewById(R.id.note_txt_date);

        activityImgMessageNotice = (ImageView) findViewById(R.id.activity_img_message_notice);
        activityTxtName = (TextView) findViewById(R.id.activity_txt_name);
        activityTxtContent = (TextView) findViewById(R.id.activity_txt_content);
        activityTxtDate = (TextView) findViewById(R.id.activity_txt_date);
        // Both fixed rows use this activity as their click listener; onClick tells them apart by
        // view id.
        findViewById(R.id.rel_note).setOnClickListener(this);
        findViewById(R.id.rel_activity).setOnClickListener(this);

        myAdapter = new MessageAdapter(this, MessageHolder.class);
        lvMessage.setAdapter(myAdapter);
        lvMessage.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("消息");
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.MESSAGE_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        requestData();
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        novate.get("messageTypes",
                parameters,
                new BaseLoadSubscriber<ResponseBody>(this) {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            messageTypesEntity = new Gson().fromJson(
                                    new String(responseBody.bytes()),
                                    MessageTypesEntity.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // When the body can't be read the method returns before the state
                            // check, so the screen keeps what it showed from the last good
                            // response.
                            return;
                        }
                        // Any other state leaves every view as it was.
                        if (messageTypesEntity.getState() == 10) {
                            // An empty chat list hides the list and shows the no-message text: 0
                            // chats gives the list GONE and the text VISIBLE, and 3 chats gives
                            // the reverse.
                            lvMessage.setVisibility(messageTypesEntity.getData().getChats().size() > 0 ? View.VISIBLE : View.GONE);
                            txtNoMessage.setVisibility(messageTypesEntity.getData().getChats().size() > 0 ? View.GONE : View.VISIBLE);
                            myAdapter.setData(messageTypesEntity.getData().getChats());
                            setView();
                        }
                    }

                    @Override
                    public void onError(com.tamic.novate.Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void setView() {
        noteTxtName.setText("通知消息");
        noteTxtContent.setText(messageTypesEntity.getData().getNote().getMsg());
        noteTxtDate.setText(messageTypesEntity.getData().getNote().getDate());
        // The badge shows only when the unread count is above 0, so 2 unread shows it and 0 hides
        // it.
        noteImgMessageNotice.setVisibility(messageTypesEntity.getData().getNote().getUnread() > 0 ? View.VISIBLE : View.GONE);

        activityTxtName.setText("活动精选");
        activityTxtContent.setText(messageTypesEntity.getData().getActivity().getMsg());
        activityTxtDate.setText(messageTypesEntity.getData().getActivity().getDate());
        activityImgMessageNotice.setVisibility(messageTypesEntity.getData().getActivity().getUnread() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MessageTypesEntity.DataEntity.ChatsEntity entity = (MessageTypesEntity.DataEntity.ChatsEntity) adapterView.getItemAtPosition(i);
        if (entity != null) {
            Bundle bundle = new Bundle();
            // from_id arrives as a string and is parsed to an int here, so a non-numeric value
            // throws NumberFormatException; the built URL reaches the web screen under the key
            // common_web_url.
            bundle.putString("common_web_url", HttpUrl.getIMService(mContext, entity.getChannel(), Integer.parseInt(entity.getFrom_id()), ""));
            // Request code 10 is the one onActivityResult matches to reload.
            startActivityForResult(this, IMWebActivity.class, 10, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, so even a cancelled return triggers a new request.
        if (requestCode == 10) {
            requestData();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rel_note:
                Bundle mBundl = new Bundle();
                // The notice row opens the news list with type 1, and the activity row with type
                // 2.
                mBundl.putInt("news_type", 1);
                startActivity(mContext, NewsListActivity.class, mBundl);
                break;
            case R.id.rel_activity:
                Bundle bundle = new Bundle();
                bundle.putInt("news_type", 2);
                startActivity(mContext, NewsListActivity.class, bundle);
                break;
        }
    }

}
