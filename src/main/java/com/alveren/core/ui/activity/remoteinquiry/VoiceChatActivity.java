/*
 * Runs one voice call screen, using an Agora RTC engine for the audio and an Agora signaling
 * client for invite, accept, refuse and end messages. initData reads the call direction from the
 * intent. An incoming call shows pickup and refuse buttons and loops a ringtone, while an outgoing
 * call loops a ringback tone and joins the audio channel at once. Signaling callbacks registered
 * in onResume update the screen when the peer accepts, refuses or ends, and a single TimerTask
 * ticks the elapsed-time label each second once the call connects. When an invite ends and an
 * order number was passed, closeVideo reports it to the server before finishing, and onDestroy
 * stops the tone, leaves the channel and cancels the timer.
 */
package com.alveren.core.ui.activity.remoteinquiry;

import android.Manifest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.constant.Constant;
import com.alveren.core.entity.my.UserInfoEntity;
import com.alveren.core.entity.order.CreateOrderEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionGen;

import okhttp3.ResponseBody;

public class VoiceChatActivity extends BaseActivity {
    private final String TAG = VoiceChatActivity.class.getSimpleName();


    private RelativeLayout mCallHangupBtn;//底部主动呼叫用户,挂断电话红色圆按钮
    private ImageView call_in_hangup; // 拒绝接听
    private ImageView call_in_pickup; // 接听
    private LinearLayout mLayoutCallIn;//挂断和接听的布局
    private RelativeLayout rel_speaker; // 扬声器点击图标
    private ImageView img_speaker; // 扬声器图标
    private RelativeLayout rel_mute; // 静音点击图标
    private ImageView img_mute; // 静音图标
    private ImageView img_head_left; // 病人头像


    private ImageView img_head_right; // 医生头像
    private TextView txt_time; // 通话时间


    /**
     * Stays -1 until initData reads "type"; only Constant.CALL_IN and Constant.CALL_OUT change the
     * layout or start a tone, so any other value leaves both as inflated.
     */
    private int callType = -1;
    private String channelName = "";
    private String mSubscriber;
    private String doctor_pic;
    private MediaPlayer mPlayer;// 通话提示音
    private boolean mIsCallInRefuse = false;// 标记是否是被动呼叫时点击拒绝

    private RtcEngine mRtcEngine;
    private AgoraAPIOnlySignal mAgoraAPI;
    /**
     * Last route reported by onAudioRouteChanged, -1 until the engine reports one; both the route
     * handler and the speaker button treat 3 as speakerphone.
     */
    private volatile int mAudioRouting = -1;
    private volatile boolean mAudioMuted = false; // 是否静音

    /**
     * Order number from the intent; when it is null, ending the call finishes directly, otherwise
     * closeVideo sends it to the server first.
     */
    private String ordnum;
    /**
     * Rebuilt by both requestUserInfo and closeVideo, each with its own base URL, so the field
     * holds whichever client was built last.
     */
    private Novate novate;
    /**
     * A java.util.Timer accepts a given TimerTask only once, so task may be scheduled by at most
     * one of the accept paths, and nothing can be scheduled after onDestroy cancels it.
     */
    private Timer timer = new Timer();

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        // These flags let an incoming call show over the lock screen, wake the display and keep it
        // on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_voice_chat);
    }

    @Override
    protected void initView() {
        mCallHangupBtn = (RelativeLayout) findViewById(R.id.call_button_hangup);
        mLayoutCallIn = (LinearLayout) findViewById(R.id.call_layout_callin);
        rel_speaker = (RelativeLayout) findViewById(R.id.rel_speaker);
        img_speaker = (ImageView) findViewById(R.id.img_speaker);
        rel_mute = (RelativeLayout) findViewById(R.id.rel_mute);
        img_mute = (ImageView) findViewById(R.id.img_mute);
        img_head_left = (ImageView) findViewById(R.id.img_head_left);
        img_head_right = (ImageView) findViewById(R.id.img_head_right);
        txt_time = (TextView) findViewById(R.id.txt_time);
        call_in_hangup = (ImageView) findViewById(R.id.call_in_hangup);
        call_in_pickup = (ImageView) findViewById(R.id.call_in_pickup);

        // Clicks go to onClick; the icons inside rel_speaker and rel_mute are the click targets,
        // while the wrapping layouts are only shown or hidden.
        mCallHangupBtn.setOnClickListener(this);
        img_speaker.setOnClickListener(this);
        img_mute.setOnClickListener(this);
        call_in_hangup.setOnClickListener(this);
        call_in_pickup.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Shared application-wide signaling instance; the activity only sets callbacks on it and
        // sends invite messages through it.
        mAgoraAPI = MyApplication.getInstance().getAgoraAPI();

        try {
            // If creation throws, mRtcEngine stays null; the outgoing join and onDestroy check for
            // that.
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        doctor_pic = getIntent().getStringExtra("doctor_pic");
        // The doctor avatar comes from the intent, and the patient avatar is filled in later by
        // requestUserInfo.
        ImageLoaderUtil.displayImage(doctor_pic, img_head_right, R.drawable.icon_head_default);

        requestUserInfo();

        callType = getIntent().getIntExtra("type", -1);
        channelName = getIntent().getStringExtra("channelName");
        mSubscriber = getIntent().getStringExtra("subscriber");
        ordnum = getIntent().getStringExtra("ordnum");

        // Incoming: hide the hangup button and loop the ringtone until pickup or destroy. The
        // outgoing branch instead joins the channel right away, so audio is ready when the peer
        // accepts.
        if (callType == Constant.CALL_IN) { // 来电
            mIsCallInRefuse = true;
            mLayoutCallIn.setVisibility(View.VISIBLE);
            mCallHangupBtn.setVisibility(View.GONE);
            // 打开来电铃声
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
            // 打开呼出等待提示音(回铃音)
            try {
                mPlayer = MediaPlayer.create(this, R.raw.basic_tones);
                mPlayer.setLooping(true);
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mRtcEngine != null) {
                // A null token and uid 0 let the engine assign this side's uid; the return code is
                // only logged.
                int ret = mRtcEngine.joinChannel(null, channelName, "Extra Optional Data", 0);
                Log.i(TAG, "joinChannel enter ret :" + ret);
            }
        }
        // Makes the hardware volume keys adjust the voice-call stream rather than media.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here sets the callbacks again each time the activity returns to the
        // foreground.
        addSignalingCallback();
    }

    private void addSignalingCallback() {
        if (mAgoraAPI == null) {
            return;
        }

        // Each handler that touches views or finishes the activity posts that work through
        // runOnUiThread.
        mAgoraAPI.callbackSet(new NativeAgoraAPI.CallBack() {

            @Override
            public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteRefusedByPeer(channelID, account, uid, extra);
                System.out.println("----onInviteRefusedByPeer----");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("对方拒绝您的语音请求");
                        finish();
                    }
                });
            }

            @Override
            public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteAcceptedByPeer(channelID, account, uid, extra);
                System.out.println("----onInviteAcceptedByPeer----");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                        rel_speaker.setVisibility(View.VISIBLE);
                        rel_mute.setVisibility(View.VISIBLE);
                        timer.schedule(task, 0, 1000);
                    }
                });
            }

            @Override
            public void onInviteEndByMyself(String channelID, String account, int uid) {
                super.onInviteEndByMyself(channelID, account, uid);
                System.out.println("--onInviteEndByMyself-===");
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

            @Override
            public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteEndByPeer(channelID, account, uid, extra);
                System.out.println("------onInviteEndByPeer------");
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

            @Override
            public void onChannelUserJoined(String account, int uid) {
                super.onChannelUserJoined(account, uid);
                System.out.println("----onChannelUserJoined-----");
            }

            @Override
            public void onLog(String txt) {
                super.onLog(txt);
                Log.i(TAG, "A onLog  txt = " + txt);
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_speaker:
                // 扬声器发音切换
                System.out.println("--onClick---==" + mAudioRouting);
                // Toggles the output: if the current route is 3 this passes false and returns to
                // the earpiece, otherwise it asks for the speaker. The icon changes only when the
                // engine reports the new route.
                mRtcEngine.setEnableSpeakerphone(mAudioRouting != 3);
                break;
            case R.id.img_mute:
                // The flag is flipped first and the new value is applied, so the icon below always
                // matches the engine state.
                mRtcEngine.muteLocalAudioStream(mAudioMuted = !mAudioMuted);
                if (mAudioMuted) { // 静音
                    img_mute.setImageResource(R.drawable.btn_mute_unselect);
                } else {
                    img_mute.setImageResource(R.drawable.btn_mute);
                }
                break;
            case R.id.call_button_hangup: // 呼出时,点击底部挂断电话的红色圆按钮
                if (mAgoraAPI != null) {
                    System.out.println("----callOutHangup---=");
                    System.out.println("--channelName-==" + channelName + "---mSubscriber-==" + mSubscriber);
                    // Only sends the end message; the screen closes when onInviteEndByMyself
                    // arrives.
                    mAgoraAPI.channelInviteEnd(channelName, mSubscriber, 0);
                }
                break;
            case R.id.call_in_hangup: // 来电,点击挂断
                callInRefuse();
                break;
            case R.id.call_in_pickup: // 来电,点击接听电话
                // Pickup order: join the audio channel, accept the invite, swap the button
                // layouts, stop the ringtone, request storage permission, then start the call
                // clock.
                mIsCallInRefuse = false;

                int ret = mRtcEngine.joinChannel(null, channelName, "Extra Optional Data", 0);
                Log.i(TAG, "joinChannel enter ret :" + ret);

                mAgoraAPI.channelInviteAccept(channelName, mSubscriber, 0, null);
                mLayoutCallIn.setVisibility(View.GONE);
                mCallHangupBtn.setVisibility(View.VISIBLE);

                rel_speaker.setVisibility(View.VISIBLE);
                rel_mute.setVisibility(View.VISIBLE);

                // 停止播放来电铃声
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                // Request code 100 identifies this permission request in the PermissionGen result.
                PermissionGen.needPermission(this, 100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                timer.schedule(task, 0, 1000);
                break;
        }
    }

    /**
     * Sends the refusal with a JSON status payload and finishes at once, without waiting for any
     * signaling callback.
     */
    private void callInRefuse() {
        if (mAgoraAPI != null) {
            mAgoraAPI.channelInviteRefuse(channelName, mSubscriber, 0, "{\"status\":0}");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // The player is stopped only while playing, but it is released whenever it exists, and
        // nulled so it is never released twice.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Leaves the channel before destroying the engine, then nulls the reference so later
        // clicks cannot reach a destroyed engine through the field.
        if (mRtcEngine != null) {
            mRtcEngine.stopPreview();
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();
        }
        mRtcEngine = null;
        // Cancelling the task and the timer stops the clock from posting label updates after the
        // activity is gone.
        task.cancel();
        timer.cancel();
    }

    /**
     * Field initializers run at construction, before initData, so this handler already exists when
     * it is passed to RtcEngine.create.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                    }
                }
            });
        }

        @Override
        public void onAudioRouteChanged(final int routing) {
            super.onAudioRouteChanged(routing);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAudioRouting = routing;

                    if (mAudioRouting == 3) { // 扬声器外放
                        img_speaker.setImageResource(R.drawable.btn_speaker);
                    } else {
                        img_speaker.setImageResource(R.drawable.btn_speaker_unselect);
                    }
                }
            });

        }
    };

    /**
     * 关闭访问
     */
    private void closeVideo() {
        // Builds a client against the video base URL with a 10-second connect timeout and no
        // cache, then posts the common parameters plus ordnum to "closeVideo".
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.VIDEO_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        final Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("ordnum", ordnum);
        novate.post("closeVideo", parameters, new BaseSubscriber<ResponseBody>(mContext) {
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // A network error closes the screen without opening the reward screen.
                finish();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                CreateOrderEntity createOrderEntity = null;

                try {
                    // An IOException leaves the entity null; only state 10 finishes the activity,
                    // so an unreadable body or any other state leaves the screen open.
                    createOrderEntity = new Gson().fromJson(new String(responseBody.bytes()), CreateOrderEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (createOrderEntity != null && createOrderEntity.getState() == 10) {
                    if (createOrderEntity.getData() != null) {
                        Bundle bundle = new Bundle();
                        // The reward screen receives the order number from the response data under
                        // "order_num", not the ordnum that was sent.
                        bundle.putString("order_num", createOrderEntity.getData().getOrdnum());
                        startActivity(VoiceChatActivity.this.mContext, RewardActivity.class, bundle);
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it sends an invite end, and the screen closes
        // when onInviteEndByMyself arrives.
        callOutHangup();
    }

    private void callOutHangup() {
        if (mAgoraAPI != null) {
            mAgoraAPI.channelInviteEnd(channelName, mSubscriber, 0);
        }
    }

    /**
     * cnt counts elapsed seconds; each tick shows the current value before incrementing it, so the
     * first label reads 00:00:00.
     */
    TimerTask task = new TimerTask() {
        int cnt = 0;

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txt_time.setText(getStringTime(cnt++));
                }
            });
        }
    };

    /**
     * Splits seconds into h:m:s. For example, 3725 gives hour 1, min 125/60 = 2 and second 5,
     * which formats as "01:02:05"; hours are not capped, so 360000 seconds shows "100:00:00".
     */
    private String getStringTime(int cnt) {
        int hour = cnt / 3600;
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
    }

    /**
     * Fetches the current user's profile from the user base URL with the common parameters; on
     * state 10 its head image fills the left avatar, with a default image while it loads or on
     * failure.
     */
    private void requestUserInfo() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        final Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        novate.get("userInfo", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                UserInfoEntity entity = null;

                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), UserInfoEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (entity != null && entity.getState() == 10) {
                    ImageLoaderUtil.displayImage(entity.getData().getHeadimg(), img_head_left, R.drawable.icon_head_default);
                }
            }
        });
    }
}
