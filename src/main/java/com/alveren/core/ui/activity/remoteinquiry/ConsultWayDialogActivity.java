/*
 * Shows a dialog-styled screen where the user picks a voice, video or text consultation with the
 * doctor whose id and name arrive in the launching Intent. Voice and video both go through the
 * same chain: a click records the mode in type, inviteVideo posts an order to the video service, a
 * success stores ordnum and asks Agora signalling for the doctor's online status, an online result
 * sends a channel invite, and acceptance by the peer opens the chat screen and closes this one.
 * The Agora handlers are registered in onResume and replaced in onPause, so that chain only
 * advances while the screen is in the foreground. Text consultation either checks the contact
 * first or opens the IM web page directly, depending on the "vocation" extra.
 */
package com.alveren.core.ui.activity.remoteinquiry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.constant.Constant;
import com.alveren.core.entity.doctors.ContactDoctEntity;
import com.alveren.core.entity.remoteinquiry.InviteVideoEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.utils.UserUtil;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class ConsultWayDialogActivity extends Activity {
    private AgoraAPIOnlySignal mAgoraAPI;

    private Novate novate;

    private String appID;
    private String doctor_id;
    private String doctor_name;
    private InviteVideoEntity inviteVideoEntity;
    /**
     * Call mode: 0 for voice, 1 for video. It is set by the click handlers and read later in the
     * asynchronous Agora callbacks, where it picks both the channel prefix and the chat activity
     * to open.
     */
    private int type = 0;
    /**
     * Order number from a successful inviteVideo response. It stays empty until then and is
     * forwarded to the chat activity when the peer accepts.
     */
    private String ordnum = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_way_dialog);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and is
        // only as tall as its content.
        getWindow().setLayout(-1, -2); // 设置dialog的窗口大小
        appID = getString(R.string.agora_app_id);
        mAgoraAPI = AgoraAPIOnlySignal.getInstance(this, appID);
        doctor_id = getIntent().getStringExtra("doctor_id");
        doctor_name = getIntent().getStringExtra("doctor_name");
        // Signs in to Agora signalling under the account "user" plus the current uid, before any
        // button can be pressed, so that the later queryUserStatus and channelInviteUser calls
        // have a session to use.
        mAgoraAPI.login2(appID, "user" + UserUtil.getUid(), "_no_need_token", 0, "", 5, 1);
        findViewById(R.id.txt_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode must be stored before the request starts, because the callbacks that
                // consume it fire only after the server answers.
                type = 0;
                inviteVideo("sound");
            }
        });
        findViewById(R.id.txt_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                inviteVideo("video");
            }
        });
        findViewById(R.id.txt_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "vocation" extra must be present, because calling equals on a missing extra
                // throws. Only "yishi" goes through the contactDoct check; every other value opens
                // the IM page directly with "yaoshi".
                if (getIntent().getStringExtra("vocation").equals("yishi")) {
                    onlineConsultAction(getIntent().getStringExtra("id"));
                } else {
                    Bundle bundle = new Bundle();
                    // The "id" extra must be a decimal integer string, or parseInt throws
                    // NumberFormatException.
                    String url = HttpUrl
                            .getIMService(ConsultWayDialogActivity.this, "yaoshi", Integer.parseInt(getIntent().getStringExtra("id")), "");
                    bundle.putString("common_web_url", url);
                    Intent intent = new Intent(ConsultWayDialogActivity.this, IMWebActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // Runs on both branches right after the request is started or the IM page is
                // launched, so the dialog never waits for the outcome.
                finish();
            }
        });
    }

    /**
     * 在线咨询action
     */
    private void onlineConsultAction(String id) {
        // Builds a new client against the doctor service for each call; requests have no cache and
        // a 10-second connect timeout.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("id", id);
        novate.get("contactDoct", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                ContactDoctEntity contactDoctEntity = null;
                try {
                    // A read failure leaves the entity null, and the check below then ends the
                    // callback silently.
                    contactDoctEntity = new Gson().fromJson(new String(responseBody.bytes()), ContactDoctEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (contactDoctEntity == null) {
                    return;
                }
                // State 10 opens the IM page for this id. State 1 shows the server message and
                // sends the user to login. Any other state does nothing.
                if (contactDoctEntity.getState() == 10) {
                    Bundle bundle = new Bundle();
                    String url = HttpUrl.getIMService(ConsultWayDialogActivity.this, "yishi", Integer.parseInt(id), "");
                    bundle.putString("common_web_url", url);
                    Intent intent = new Intent(ConsultWayDialogActivity.this, IMWebActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (contactDoctEntity.getState() == 1) {
                    MyApplication.showToast(contactDoctEntity.getMsg());
                    Intent intent = new Intent(ConsultWayDialogActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers the handlers each time the screen returns to the foreground, which undoes the
        // replacement made in onPause.
        addCallback();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAgoraAPI != null) {
            // Installs a CallBack that overrides nothing, so the handlers added in addCallback
            // stop reacting while the screen is paused.
            mAgoraAPI.callbackSet(new NativeAgoraAPI.CallBack() {
            });
        }
    }

    private void addCallback() {
        if (mAgoraAPI != null) {
            //注册回调函数
            mAgoraAPI.callbackSet(new NativeAgoraAPI.CallBack() {
                @Override
                public void onLoginSuccess(int uid, int fd) {
                    super.onLoginSuccess(uid, fd);
                    System.out.println("--onLoginSuccess--===");
                }

                @Override
                public void onInviteReceived(final String channelID, final String account, final int uid, String extra) {
                    super.onInviteReceived(channelID, account, uid, extra);
                    System.out.println("----onInviteReceived----");
                }

                @Override
                public void onInviteReceivedByPeer(final String channelID, final String account, final int uid) {
                    super.onInviteReceivedByPeer(channelID, account, uid);
                    System.out.println("----onInviteReceivedByPeer--channelID--===" + channelID + "--account--=" + account);
                    // The chat screen is started on the UI thread because Agora delivers this
                    // event through its own callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = null;
                            // Only the voice screen receives doctor_pic. Both screens get the
                            // channel, the peer account, ordnum and Constant.CALL_OUT.
                            if (type == 0) {
                                intent = new Intent(ConsultWayDialogActivity.this, VoiceChatActivity.class);
                                intent.putExtra("doctor_pic", getIntent().getStringExtra("doctor_pic"));
                            } else if (type == 1) {
                                intent = new Intent(ConsultWayDialogActivity.this, VideoChatActivity.class);
                            }
                            intent.putExtra("channelName", channelID);
                            intent.putExtra("subscriber", account);
                            intent.putExtra("ordnum", ordnum);
                            intent.putExtra("type", Constant.CALL_OUT);
                            startActivity(intent);
                            // Closes the picker once the call screen is started, so going back
                            // does not return to it.
                            ConsultWayDialogActivity.this.finish();
                        }
                    });
                }

                @Override
                public void onQueryUserStatusResult(String name, final String status) {
                    super.onQueryUserStatusResult(name, status);
                    System.out.println("---onQueryUserStatusResult-------=" + status);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The status strings are compared as "1" and "0". For "1", the invite
                            // goes to a channel named from the mode and the doctor id, for example
                            // "videochannel" + doctor_id when type is 1.
                            if (status.equals("1")) {
                                if (type == 0) {
                                    mAgoraAPI.channelInviteUser("voicechannel" + doctor_id, doctor_id, 0);
                                } else if (type == 1) {
                                    mAgoraAPI.channelInviteUser("videochannel" + doctor_id, doctor_id, 0);
                                }
                            } else if (status.equals("0")) {
                                String text;
                                if (getIntent().getStringExtra("vocation").equals("yishi")) {
                                    text = "医生";
                                } else {
                                    text = "药师";
                                }
                                Toast.makeText(ConsultWayDialogActivity.this, doctor_name + text + "暂时不在线,请稍候再试!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }

                @Override
                public void onError(String name, int ecode, String desc) {
                    super.onError(name, ecode, desc);
                    System.out.println("---onError-------" + name + "---==" + desc);
                }
            });
        }

    }


    private void inviteVideo(String video_type) {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.VIDEO_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("video_type", video_type);
        // doct_id is doctor_id with its first six characters removed, the length of "doctor". For
        // example, "doctor42" sends "42". An id shorter than six characters throws
        // StringIndexOutOfBoundsException.
        parameters.put("doct_id", doctor_id.substring("doctor".length()));
        novate.post("inviteVideo", parameters, new BaseSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                inviteVideoEntity = null;
                try {
                    inviteVideoEntity = new Gson().fromJson(new String(responseBody.bytes()), InviteVideoEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (inviteVideoEntity == null) {
                    return;
                }
                // State 10 continues the call chain. State 0 blocks the call with the unpaid-fee
                // dialog. Any other state shows the server message.
                if (inviteVideoEntity.getState() == 10) {
                    // Stored before the status query so that ordnum is already set when
                    // onInviteReceivedByPeer forwards it.
                    ordnum = inviteVideoEntity.getData().getOrdnum();
                    mAgoraAPI.queryUserStatus(doctor_id);
                } else if (inviteVideoEntity.getState() == 0) {
                    showAlterDialog();

                } else {
                    Toast.makeText(ConsultWayDialogActivity.this, inviteVideoEntity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Network or parse failures are shown as a toast with the exception message, and
                // the screen stays open so the user can try again.
                Toast.makeText(ConsultWayDialogActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showAlterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您上一笔咨询服务费没有支付，支付完上一笔服务费后才能继续咨询！");
        // The dialog has only a positive button. Backing out of it closes the dialog and leaves
        // the picker open.
        builder.setCancelable(true);
        builder.setPositiveButton("去支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the consultation record list, where the unpaid order can be settled.
                Intent intent = new Intent(ConsultWayDialogActivity.this, RemoteRecordActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }
}
