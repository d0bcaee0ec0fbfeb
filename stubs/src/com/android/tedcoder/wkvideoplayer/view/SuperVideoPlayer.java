/*
 * Stand-in for wkvideoplayer's SuperVideoPlayer: an android.widget.VideoView with a small control bar (play/pause
 * and close). loadAndPlay starts the video at the given position; the callback hears of close and of the end.
 */
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.tedcoder.wkvideoplayer.model.VideoUrl;

public class SuperVideoPlayer extends RelativeLayout {

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    private static final int HIDE_DELAY_MS = 3000;

    private final VideoView mVideoView;
    private final LinearLayout mController;
    private final TextView mPlayButton;
    private VideoPlayCallbackImpl mCallback;
    private boolean mAutoHideController = true;

    private final Runnable mHideController = new Runnable() {
        @Override
        public void run() {
            mController.setVisibility(View.GONE);
        }
    };

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(mVideoView, videoParams);

        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        mController = new LinearLayout(context);
        mController.setOrientation(LinearLayout.HORIZONTAL);
        mController.setGravity(Gravity.CENTER_VERTICAL);
        mController.setBackgroundColor(0x88000000);
        mPlayButton = newButton(context, "暂停", pad);
        TextView close = newButton(context, "关闭", pad);
        mController.addView(mPlayButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mController.addView(close, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mController, barParams);

        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    pausePlay(true);
                } else {
                    goOnPlay();
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCloseVideo();
                } else {
                    close();
                }
            }
        });
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showController();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayButton.setText("播放");
                showController();
                if (mCallback != null) {
                    mCallback.onPlayFinish();
                }
            }
        });
    }

    private static TextView newButton(Context context, String text, int pad) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        mCallback = callback;
    }

    public void setAutoHideController(boolean autoHide) {
        mAutoHideController = autoHide;
        showController();
    }

    public VideoView getSuperVideoView() {
        return mVideoView;
    }

    /** Loads the video and plays it from seekTime milliseconds. */
    public void loadAndPlay(VideoUrl url, int seekTime) {
        if (url == null || url.getFormatUrl() == null) {
            return;
        }
        mVideoView.setVideoURI(Uri.parse(url.getFormatUrl()));
        if (seekTime > 0) {
            mVideoView.seekTo(seekTime);
        }
        mVideoView.start();
        mPlayButton.setText("暂停");
        showController();
    }

    public void pausePlay(boolean showController) {
        mVideoView.pause();
        mPlayButton.setText("播放");
        if (showController) {
            removeCallbacks(mHideController);
            mController.setVisibility(View.VISIBLE);
        }
    }

    public void goOnPlay() {
        mVideoView.start();
        mPlayButton.setText("暂停");
        showController();
    }

    public void close() {
        removeCallbacks(mHideController);
        mVideoView.stopPlayback();
    }

    private void showController() {
        mController.setVisibility(View.VISIBLE);
        removeCallbacks(mHideController);
        if (mAutoHideController) {
            postDelayed(mHideController, HIDE_DELAY_MS);
        }
    }
}
