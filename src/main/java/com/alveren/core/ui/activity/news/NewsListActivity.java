/*
 * Shows one of two message lists, picked by the "news_type" intent extra: 1 gives the notice list
 * and 2 gives the activity picks. initData reads the type, builds a Novate client on the message
 * base URL, sets the title and starts the matching GET. Both responses take the same path: the
 * body is read as a string, parsed with Gson, and on state 10 a new adapter is attached to the
 * single ListView and filled. Any other type value sets no title and sends no request, so the list
 * stays empty.
 */
package com.alveren.core.ui.activity.news;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.news.ActivityListEntity;
import com.alveren.core.entity.news.NoteListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.news.ActivityListAdapter;
import com.alveren.core.ui.adapter.news.NoteListAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.news.ActivityListHolder;
import com.alveren.core.ui.view.holder.news.NoteListHolder;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 消息详情列表
 */
public class NewsListActivity extends BaseActivity {
    /**
     * Defaults to 1, and initData keeps that value when the intent has no "news_type" extra, so
     * the notice list is shown.
     */
    private int type = 1;
    /**
     * Built in initData; both request methods use it, so neither may run before initData.
     */
    private Novate novate;
    private ListView lvNews;
    private NoteListAdapter noteListAdapter;
    private ActivityListAdapter activityListAdapter;
    /**
     * Each holds the last parsed response of its kind and is written only inside the matching
     * onNext.
     */
    private ActivityListEntity activityListEntity;
    private NoteListEntity noteListEntity;


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_news_list);
    }

    @Override
    protected void initView() {
        lvNews = (ListView) findViewById(R.id.lv_news);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Values other than 1 and 2 match neither branch below.
        type = getIntent().getIntExtra("news_type", 1);
        // Caching is turned off, so every opening of the screen goes to the server.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.MESSAGE_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        if (type == 1) {
            initTitle("通知消息");
            requestNoteList();
        } else if (type == 2) {
            initTitle("活动精选");
            requestActivityList();
        }
    }

    private void requestNoteList() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        // The endpoint name is resolved against MESSAGE_URL and sent with the shared request
        // parameters.
        novate.get("noteList", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The whole body is read into memory; if reading fails the trace is printed
                    // and the method returns, leaving the list as it was.
                    noteListEntity = new Gson().fromJson(new String(responseBody.bytes()), NoteListEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only state 10 fills the list; any other state leaves the ListView untouched.
                if (noteListEntity.getState() == 10) {
                    // A fresh adapter is created and attached on every successful response,
                    // replacing any earlier one.
                    noteListAdapter = new NoteListAdapter(mContext, NoteListHolder.class);
                    lvNews.setAdapter(noteListAdapter);
                    noteListAdapter.setData(noteListEntity.getData());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void requestActivityList() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        novate.get("activityList", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // Same read-and-parse step as the notice list, but into the activity-list
                    // entity.
                    activityListEntity = new Gson().fromJson(new String(responseBody.bytes()), ActivityListEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (activityListEntity.getState() == 10) {
                    activityListAdapter = new ActivityListAdapter(mContext, ActivityListHolder.class);
                    lvNews.setAdapter(activityListAdapter);
                    activityListAdapter.setData(activityListEntity.getData());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }
}
