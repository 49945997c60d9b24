// Stand-in for NiceVideoPlayer's NiceVideoPlayerController, written from this app's calls: the base
// of the view laid over a NiceVideoPlayer (TxVideoPlayerController); it is told each play state.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {
    protected NiceVideoPlayer mNiceVideoPlayer;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /** One of the NiceVideoPlayer.STATE_* values. */
    protected abstract void onPlayStateChanged(int playState);
}
