/*
 * Wraps a custom action bar view so pages can set its title, back and close buttons, two image
 * buttons, a text button, a history button and a custom middle view. The constructor finds every
 * child view by id once and stores it in a field. Each setter checks its field for null, so a bar
 * layout without some child, or no bar at all, turns those calls into no-ops. The one-argument
 * constructor gets its view from getSupportCustomView, which also switches the support bar to show
 * only that view.
 */
package app.actionbar;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

/**
 * Drives the custom action bar (layout view_action_bar): back and close buttons, the title, a text
 * button and an image button on the right, and a history button. The view is either the support
 * action bar's custom view or a view of the page's own layout (id action_bar).
 */
public class ActionBarHelper {

	public Activity mActivity;
	/**
	 * Null when the activity has no support action bar or no custom view; then every child field
	 * below stays null too.
	 */
	public View mActionBarView;
	/**
	 * Each child field is null when the bar layout has no view with that id, which is why every
	 * method below checks before use.
	 */
	public View mBackBtn;
	public View mClseBtn;
	public TextView mTitleView;
	public Button mNaviBtn;
	public ImageButton mNaviImgBtn;
	public ImageButton mNaviImgBtn2;
	public ImageButton mHistoryBtn;
	public View mViewSeparator;
	public ViewGroup mCustomLayout;

	public ActionBarHelper(AppCompatActivity activity) {
		// The argument runs before delegation, so the support bar is already set to custom-only
		// display when the fields are filled.
		this(activity, getSupportCustomView(activity));
	}

	public ActionBarHelper(Activity activity, View actionBarView) {
		mActivity = activity;
		mActionBarView = actionBarView;
		// With no bar view there is nothing to look up or wire; the helper stays usable, but every
		// setter does nothing.
		if (actionBarView == null) {
			return;
		}
		mBackBtn = actionBarView.findViewById(R.id.actionbar_button_back);
		mClseBtn = actionBarView.findViewById(R.id.actionbar_button_close);
		mTitleView = (TextView) actionBarView.findViewById(R.id.actionbar_textview_title);
		mNaviBtn = (Button) actionBarView.findViewById(R.id.actionbar_button_navi);
		mNaviImgBtn = (ImageButton) actionBarView.findViewById(R.id.actionbar_imagebutton_navi);
		mNaviImgBtn2 = (ImageButton) actionBarView.findViewById(R.id.actionbar_imagebutton_navi2);
		mHistoryBtn = (ImageButton) actionBarView.findViewById(R.id.actionbar_imagebutton_history);
		mViewSeparator = actionBarView.findViewById(R.id.actionbar_view_separator);
		mCustomLayout = (ViewGroup) actionBarView.findViewById(R.id.actionbar_layout_custom);
		// The default back action is onBackPressed; a later setBackBtnListener call replaces it,
		// since a view keeps one click listener.
		if (mBackBtn != null) {
			setBackBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.onBackPressed();
				}
			});
		}
		if (mClseBtn != null) {
			mClseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Close ends the activity directly, skipping whatever onBackPressed would do.
					mActivity.finish();
				}
			});
		}
		// The activity title is the starting text, so pages that never call setTitle still show a
		// title.
		if (mTitleView != null && activity.getTitle() != null) {
			mTitleView.setText(activity.getTitle());
		}
	}

	/**
	 * Shows the support action bar with only its custom view, and returns that view.
	 */
	public static View getSupportCustomView(AppCompatActivity activity) {
		ActionBar bar = activity.getSupportActionBar();
		if (bar == null) {
			return null;
		}
		// Only the custom view is shown; the title, home icon and up arrow are switched off so
		// none of them sits beside it.
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayHomeAsUpEnabled(false);
		View custom = bar.getCustomView();
		// Inside a Toolbar the custom view starts after the toolbar's content insets; zeroing both
		// insets lets it span the full width.
		if (custom != null && custom.getParent() instanceof android.support.v7.widget.Toolbar) {
			((android.support.v7.widget.Toolbar) custom.getParent()).setContentInsetsAbsolute(0, 0);
		}
		return custom;
	}

	public boolean isViewInited() {
		// The title view is part of the check, so a bar layout lacking a title counts as not set
		// up.
		return mActionBarView != null && mTitleView != null;
	}

	public void showBackBtn(boolean bShow) {
		if (mBackBtn != null) {
			// GONE frees the button's space, so the title can move over; INVISIBLE would keep the
			// gap.
			mBackBtn.setVisibility(bShow ? View.VISIBLE : View.GONE);
		}
	}

	public void setBackBtnListener(View.OnClickListener listener) {
		if (mBackBtn != null) {
			mBackBtn.setOnClickListener(listener);
		}
	}

	public void setTitle(CharSequence title) {
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	public void setTitle(int resId) {
		setTitle(mActivity.getString(resId));
	}

	public void setNaviBtn(String text, View.OnClickListener listener) {
		if (mNaviBtn == null) {
			return;
		}
		mNaviBtn.setText(text);
		mNaviBtn.setOnClickListener(listener);
		// Every call shows the button again; hiding it goes through setmNaviBtnVisibility.
		mNaviBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes a View visibility constant such as View.GONE or View.VISIBLE.
	 */
	public void setmNaviBtnVisibility(int visibility) {
		if (mNaviBtn != null) {
			mNaviBtn.setVisibility(visibility);
		}
	}

	public Button getNaviButton() {
		return mNaviBtn;
	}

	public void setNaviImgBtn(int resId, View.OnClickListener listener) {
		if (mNaviImgBtn == null) {
			return;
		}
		mNaviImgBtn.setImageResource(resId);
		mNaviImgBtn.setOnClickListener(listener);
		mNaviImgBtn.setVisibility(View.VISIBLE);
	}

	public void showNaviImgBtn(boolean bShow) {
		if (mNaviImgBtn != null) {
			mNaviImgBtn.setVisibility(bShow ? View.VISIBLE : View.GONE);
		}
	}

	public void setNaviImgBtnEnable(boolean enable) {
		if (mNaviImgBtn != null) {
			mNaviImgBtn.setEnabled(enable);
		}
	}

	/**
	 * A second image button, left of the first one.
	 */
	public void setNaviImgBtn2(int resId, View.OnClickListener listener) {
		if (mNaviImgBtn2 == null) {
			return;
		}
		mNaviImgBtn2.setImageResource(resId);
		mNaviImgBtn2.setOnClickListener(listener);
		mNaviImgBtn2.setVisibility(View.VISIBLE);
	}

	public void showNaviImgBtn2(boolean bShow) {
		if (mNaviImgBtn2 != null) {
			mNaviImgBtn2.setVisibility(bShow ? View.VISIBLE : View.GONE);
		}
	}

	public void setNaviImgBtn2Enable(boolean enable) {
		if (mNaviImgBtn2 != null) {
			mNaviImgBtn2.setEnabled(enable);
		}
	}

	public void showHistoryBtn(boolean bShow) {
		if (mHistoryBtn != null) {
			mHistoryBtn.setVisibility(bShow ? View.VISIBLE : View.GONE);
		}
	}

	public void setHistoryBtnRes(int resId) {
		if (mHistoryBtn != null) {
			mHistoryBtn.setImageResource(resId);
		}
	}

	public void setHistoryBtnClicker(View.OnClickListener listener) {
		if (mHistoryBtn != null) {
			mHistoryBtn.setOnClickListener(listener);
		}
	}

	/**
	 * Puts a page's own view in the middle of the bar, in place of the title.
	 */
	public void setCustomView(View view) {
		// A null view is ignored, so it cannot be used to clear the middle area; clearing the
		// group first keeps one custom view at a time.
		if (mCustomLayout == null || view == null) {
			return;
		}
		mCustomLayout.removeAllViews();
		mCustomLayout.addView(view);
		mCustomLayout.setVisibility(View.VISIBLE);
		// The title is hidden here, and nothing in this class shows it again.
		if (mTitleView != null) {
			mTitleView.setVisibility(View.GONE);
		}
	}
}
