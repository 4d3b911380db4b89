package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

/**
 * Stand-in for the media SDK's engine, carrying no sound or picture (renderer views stay blank): joining a channel succeeds
 * and the speaker switch reports its route (3 speaker, 1 earpiece), on the main thread; destroy() has nothing to release.
 */
public class RtcEngine {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler mEventHandler;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mEventHandler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, final int uid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mEventHandler.onJoinChannelSuccess(channelName, uid, 0);
            }
        });
        return 0;
    }

    public int setEnableSpeakerphone(final boolean enabled) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mEventHandler.onAudioRouteChanged(enabled ? 3 : 1);
            }
        });
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int leaveChannel() {
        return 0;
    }

    public static void destroy() {
    }
}
