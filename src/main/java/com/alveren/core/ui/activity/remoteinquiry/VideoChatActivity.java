/*
 * Runs one video consultation call: signaling carries the invite, accept, refuse and end events,
 * while the RTC engine carries audio and video through a named channel. The intent's type picks
 * the role: an incoming call shows accept and refuse buttons and rings, while an outgoing call
 * shows hang-up, plays a tone and joins the channel at once. An accept from either side stops the
 * sound and starts the one-second call timer. An end from either side finishes the screen, or
 * first reports the close to the server when an order number was given.
 */
package com.alveren.core.ui.activity.remoteinquiry;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.constant.Constant;
import com.alveren.core.entity.order.CreateOrderEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.BaseActivity;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

/**
 * 视频问诊：与 VoiceChatActivity 相同的呼叫流程，另加本地与远端视频。
 */
public class VideoChatActivity extends BaseActivity {

    private RelativeLayout mCallHangupBtn;//呼出时的挂断按钮
    private ImageView call_in_hangup; // 拒绝接听
    private ImageView call_in_pickup; // 接听
    private LinearLayout mLayoutCallIn;//来电时挂断和接听的布局
    private ImageView img_mute; // 静音图标
    private TextView txt_time; // 通话时间
    private FrameLayout mLocalContainer; // 本地视频
    private FrameLayout mRemoteContainer; // 远端视频

    /**
     * callType stays -1 when the intent has no type extra; then neither role's branch runs, so no
     * buttons switch, no sound plays and no channel is joined.
     */
    private int callType = -1;
    private String channelName = "";
    private String mSubscriber;
    private MediaPlayer mPlayer;// 通话提示音

    private RtcEngine mRtcEngine;
    private AgoraAPIOnlySignal mAgoraAPI;
    private boolean mAudioMuted = false; // 是否静音

    /**
     * ordnum decides how an ended call closes: when it is null the screen finishes directly,
     * otherwise closeVideo reports the close first.
     */
    private String ordnum;
    private Novate novate;
    /**
     * The one Timer runs the shared task below; a TimerTask can be scheduled only once, and a
     * second schedule of the same task throws IllegalStateException.
     */
    private Timer timer = new Timer();

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        // These flags let the call show and light the screen over the lock screen and keep the
        // screen on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_chat);
    }

    @Override
    protected void initView() {
        mCallHangupBtn = (RelativeLayout) findViewById(R.id.call_button_hangup);
        mLayoutCallIn = (LinearLayout) findViewById(R.id.call_layout_callin);
        img_mute = (ImageView) findViewById(R.id.img_mute);
        txt_time = (TextView) findViewById(R.id.txt_time);
        call_in_hangup = (ImageView) findViewById(R.id.call_in_hangup);
        call_in_pickup = (ImageView) findViewById(R.id.call_in_pickup);
        mLocalContainer = (FrameLayout) findViewById(R.id.local_video_view_container);
        mRemoteContainer = (FrameLayout) findViewById(R.id.remote_video_view_container);

        mCallHangupBtn.setOnClickListener(this);
        img_mute.setOnClickListener(this);
        call_in_hangup.setOnClickListener(this);
        call_in_pickup.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        mAgoraAPI = MyApplication.getInstance().getAgoraAPI();

        try {
            // The engine is built with the app id from resources and mRtcEventHandler; that
            // handler, declared further down, is already set because field initializers run before
            // onCreate.
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 打开本地摄像头预览
        mRtcEngine.enableVideo();
        SurfaceView localView = RtcEngine.CreateRendererView(getBaseContext());
        // As a media overlay, the local preview draws above the remote video surface when the two
        // overlap.
        localView.setZOrderMediaOverlay(true);
        mLocalContainer.addView(localView);
        mRtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        mRtcEngine.startPreview();

        callType = getIntent().getIntExtra("type", -1);
        channelName = getIntent().getStringExtra("channelName");
        mSubscriber = getIntent().getStringExtra("subscriber");
        ordnum = getIntent().getStringExtra("ordnum");

        // An incoming call joins the channel only when the pickup button is pressed, so no audio
        // or video flows before the user accepts.
        if (callType == Constant.CALL_IN) { // 来电
            mLayoutCallIn.setVisibility(View.VISIBLE);
            mCallHangupBtn.setVisibility(View.GONE);
            try {
                mPlayer = MediaPlayer.create(this, R.raw.basic_ring);
                mPlayer.setLooping(true);
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (callType == Constant.CALL_OUT) {
            mLayoutCallIn.setVisibility(View.GONE);
            mCallHangupBtn.setVisibility(View.VISIBLE);
            try {
                mPlayer = MediaPlayer.create(this, R.raw.basic_tones);
                mPlayer.setLooping(true);
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The caller joins at once with no token and uid 0, which lets the engine assign the
            // uid; the peer's first decoded frame later reaches mRtcEventHandler.
            mRtcEngine.joinChannel(null, channelName, "Extra Optional Data", 0);
        }
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is set again on every resume, so it is restored even if it was changed
        // while this screen was paused.
        addSignalingCallback();
    }

    private void addSignalingCallback() {
        if (mAgoraAPI == null) {
            return;
        }

        mAgoraAPI.callbackSet(new NativeAgoraAPI.CallBack() {

            @Override
            public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteRefusedByPeer(channelID, account, uid, extra);
                // Each handler posts its work with runOnUiThread, so views are changed and finish
                // is called on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("对方拒绝您的视频请求");
                        finish();
                    }
                });
            }

            @Override
            public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteAcceptedByPeer(channelID, account, uid, extra);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                        img_mute.setVisibility(View.VISIBLE);
                        // A delay of 0 with a period of 1000 ms makes the display read 00:00:00 at
                        // acceptance and then advance by one second per tick.
                        timer.schedule(task, 0, 1000);
                    }
                });
            }

            @Override
            public void onInviteEndByMyself(String channelID, String account, int uid) {
                super.onInviteEndByMyself(channelID, account, uid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With an order number, closeVideo posts the close and finishes only when
                        // the request fails or the server replies with state 10.
                        if (ordnum == null) {
                            finish();
                        } else {
                            closeVideo();
                        }
                    }
                });
            }

            @Override
            public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteEndByPeer(channelID, account, uid, extra);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ordnum == null) {
                            finish();
                        } else {
                            closeVideo();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_mute:
                // The assignment flips mAudioMuted and passes the new value, so the first tap
                // mutes the local stream and the next one unmutes it; the icon then follows the
                // new state.
                mRtcEngine.muteLocalAudioStream(mAudioMuted = !mAudioMuted);
                if (mAudioMuted) { // 静音
                    img_mute.setImageResource(R.drawable.btn_mute_unselect);
                } else {
                    img_mute.setImageResource(R.drawable.btn_mute);
                }
                break;
            case R.id.call_button_hangup: // 呼出时点击挂断
                callOutHangup();
                break;
            case R.id.call_in_hangup: // 来电,点击挂断
                if (mAgoraAPI != null) {
                    // Refusing sends the refusal with a status-0 JSON extra and closes the screen
                    // without ever joining the channel.
                    mAgoraAPI.channelInviteRefuse(channelName, mSubscriber, 0, "{\"status\":0}");
                }
                finish();
                break;
            case R.id.call_in_pickup: // 来电,点击接听
                // Accepting joins the RTC channel first and then tells the caller through
                // signaling; it also swaps the incoming buttons for hang-up, stops the ringtone
                // and starts the timer.
                mRtcEngine.joinChannel(null, channelName, "Extra Optional Data", 0);
                mAgoraAPI.channelInviteAccept(channelName, mSubscriber, 0, null);
                mLayoutCallIn.setVisibility(View.GONE);
                mCallHangupBtn.setVisibility(View.VISIBLE);
                img_mute.setVisibility(View.VISIBLE);
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                timer.schedule(task, 0, 1000);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The sound is stopped and released, the channel left and the engine destroyed; the task
        // and timer are cancelled last, so no tick updates the views afterwards.
        super.onDestroy();
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mRtcEngine != null) {
            mRtcEngine.stopPreview();
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();
        }
        mRtcEngine = null;
        task.cancel();
        timer.cancel();
    }

    /**
     * 远端第一帧视频到达时显示远端画面
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SurfaceView remoteView = RtcEngine.CreateRendererView(getBaseContext());
                    mRemoteContainer.removeAllViews();
                    mRemoteContainer.addView(remoteView);
                    mRtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                }
            });
        }
    };

    /**
     * 关闭访问
     */
    private void closeVideo() {
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.VIDEO_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("ordnum", ordnum);
        // Any request error finishes the screen; a reply with a state other than 10, or an
        // unreadable body, leaves the screen open.
        novate.post("closeVideo", parameters, new BaseSubscriber<ResponseBody>(mContext) {
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                finish();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                CreateOrderEntity createOrderEntity = null;
                try {
                    createOrderEntity = new Gson().fromJson(new String(responseBody.bytes()), CreateOrderEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (createOrderEntity != null && createOrderEntity.getState() == 10) {
                    // On state 10 with data, RewardActivity opens with the returned order number
                    // under order_num; state 10 without data only finishes.
                    if (createOrderEntity.getData() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("order_num", createOrderEntity.getData().getOrdnum());
                        startActivity(mContext, RewardActivity.class, bundle);
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly: it ends the invite through signaling, and the
        // screen then closes from onInviteEndByMyself; with no signaling client, back does
        // nothing.
        callOutHangup();
    }

    private void callOutHangup() {
        if (mAgoraAPI != null) {
            mAgoraAPI.channelInviteEnd(channelName, mSubscriber, 0);
        }
    }

    TimerTask task = new TimerTask() {
        int cnt = 0;

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // cnt counts elapsed seconds, read and then incremented on the UI thread. For
                    // example, 3725 shows as 01:02:05: 3725/3600 gives 1 hour, 3725%3600 = 125 and
                    // 125/60 gives 2 minutes, and 3725%60 gives 5 seconds.
                    int time = cnt++;
                    txt_time.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60));
                }
            });
        }
    };
}
