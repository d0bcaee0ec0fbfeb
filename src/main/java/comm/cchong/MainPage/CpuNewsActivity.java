/*
 * Screen that shows one news channel by adding an X5CpuWebViewFragment loaded with the url that
 * ToutiaoIndexFragment.getWellatroUrl builds for the channel from the "z4" extra. The channel name
 * also goes into the title through the cpu_news_title format string.
 */
package comm.cchong.MainPage;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import comm.cchong.BBS.ToutiaoIndexFragment;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.Common.BaseFragment.X5CpuWebViewFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

/**
 * The news list of one channel (extra "z4", the channel's name; "推荐" when none is given), in a
 * web page fragment. Reading its articles earns coins.
 */
@ContentView(id = R.layout.activity_cpu_news)
public class CpuNewsActivity extends CCSupportActivity {

    public static final String DEFAULT_CHANNEL = "推荐";

    @IntentArgs(key = "z4")
    public String mChannel = "";

    public X5CpuWebViewFragment mNewsFragment;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // An empty or missing extra falls back to DEFAULT_CHANNEL before the title and the url use
        // it.
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = DEFAULT_CHANNEL;
        }
        setTitle(getString(R.string.cpu_news_title, mChannel));

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding one here would stack a second; mNewsFragment is then not set by this
        // method.
        if (savedInstanceState == null) {
            mNewsFragment = new X5CpuWebViewFragment();
            mNewsFragment.setUrl(ToutiaoIndexFragment.getWellatroUrl(this, mChannel));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.cpu_news_container, mNewsFragment);
            transaction.commit();
        }
    }
}
