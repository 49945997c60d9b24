// Stand-in for NiceVideoPlayer's NiceVideoPlayer, written from this app's calls: a FrameLayout that
// plays setUp's URL with android.media.MediaPlayer on a TextureView when start(position) is called,
// under the controller set with setController. A source that cannot be opened or played puts the
// controller in STATE_ERROR; nothing is thrown.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    /**
     * Only these states are ever reported by this stub; the library also reports STATE_PREPARED
     * (2) and the buffering states STATE_BUFFERING_PLAYING (5) and STATE_BUFFERING_PAUSED (6),
     * which are never set here.
     */
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 7;
    private static final String TAG = "NiceVideoPlayer";
    /** Where each URL was left when its player was released, for continueFromLastPosition(true). */
    private static final Map<String, Long> LAST_POSITIONS = new HashMap<>();

    private final FrameLayout container;
    private NiceVideoPlayerController controller;
    private String url;
    private Map<String, String> headers;
    private boolean continueFromLastPosition = true;
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private Surface surface;
    private int state = STATE_IDLE;
    private long startPosition;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(NiceVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.onPlayStateChanged(state);
    }

    public void continueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    /** Starts playing from {@code position} ms; does nothing while already preparing or playing. */
    public void start(long position) {
        // This stub also starts over from STATE_IDLE, STATE_COMPLETED or STATE_ERROR, while the
        // library's start acts only in STATE_IDLE.
        if (state == STATE_PREPARING || state == STATE_PLAYING || state == STATE_PAUSED) {
            return;
        }
        releaseMediaPlayer();
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        Long last = LAST_POSITIONS.get(url);
        // Saved positions come from a static in-memory map that lasts only as long as the process,
        // while the library keeps them in SharedPreferences.
        startPosition = continueFromLastPosition && last != null ? last : position;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            if (startPosition > 0) {
                mp.seekTo((int) startPosition);
            }
            mp.start();
            setState(STATE_PLAYING);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            LAST_POSITIONS.remove(url);
            setState(STATE_COMPLETED);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "play error " + what + "/" + extra + " for " + url);
            if (mp == mediaPlayer) {
                setState(STATE_ERROR);
            }
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> fitVideo(width, height));
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        container.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setState(STATE_PREPARING);
        try {
            mediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + url, e);
            setState(STATE_ERROR);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void restart() {
        // Only a paused player resumes here; the library's restart also reopens the source after
        // STATE_COMPLETED or STATE_ERROR.
        if (state == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    /** Stops playback, frees the MediaPlayer and shows the controller's first state again. */
    public void release() {
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (state == STATE_PLAYING || state == STATE_PAUSED) {
                try {
                    LAST_POSITIONS.put(url, (long) mediaPlayer.getCurrentPosition());
                } catch (IllegalStateException ignored) {
                }
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    /** Shrinks the texture to the video's aspect ratio, centred in the player. */
    private void fitVideo(int videoWidth, int videoHeight) {
        if (textureView == null || videoWidth <= 0 || videoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
        textureView.setLayoutParams(new LayoutParams(Math.round(videoWidth * scale), Math.round(videoHeight * scale), Gravity.CENTER));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (mediaPlayer != null) {
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
