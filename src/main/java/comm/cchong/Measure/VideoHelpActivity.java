/*
 * Shows a help screen with a preview image and a play button, and streams a video in an embedded
 * player when the button is tapped. The video address, title and preview image come from intent
 * extras "z5", "z6" and "g8". Tapping play hides the button and shows the player, and the player's
 * close callback swaps them back. onPause and onResume share mbNeedResumeVideo, so playback
 * resumes only if it was running when the screen was paused.
 */
package comm.cchong.Measure;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

@ContentView(id = R.layout.activity_video_help)
public class VideoHelpActivity extends CCSupportNetworkActivity {
    /**
     * Passed unchanged as the player's format URL each time play is tapped, and always marked as
     * an online video.
     */
    @IntentArgs(key = "z5")
    public String mVIdeoURL;

    @IntentArgs(key = "z6")
    public String mTitleName;

    /**
     * The default of -1 means no image was supplied, so onContinueCreate leaves the preview's
     * layout image in place.
     */
    @IntentArgs(key = "g8")
    public int mImageResID = -1;

    @ViewBinding(id = R.id.video_preview)
    public ImageView mVideoPreview;

    @ViewBinding(id = R.id.video_play_btn)
    public ImageView mVideoPlayBtn;

    @ViewBinding(id = R.id.video_player_item)
    public SuperVideoPlayer mSuperVideoPlayer;

    /**
     * Set only when onPause finds the video actually playing, so onResume never starts a video the
     * user had not started or had already stopped.
     */
    public boolean mbNeedResumeVideo = false;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoPlayBtn.setVisibility(View.GONE);
                mSuperVideoPlayer.setVisibility(View.VISIBLE);

                // Keeps the player's controller on screen instead of letting it auto-hide.
                mSuperVideoPlayer.setAutoHideController(false);
                VideoUrl videoUrl = new VideoUrl();
                videoUrl.setFormatUrl(mVIdeoURL);
                videoUrl.setIsOnlineVideo(true);

                // Starts from position 0 on every tap, because closing the player discards the
                // earlier position.
                mSuperVideoPlayer.loadAndPlay(videoUrl, 0);
            }
        });

        // Registered before any playback, so the player's own close control can restore the
        // preview state.
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);

        // Sets the starting state: button shown and player hidden. The tap handler and
        // onCloseVideo flip these two views together.
        mVideoPlayBtn.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setVisibility(View.GONE);

        if (mImageResID != -1) {
            mVideoPreview.setImageResource(mImageResID);
        }

        setTitle(mTitleName);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSuperVideoPlayer.getSuperVideoView().isPlaying()) {
            mbNeedResumeVideo = true;
            mSuperVideoPlayer.pausePlay(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mbNeedResumeVideo) {
            mSuperVideoPlayer.goOnPlay();
            // Cleared after resuming, so a later resume without a pause in between does not call
            // goOnPlay again.
            mbNeedResumeVideo = false;
        }
    }

    public SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            // Closes the player and restores the starting views, so the next tap reloads the URL
            // from the beginning.
            mSuperVideoPlayer.close();
            mVideoPlayBtn.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);

        }

        @Override
        public void onSwitchPageType() {
        }

        @Override
        public void onPlayFinish() {
        }
    };

}
