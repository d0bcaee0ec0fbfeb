/*
 * Runs a five-tab bar. Parallel id tables give each tab its selected icon, normal icon, title view
 * and clickable layout, all indexed by tab position. The constructor finds those views inside the
 * tab bar container, attaches one shared click listener to every layout and selects tab 0. A click
 * maps the layout's id back to its index, restyles the old and new tabs through setSelectedIndex,
 * then reports the index to the callback. showNewMsg and hideNewMsg toggle a separate message
 * badge.
 */
package app.actionbar;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

public class TabBar {
	/**
	 * All four tables must keep the same length and order, because index i in each refers to the
	 * same tab.
	 */
	public static final int[] sSelectedIconImageIds = new int[] {
        R.drawable.tabbar_measure_selected,
        R.drawable.tabbar_data_selected,
        R.drawable.tabbar_healthplan_selected,
        R.drawable.tabbar_forum_selected,
        R.drawable.tabbar_usercenter_selected};
    public static final int[] sNormalIconImageIds = new int[] {
        R.drawable.tabbar_measure_normal,
        R.drawable.tabbar_data_normal,
        R.drawable.tabbar_healthplan_normal,
        R.drawable.tabbar_forum_normal,
        R.drawable.tabbar_usercenter_normal};
    
    public static final int[] sTitleIds = new int[] {
        R.id.tabbar_textview_measure,
        R.id.tabbar_textview_data_manager,
        R.id.tabbar_textview_health_plan,
        R.id.tabbar_textview_news,
        R.id.tabbar_textview_user_center};
    
    public static final int[] sRelativeLayoutIds = new int[] {
        R.id.tabbar_relativelayout_measure,
        R.id.tabbar_relativelayout_data_manager,
        R.id.tabbar_relativelayout_health_plan,
        R.id.tabbar_relativelayout_news, 
        R.id.tabbar_relativelayout_user_center};
    
    public TextView[] mTitles;
    public View[] mParentView;
    public View mMsgStatus;
    public View[] mTabBarLinearLayouts;
    public OnTabClickListener mCallback = null;
    public int mSelectedTextColor;
    public int mUnselectedTextColor;
	public int mSelectedIndex = 0;
	
	public interface OnTabClickListener {
		public void tabIndexClicked(int index);
	}
	public int getCurrentIndex() {
		return mSelectedIndex;
	}
	public TabBar(Activity act, OnTabClickListener callback) {
		mCallback = callback;
		mSelectedTextColor = act.getResources().getColor(R.color.actionbar_button_select_color);
		mUnselectedTextColor = act.getResources().getColor(R.color.actionbar_button_normal_color);
		mMsgStatus = act.findViewById(R.id.msg_status);

		// The arrays are sized from the layout-id table, which sets the tab count.
		mTitles = new TextView[sRelativeLayoutIds.length];
		mParentView = new View[sRelativeLayoutIds.length];
		mTabBarLinearLayouts = new View[sRelativeLayoutIds.length];
		
		
		View view = act.findViewById(R.id.tab_host_tab_bar);
		
		for(int i = 0; i < sRelativeLayoutIds.length; i++) {
			mTitles[i] = ((TextView) view.findViewById(sTitleIds[i]));
            mParentView[i] = (View) mTitles[i].getParent();
            mTabBarLinearLayouts[i] = view.findViewById(sRelativeLayoutIds[i]);
            mTabBarLinearLayouts[i].setOnClickListener(listener);
		}
		
		setSelectedIndex(0);
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener is already set when the
	 * loop attaches it.
	 */
	public View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = - 1;
            // With no callback, clicks neither report anything nor change the selection.
            if (mCallback == null) {
                return;
            }
            
            for (int i = 0; i < sRelativeLayoutIds.length; i ++) {
                if (sRelativeLayoutIds[i] == view.getId()) {
                    index = i;
                    break;
                }
            }

            if (index != -1)
            {
            	setSelectedIndex(index);
            	mCallback.tabIndexClicked(index);
            }
        }
    };
	
    @SuppressWarnings("deprecation")
	public void setSelectedIndex(int index) {
    	// Unstyles the stored index first and then styles the new one; on the first call both are
    	// 0, so tab 0 simply ends up selected. An index outside 0..4 throws
    	// ArrayIndexOutOfBoundsException.
    	mTabBarLinearLayouts[mSelectedIndex].setSelected(false);
        mTitles[mSelectedIndex].setCompoundDrawablesWithIntrinsicBounds(0,
        		sNormalIconImageIds[mSelectedIndex], 0, 0);
        mTitles[mSelectedIndex].setTextColor(mUnselectedTextColor);

        mTabBarLinearLayouts[index].setSelected(true);
        mTitles[index].setCompoundDrawablesWithIntrinsicBounds(0,
        		sSelectedIconImageIds[index], 0, 0);
        mTitles[index].setTextColor(mSelectedTextColor);
        mSelectedIndex = index;
    }

    public void showNewMsg() {
        mMsgStatus.setVisibility(View.VISIBLE);
    }

    public void hideNewMsg() {
        // INVISIBLE keeps the badge's layout space while it is hidden.
        mMsgStatus.setVisibility(View.INVISIBLE);
    }

}
