// Stand-in for NiceVideoPlayer's TxVideoPlayerController, written from this app's calls: a cover
// image (imageView()) with the title (setTitle) and a play button over it until playback starts.
// A tap starts the player, pauses or resumes it; a failed source shows an error line (tap retries).
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TxVideoPlayerController extends NiceVideoPlayerController implements View.OnClickListener {
    private final ImageView image;
    private final TextView title;
    private final ImageView playButton;
    private final ProgressBar loading;
    private final TextView error;
    private int playState = NiceVideoPlayer.STATE_IDLE;

    public TxVideoPlayerController(Context context) {
        super(context);
        int padding = dp(12);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setPadding(padding, padding, padding, padding);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setBackgroundColor(0x66000000);
        playButton.setPadding(padding, padding, padding, padding);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        loading = new ProgressBar(context);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        error = new TextView(context);
        error.setTextColor(Color.WHITE);
        error.setBackgroundColor(0x99000000);
        error.setPadding(padding, padding, padding, padding);
        error.setText("视频加载失败，点击重试");
        addView(error, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setOnClickListener(this);
        onPlayStateChanged(NiceVideoPlayer.STATE_IDLE);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /** The cover image, shown until playback starts. */
    public ImageView imageView() {
        return image;
    }

    /**
     * A tap anywhere on this stub pauses, resumes or starts playback from 0, and a tap while
     * preparing is ignored. In NiceVideoPlayer's TxVideoPlayerController, the centre play button
     * starts playback and a tap on the controller shows or hides its top and bottom bars.
     */
    @Override
    public void onClick(View v) {
        if (mNiceVideoPlayer == null) {
            return;
        }
        switch (playState) {
            case NiceVideoPlayer.STATE_PLAYING:
                mNiceVideoPlayer.pause();
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                mNiceVideoPlayer.restart();
                break;
            case NiceVideoPlayer.STATE_PREPARING:
                break;
            default:
                mNiceVideoPlayer.start(0);
                break;
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        this.playState = playState;
        boolean started = playState == NiceVideoPlayer.STATE_PLAYING || playState == NiceVideoPlayer.STATE_PAUSED;
        image.setVisibility(started ? GONE : VISIBLE);
        title.setVisibility(playState == NiceVideoPlayer.STATE_PLAYING ? GONE : VISIBLE);
        playButton.setVisibility(playState == NiceVideoPlayer.STATE_IDLE || playState == NiceVideoPlayer.STATE_PAUSED
                || playState == NiceVideoPlayer.STATE_COMPLETED ? VISIBLE : GONE);
        loading.setVisibility(playState == NiceVideoPlayer.STATE_PREPARING ? VISIBLE : GONE);
        error.setVisibility(playState == NiceVideoPlayer.STATE_ERROR ? VISIBLE : GONE);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
