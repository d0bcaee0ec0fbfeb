/*
 * Forum screen with three paged topic lists for one forum, identified by the ID and name in the
 * intent. initView builds the tab list and gives it to a pager adapter that creates all three list
 * fragments up front, then inflates one tab button per entry. Tab clicks move the pager, and each
 * page change restyles the buttons and scrolls the tab strip. On every resume the forum's info is
 * requested again to update the title and image, and an action-bar button opens the post composer
 * for this forum.
 */
package comm.cchong.BBS;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BBS.Forum.BBSForumJinghuaTopicListFragment;
import comm.cchong.BBS.Forum.BBSForumTopicListFragment;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.LazyMoveViewPager;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Navigator.NV;

import app.forum.TopicListResult;
import app.forum2.ForumClassInfoRequest;
import app.news2.NewsItem;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.activity_bbs_forum_list)
public class BBSForumAcitivity extends CCSupportNetworkActivity implements LazyMoveViewPager.PageChangeListener {

	@IntentArgs(key = "forum_id")
	public int forumID;
	@IntentArgs(key = "forum_name")
	public String forumName;
	
	/**
	 * Read both by initTitleTabs and by TopicPagerAdapter's constructor, which must agree so that
	 * each label sits over the matching list.
	 */
	@IntentArgs(key = "show_latest")//If false then jinghua at top
	public boolean mbLatest = false;

	public LazyMoveViewPager mViewPager;
	public TopicPagerAdapter mAdapter;
    public HorizontalScrollView mScrollLayoutView;


	/**
	 * The order of this list is the page order; each entry's type is the key the adapter uses to
	 * find that page's fragment.
	 */
	public ArrayList<NewsItem> mTabs;
	public int mSelIdx = 0;
	/**
	 * Sized from mTabs in initView, so index i is both the button and the page for tab i.
	 */
	public TextView[] mTabButtons = null;

	/**
	 * Keys name tab positions, not content: whichever list comes first is always stored under
	 * STR_TAB_0_1.
	 */
	public final String STR_TAB_0_1 = "STR_TAB_0_1";
	public final String STR_TAB_0_2 = "STR_TAB_0_2";
	public final String STR_TAB_0_3 = "STR_TAB_0_3";


	private void initTitleTabs() {
        mTabs = new ArrayList<NewsItem>();

		// The first two labels swap with mbLatest; the third is the same in both cases.
		if (mbLatest)
		{
			mTabs.add(new NewsItem(STR_TAB_0_1, "最新动态"));
			mTabs.add(new NewsItem(STR_TAB_0_2, "精华贴"));
		}else
		{
			mTabs.add(new NewsItem(STR_TAB_0_1, "精华贴"));
			mTabs.add(new NewsItem(STR_TAB_0_2, "最新动态"));
		}

		mTabs.add(new NewsItem(STR_TAB_0_3, "最新发布"));
	}

	/**
	 * Pages come from a map filled once in the constructor, so getItem hands back the same
	 * fragment instance for a tab each time it is asked.
	 */
	public class TopicPagerAdapter extends FragmentStatePagerAdapter {
		public Map<String, Fragment> fragments = new HashMap<String, Fragment>();
		public ArrayList<NewsItem> tabs;

		public TopicPagerAdapter(FragmentManager fm) {
			super(fm);

			// Mirrors initTitleTabs: with mbLatest the first key gets the latest-reply list and
			// the second the featured list; otherwise the reverse.
			if (mbLatest)
			{
				BBSForumTopicListFragment latestTopicList = new BBSForumTopicListFragment();
				latestTopicList.setForumID(forumID);
				latestTopicList.setForumName(forumName);
				latestTopicList.setBBSMode(BBSForumTopicListFragment.BBS_MODE_zuixinhuifu);
				fragments.put(STR_TAB_0_1, latestTopicList);

				BBSForumJinghuaTopicListFragment hotTopicList = new BBSForumJinghuaTopicListFragment();
				hotTopicList.setForumID(forumID);
				hotTopicList.setForumName(forumName);
				fragments.put(STR_TAB_0_2, hotTopicList);
			}else
			{
				BBSForumJinghuaTopicListFragment hotTopicList = new BBSForumJinghuaTopicListFragment();
				hotTopicList.setForumID(forumID);
				hotTopicList.setForumName(forumName);
				fragments.put(STR_TAB_0_1, hotTopicList);

				BBSForumTopicListFragment latestTopicList = new BBSForumTopicListFragment();
				latestTopicList.setForumID(forumID);
				latestTopicList.setForumName(forumName);
				latestTopicList.setBBSMode(BBSForumTopicListFragment.BBS_MODE_zuixinhuifu);
				fragments.put(STR_TAB_0_2, latestTopicList);
			}


			// The third page is always a list in newest-post mode.
			BBSForumTopicListFragment bbsForum3Fragment = new BBSForumTopicListFragment();

			bbsForum3Fragment.setForumID(forumID);
			bbsForum3Fragment.setForumName(forumName);
			bbsForum3Fragment.setBBSMode(BBSForumTopicListFragment.BBS_MODE_zuixinfabu);

			fragments.put(STR_TAB_0_3, bbsForum3Fragment);
		}

		/**
		 * Must be called before the adapter is attached, since getCount reads tabs.size() and a
		 * null list would throw.
		 */
		public void setTabs(ArrayList<NewsItem> tabs) {
			this.tabs = tabs;
		}

		@Override
		public int getCount() {
			return this.tabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A tab whose type has no entry in the map yields a null fragment.
			return fragments.get(tabs.get(position).getType());
		}
	}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Styles the chosen tab red, larger and disabled, so tapping it again does nothing, and every
     * other tab gray, smaller and enabled. It then scrolls the strip just far enough to show the
     * chosen button whole.
     */
    @Override
    public void onPageSelected(int id) {
        for (int i = 0; i < mTabButtons.length; i++) {
            if (id == i) {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.text_red));
                mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_red_bkg_long_selected);
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.text_gray));
                mTabButtons[i].setBackgroundColor(getResources().getColor(R.color.transparent1));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
                mTabButtons[i].setEnabled(true);
            }
        }

        // Example: with scrollX 0 and width 400, a button whose right edge is at 520 scrolls the
        // strip by 120; with scrollX 300, a button whose left edge is at 100 scrolls it by -200.
        if (mTabButtons[id].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
            mScrollLayoutView.scrollBy(mTabButtons[id].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[id].getLeft() < mScrollLayoutView.getScrollX()) {
            mScrollLayoutView.scrollBy(mTabButtons[id].getLeft() - mScrollLayoutView.getScrollX(), 0);
        }
        mSelIdx = id;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setTitle(forumName);

		getCCSupportActionBar().setNaviImgBtn(R.drawable.bbs_add_article_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.startActivity(BBSForumAcitivity.this, BBSStartPostActivity.class, "forum_id", forumID, "forum_name", forumName);
			}
		});

		initView();

	}

	/**
	 * Order matters: the tab list must exist before the button array is sized and before the
	 * adapter receives it, and every button must exist before onPageSelected(0) indexes them.
	 */
	private void initView() {
		mViewPager = (LazyMoveViewPager) findViewById(R.id.measure_viewpager);
        mScrollLayoutView = (HorizontalScrollView) findViewById(R.id.msg_tabs_layout_scroll);

		initTitleTabs();

        mTabButtons = new TextView[mTabs.size()];

        mAdapter = new TopicPagerAdapter(getSupportFragmentManager());
        mAdapter.setTabs(mTabs);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);


        LinearLayout llTabs = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        for (int i = 0; i < mTabs.size(); i++) {
            // Inflated without a parent, so the layout params are set by hand: the width wraps the
            // label and the height fills the strip.
            TextView t = (TextView) getLayoutInflater()
                    .inflate(R.layout.view_tab_head_first_white, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            t.setText(mTabs.get(i).getName());
            t.setLayoutParams(lp);
            llTabs.addView(t);
            mTabButtons[i] = t;
            // The tag carries the page index that the click listener reads back.
            t.setTag(i);
            t.setOnClickListener(mOnNewsTabClickListener);
        }

        // Styles the first tab to match the pager's starting page.
        onPageSelected(0);
	}

	// /////////////////////click listener/////////////////
    public View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A missing or non-Integer tag throws and is swallowed, leaving the page unchanged.
            try {
                int id = (Integer) v.getTag();
                mViewPager.setCurrentItem(id);
            } catch (Exception e) {

            }

        }
    };

	/**
	 * Asks for the forum's info. On a "success" status with forum data, it replaces the title with
	 * the server's forum name and loads the forum image if the layout has a forum_img view.
	 * Failures change nothing, and exceptions are only printed.
	 */
	private void tryGetHdchValue() {
		try
		{
			ToastErrorListener operationCallback = new ToastErrorListener(getApplicationContext()) {
				@Override
				public void operationExecutedFailed(BaseApiRequest operation, Exception ex) {
				}

				@Override
				public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
					try
					{
						TopicListResult topicListResponse = (TopicListResult)result.getData();

						if ("success".equals(topicListResponse.status))
						{
                            if (topicListResponse.results_forum != null) {
                                BBSForumAcitivity.this.setTitle(topicListResponse.results_forum.name);

                                WebImageView forumImg = (WebImageView) findViewById(R.id.forum_img);
                                if (forumImg != null) {
                                    forumImg.setImageURL(topicListResponse.results_forum.img, BBSForumAcitivity.this);
                                }
                            }
						}
					}catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};

            ForumClassInfoRequest operation = new ForumClassInfoRequest(this.forumID, operationCallback);
			RequestManager man = new RequestManager(getApplicationContext());
			man.sendOperation(operation);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Runs on every resume, so the title and image are refreshed each time the screen comes
		// back.
		tryGetHdchValue();
	}
}
