package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the signalling SDK's client, with no service behind it: every peer is online and
 * accepts. Events go, on the main thread, to the callback registered when they are delivered; an
 * invited peer receives at once and accepts a second later.
 */
public class AgoraAPIOnlySignal extends NativeAgoraAPI {
    private static AgoraAPIOnlySignal sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CallBack mCallBack = new CallBack();

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (sInstance == null) {
            sInstance = new AgoraAPIOnlySignal();
        }
        return sInstance;
    }

    public void callbackSet(CallBack callBack) {
        mCallBack = callBack;
    }

    public void login2(String appId, String account, String token, int uid, String deviceId, int retryTimeInS,
                       int retryCount) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onLoginSuccess(0, 0);
            }
        });
    }

    public void queryUserStatus(final String account) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The same status comes back for every account without asking any server, unlike
                // the signalling SDK, which queries the account's state.
                mCallBack.onQueryUserStatusResult(account, "1");
            }
        });
    }

    public void channelInviteUser(final String channelID, final String account, final int uid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onInviteReceivedByPeer(channelID, account, uid);
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallBack.onInviteAcceptedByPeer(channelID, account, uid, "");
                mCallBack.onChannelUserJoined(account, uid);
            }
        }, 1000);
    }

    /**
     * Accept and refuse have empty bodies and send nothing, unlike the SDK, which tells the
     * inviting peer.
     */
    public void channelInviteAccept(String channelID, String account, int uid, String extra) {
    }

    public void channelInviteRefuse(String channelID, String account, int uid, String extra) {
    }

    public void channelInviteEnd(final String channelID, final String account, final int uid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onInviteEndByMyself(channelID, account, uid);
            }
        });
    }
}
