/*
 * Screen that shows a titled video list. It reads a title and an id from the launching intent, and
 * uses a string resource when the title is empty. It then hands the id to the list fragment
 * declared in its layout.
 */
package comm.cchong.BBS.Video;

import android.os.Bundle;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_video_list)
public class VideoListActivity extends CCSupportNetworkActivity {
    @IntentArgs(key="d5")
    public String mTitle = "";

    @IntentArgs(key="z0")
    public int mInfoID = 0;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        if (TextUtils.isEmpty(mTitle)) mTitle = getResources().getString(R.string.cc_health_video);
        setTitle(mTitle);

        // The cast assumes the layout's fragment slot holds a VideoListFragment.
        VideoListFragment f = (VideoListFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
        f.setInfoID(mInfoID);
    }
}
