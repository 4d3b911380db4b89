/*
 * Starts a paid voice or video consultation with one doctor. On creation it logs into the Agora
 * signalling service as "user" plus the current uid. Each button stores the call kind in type and
 * posts an inviteVideo request to the video server. A reply state of 10 stores the order number
 * and asks Agora whether the doctor account is online. The answer arrives in the callback
 * installed by addCallback, which invites the doctor to a channel, opens the matching chat screen
 * and closes this one; a state of 0 leads to the record list instead.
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
import com.alveren.core.constant.Constant;
import com.alveren.core.entity.remoteinquiry.InviteVideoEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.utils.UserUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 用途：远程问诊
 */

public class RemoteInquiryActivity extends Activity {
    /**
     * Signalling client used by onCreate, the callbacks and inviteVideo; its callback is swapped
     * on every resume and pause.
     */
    private AgoraAPIOnlySignal mAgoraAPI;
    private Novate novate;
    private InviteVideoEntity inviteVideoEntity;
    /**
     * 0 selects the voice screen and 1 the video screen. It is read only when the online-status
     * answer arrives, so the last button tapped before then decides which screen opens.
     */
    private int type = 0; //默认是语音
    private String doctor_id;
    private String doctor_name;
    /**
     * Order number from the last successful inviteVideo reply, forwarded to the chat screen; it
     * stays empty until such a reply arrives.
     */
    private String ordnum = "";
    private String appID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_inquiry);

        //初始化mAgoraAPI
        appID = getString(R.string.agora_app_id);
        mAgoraAPI = AgoraAPIOnlySignal.getInstance(this, appID);

        // doctor_id is the Agora account that is queried and invited, and, after prefix trimming,
        // the server's doct_id.
        doctor_id = getIntent().getStringExtra("doctor_id");
        doctor_name = getIntent().getStringExtra("doctor_name");

        // Logs in as "user" plus the uid, so uid 7 becomes "user7"; the status query made after
        // inviteVideo runs on this session.
        mAgoraAPI.login2(appID, "user"+UserUtil.getUid(), "_no_need_token", 0,
                "", 5, 1);


        findViewById(R.id.txtVoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                inviteVideo("sound");
            }
        });

        findViewById(R.id.txtVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                inviteVideo("video");
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callbacks are installed again on every resume, so a status answer that arrives while
        // this screen is visible starts the call.
        addCallback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAgoraAPI != null) {
            // Replaces the callback with one that overrides nothing, leaving events to the base
            // CallBack methods, so a status result received while paused does not launch a chat
            // screen.
            mAgoraAPI.callbackSet(new NativeAgoraAPI.CallBack() {
            });
        }
    }

    /**
     * 回调添加
     */
    private void addCallback() {

        if (mAgoraAPI != null) {
            mAgoraAPI.callbackSet(new NativeAgoraAPI.CallBack() {

                @Override
                public void onLoginSuccess(int uid, int fd) {
                    super.onLoginSuccess(uid, fd);
                    System.out.println("--onLoginSuccess--===");
                }

                @Override
                public void onInviteReceived(final String channelID, final String account, int uid, String extra) {
                    super.onInviteReceived(channelID, account, uid, extra);
                    System.out.println("----onInviteReceived----");

                }

                @Override
                public void onInviteReceivedByPeer(final String channelID, final String account, int uid) {
                    super.onInviteReceivedByPeer(channelID, account, uid);
                    System.out.println("----onInviteReceivedByPeer--channelID--===" + channelID + "--account--=" + account);
                    RemoteInquiryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }


                @Override
                public void onQueryUserStatusResult(final String name, final String status) {
                    super.onQueryUserStatusResult(name, status);
                    System.out.println("---onQueryUserStatusResult-------=" + status);

                    // runOnUiThread moves the status handling onto the main thread, where the
                    // Toast, startActivity and finish calls are made.
                    RemoteInquiryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Per the existing comments, "1" means online and "0" offline; any
                            // other value does nothing.
                            if(status.equals("1")) { //在线
                                Intent intent =null;
                                if(type==0){

                                    // The channel name is the call kind plus doctor_id, so
                                    // "doctor42" gives "voicechanneldoctor42". The same name goes
                                    // to the chat screen, so the invited doctor and the chat
                                    // screen use one channel.
                                    mAgoraAPI.channelInviteUser("voicechannel"+doctor_id, doctor_id, 0);
                                    intent = new Intent(RemoteInquiryActivity.this, VoiceChatActivity.class);
                                    intent.putExtra("doctor_pic", getIntent().getStringExtra("doctor_pic"));
                                    intent.putExtra("channelName", "voicechannel"+doctor_id);

                                }else if(type==1){

                                    mAgoraAPI.channelInviteUser("videochannel"+doctor_id, doctor_id, 0);
                                    intent = new Intent(RemoteInquiryActivity.this, VideoChatActivity.class);
                                    intent.putExtra("channelName", "videochannel"+doctor_id);

                                }
                                intent.putExtra("subscriber", doctor_id);
                                intent.putExtra("ordnum", ordnum);
                                // Marks the chat screen as the calling side.
                                intent.putExtra("type", Constant.CALL_OUT);
                                startActivity(intent);
                                // Finishing removes this screen, so leaving the call does not
                                // return here.
                                RemoteInquiryActivity.this.finish();
                            } else if(status.equals("0")){ //离线

                                Toast.makeText(RemoteInquiryActivity.this, doctor_name+"医生暂时不在线,请稍候再试!", Toast.LENGTH_SHORT).show();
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

    //请求呼叫
    private void inviteVideo(String video_type){

        // A new Novate client is built for every request, pointing at HttpUrl.VIDEO_URL with
        // caching off and a connect timeout of 10.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.VIDEO_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);

        parameters.put("video_type", video_type);
        // Drops the first six characters ("doctor".length()), so a doctor_id of "doctor42" is sent
        // as "42".
        parameters.put("doct_id", doctor_id.substring("doctor".length()));

        novate.post("inviteVideo", parameters, new BaseSubscriber<ResponseBody>(this) {

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                Toast.makeText(RemoteInquiryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ResponseBody body) {
                try {
                    // The whole body is read as a String and parsed. If reading fails, the error
                    // is printed and nothing else happens.
                    inviteVideoEntity = new Gson().fromJson(new String(body.bytes()), InviteVideoEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // State 10 goes on to the online check, 0 shows the unpaid-fee dialog, and any
                // other state shows the server's message.
                if (inviteVideoEntity.getState() == 10) {
                    ordnum = inviteVideoEntity.getData().getOrdnum();
                    // The result comes back asynchronously through onQueryUserStatusResult, which
                    // addCallback installs.
                    mAgoraAPI.queryUserStatus(doctor_id);

                } else if(inviteVideoEntity.getState() == 0){
                    showAlterDialog();
                }else{
                    Toast.makeText(RemoteInquiryActivity.this, inviteVideoEntity.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

        });
    }



    //快捷弹窗
    private void showAlterDialog(){
        // The positive button opens RemoteRecordActivity, where unpaid orders lead to the pay
        // screen. The dialog is cancelable, so the user can also dismiss it without leaving.
        AlertDialog.Builder builder = new AlertDialog.Builder(RemoteInquiryActivity.this);
        builder.setMessage("您上一笔咨询服务费没有支付，支付完上一笔服务费后才能继续咨询！");
        builder.setCancelable(true);
        builder.setPositiveButton("去支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(RemoteInquiryActivity.this, RemoteRecordActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
