package io.agora.rtc.video;

import android.view.View;

/** Stand-in for the media SDK's video target: the stand-in engine shows nothing in it. */
public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
