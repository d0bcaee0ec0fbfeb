/*
 * Shows six tabs above a child list and keeps one tab selected, matching the mode string in mMode.
 * A tab click sets mMode, redraws the tabs through resetBtns (which also saves the mode to
 * preferences), then passes the mode to the child list as its type and reloads it. initView finds
 * the child list and, inside MainActivity, restores the saved mode. onResume then applies mMode to
 * the tabs and the list.
 */
package comm.cchong.MainPage.Coin;

import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.Modules.CoinModule.TopListFragment;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.MainPage.MainActivity;

@ContentView(id = R.layout.fragment_top_group)
public class TopGroupFragment extends CCCheckNetworkFragment {

    /**
     * These values are compared with equals in resetBtns, saved as the remembered tab, and passed
     * to TopListFragment.setListType. Changing one means a previously saved value matches no tab.
     */
    public static String MODE_TODAY = "today"; // 今天
    public static String MODE_INVITE = "invite"; // 邀请好友
    public static String MODE_PEDOMETER = "pedomter";
    public static String MODE_GAME = "game";// 游戏
    public static String MODE_NEWS = "news";
    public static String MODE_TT = "tt";

    @ViewBinding(id = R.id.top_tab_1)
    public TextView top_tab_1;

    @ViewBinding(id = R.id.top_tab_2)
    public TextView top_tab_2;

    @ViewBinding(id = R.id.top_tab_3)
    public TextView top_tab_3;

    @ViewBinding(id = R.id.top_tab_4)
    public TextView top_tab_4;

    @ViewBinding(id = R.id.top_tab_5)
    public TextView top_tab_5;

    @ViewBinding(id = R.id.top_tab_6)
    public TextView top_tab_6;

    public View mRootView = null;
    /**
     * Starting mode. Inside MainActivity, initView replaces it with the saved value, or with
     * MODE_TODAY when nothing was saved.
     */
    public String mMode = MODE_INVITE;
    public TopListFragment mListFragment = null;

    /**
     * Saves mMode first, then sets every tab to enabled and gray, then disables and colors the tab
     * for mMode. The disabled tab ignores clicks, so pressing the current tab causes no reload. If
     * mMode matches none of the six constants, all tabs stay enabled and gray.
     */
    private void resetBtns() {
        PreferenceUtils.setTo(getContext(), getContext().getPackageName(), "savekey_toplist_tab", mMode);
        top_tab_1.setEnabled(true);
        top_tab_2.setEnabled(true);
        top_tab_3.setEnabled(true);
        top_tab_4.setEnabled(true);
        top_tab_5.setEnabled(true);
        top_tab_6.setEnabled(true);

        top_tab_1.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
        top_tab_2.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
        top_tab_3.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
        top_tab_4.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
        top_tab_5.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_gray));
        top_tab_6.setTextColor(getResources().getColor(com.fennonex.cardioface.R.color.text_gray));

        if (MODE_TODAY.equals(mMode)) {
            top_tab_1.setEnabled(false);
            top_tab_1.setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
        } else if (MODE_INVITE.equals(mMode)) {
            top_tab_2.setEnabled(false);
            top_tab_2.setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
        } else if (MODE_PEDOMETER.equals(mMode)) {
            top_tab_3.setEnabled(false);
            top_tab_3.setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
        } else if (MODE_GAME.equals(mMode)) {
            top_tab_4.setEnabled(false);
            top_tab_4.setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
        } else if (MODE_NEWS.equals(mMode)) {
            top_tab_5.setEnabled(false);
            top_tab_5.setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
        } else if (MODE_TT.equals(mMode)) {
            top_tab_6.setEnabled(false);
            top_tab_6.setTextColor(getResources().getColor(R.color.hdc_hdch_purple));
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mRootView = view;

        // The list fragment comes from the layout, and the cast assumes it is a TopListFragment.
        // At this point mMode is still the default or the setMode value. onResume sets the list
        // type again once the saved mode has been restored.
        mListFragment = (TopListFragment) getChildFragmentManager().findFragmentById(R.id.list_fragment);
        mListFragment.setListType(mMode);

        // Each tab listener runs the same steps: set the mode, redraw and save, set the list type,
        // reload. setListType must come before reloadListData so the reload fetches the newly
        // chosen list.
        top_tab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMode = MODE_TODAY;
                resetBtns();

                mListFragment.setListType(mMode);
                mListFragment.reloadListData();
            }
        });
        top_tab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMode = MODE_INVITE;
                resetBtns();

                mListFragment.setListType(mMode);
                mListFragment.reloadListData();
            }
        });

        top_tab_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMode = MODE_PEDOMETER;
                resetBtns();

                mListFragment.setListType(mMode);
                mListFragment.reloadListData();
            }
        });

        top_tab_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMode = MODE_GAME;
                resetBtns();

                mListFragment.setListType(mMode);
                mListFragment.reloadListData();
            }
        });

        top_tab_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMode = MODE_NEWS;
                resetBtns();

                mListFragment.setListType(mMode);
                mListFragment.reloadListData();
            }
        });

        top_tab_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMode = MODE_TT;
                resetBtns();

                mListFragment.setListType(mMode);
                mListFragment.reloadListData();
            }
        });

        // This restore runs after the listeners are attached and does not redraw the tabs. The
        // restored value only reaches the tabs and list in onResume.
        if (getActivity() instanceof MainActivity) {
            mMode = PreferenceUtils.getFrom(getContext(), getContext().getPackageName(), "savekey_toplist_tab", MODE_TODAY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the selected list is fetched again each time the fragment
        // returns to the foreground.
        resetBtns();
        mListFragment.setListType(mMode);
        mListFragment.reloadListData();
    }

    /**
     * Only stores the value and does not redraw or reload. It shows on the next onResume. Inside
     * MainActivity, a value set before initView is replaced by the saved preference.
     */
    public void setMode(String mode) {
        mMode = mode;
    }
}
