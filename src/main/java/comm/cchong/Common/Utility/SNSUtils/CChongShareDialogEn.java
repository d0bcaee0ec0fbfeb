/*
 * Shows a share sheet docked at the bottom of the screen that lists other apps as up to fifteen
 * slots in three rows of five. setResolveData must run before the view is created. It copies the
 * given ResolveInfo entries into mActivityList, leaving out those whose application class name
 * contains the mms, email or bluetooth package names. onCreateView then fills slot i with the
 * label and icon of entry i and gives it a b_2 listener built with that entry. Empty slots are
 * made invisible, and rows two and three are removed when the list fits in fewer rows.
 */
package comm.cchong.Common.Utility.SNSUtils;

import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.RoundedImageView;
import comm.cchong.G7Annotation.Utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class CChongShareDialogEn extends SNSSimpleDialogFragment {
	
	/**
	 * These are parallel tables: one index names the container, label and icon of one slot.
	 * Indexes 0 to 4 form row one, 5 to 9 row two, and 10 to 14 row three. The loop is bounded by
	 * sNameIds but indexes all three tables, so they must keep the same length.
	 */
	private static final int[] sLayoutIds = new int[]{
		R.id.dialog_dau_share_1,
		R.id.dialog_dau_share_2,
		R.id.dialog_dau_share_3,
		R.id.dialog_dau_share_4,
		R.id.dialog_dau_share_5,
		R.id.dialog_dau_share_21,
		R.id.dialog_dau_share_22,
		R.id.dialog_dau_share_23,
		R.id.dialog_dau_share_24,
		R.id.dialog_dau_share_25,
		R.id.dialog_dau_share_31,
		R.id.dialog_dau_share_32,
		R.id.dialog_dau_share_33,
		R.id.dialog_dau_share_34,
		R.id.dialog_dau_share_35
	};
	
	private static final int[] sNameIds = new int[]{
		R.id.dialog_dau_share_name_1,
		R.id.dialog_dau_share_name_2,
		R.id.dialog_dau_share_name_3,
		R.id.dialog_dau_share_name_4,
		R.id.dialog_dau_share_name_5,
		R.id.dialog_dau_share_name_21,
		R.id.dialog_dau_share_name_22,
		R.id.dialog_dau_share_name_23,
		R.id.dialog_dau_share_name_24,
		R.id.dialog_dau_share_name_25,
		R.id.dialog_dau_share_name_31,
		R.id.dialog_dau_share_name_32,
		R.id.dialog_dau_share_name_33,
		R.id.dialog_dau_share_name_34,
		R.id.dialog_dau_share_name_35
	};
	
	private static final int[] sIconIds = new int[]{
		R.id.dialog_dau_share_img_1,
		R.id.dialog_dau_share_img_2,
		R.id.dialog_dau_share_img_3,
		R.id.dialog_dau_share_img_4,
		R.id.dialog_dau_share_img_5,
		R.id.dialog_dau_share_img_21,
		R.id.dialog_dau_share_img_22,
		R.id.dialog_dau_share_img_23,
		R.id.dialog_dau_share_img_24,
		R.id.dialog_dau_share_img_25,
		R.id.dialog_dau_share_img_31,
		R.id.dialog_dau_share_img_32,
		R.id.dialog_dau_share_img_33,
		R.id.dialog_dau_share_img_34,
		R.id.dialog_dau_share_img_35
	};
	
	/**
	 * mTitle is read only in onCreateView; when it is empty the default share string is shown.
	 */
	String mTitle = "";
	String mSubject = "";
	String mContent = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.cyDialogTheme_Fix);
        // The view arrays are sized from the id tables here, because onCreateView fills them by
        // the same index.
        mNames = new TextView[sNameIds.length];
        mLyViews = new View[sLayoutIds.length];
        mIcons = new RoundedImageView[sIconIds.length];
    }

	/**
	 * 设置数据。
	 * 
	 * @param activity
	 */
	public void setData(FragmentActivity activity) {
		setActivity(activity);
	}
	
	/**
	 * 设置分享标题、内容等。
	 * 
	 * @param title	分享对话框的标题，为空时显示默认标题
	 * @param subject 分享主题
	 * @param content 分享内容	
	 */
	public void setDauInfo(String title, String subject, String content) {
		mTitle = title;
		mSubject = subject;
		mContent = content;
	}
	
	protected int getLayout() {
		return R.layout.dau_dialog_choice_en;
	}
	
	/**
	 * Filled only by setResolveData. It is appended to and never cleared, so a second call adds
	 * the same apps again.
	 */
	private ArrayList<ResolveInfo> mActivityList = new ArrayList<ResolveInfo>();
	private TextView mNames[] = null;
	private View mLyViews[] = null;
	private RoundedImageView mIcons[] = null;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	getDialog().getWindow().setGravity(Gravity.BOTTOM);  //显示在底部
    	getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);  //设置动画
    	getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(getLayout(), container);
        setCustomStyle(view);
		ClickUtils.p(view, this);
		try {
			TextView dauTitle = (TextView) view.findViewById(R.id.dialog_dau_title);
			if (TextUtils.isEmpty(mTitle)) {
				dauTitle.setText(getString(R.string.share));
			} else {
				dauTitle.setText(mTitle);
			}
			
			TextView coinNumber = (TextView) view.findViewById(R.id.dialog_add_coin_number);
			if (hasCheckToday("shareCoin")) {
				coinNumber.setText("");
			} else {
				coinNumber.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.scale));
			}
			
			for (int i = 0; i < sNameIds.length; i++) {
				mLyViews[i] = view.findViewById(sLayoutIds[i]);
				mNames[i] = (TextView) view.findViewById(sNameIds[i]);
				mIcons[i] = (RoundedImageView) view.findViewById(sIconIds[i]);
				// Entries past the fifteenth are never shown.
				if (i < mActivityList.size()) {
					ResolveInfo info = mActivityList.get(i);
					
					mNames[i].setText(info.activityInfo.applicationInfo.loadLabel(mActivity.getPackageManager()).toString());
					mIcons[i].setImageDrawable(info.activityInfo.loadIcon(mActivity.getPackageManager()));
					
					mLyViews[i].setOnClickListener(new b_2(this, info));
				} else {
					// INVISIBLE rather than GONE, so the empty slots keep their space and the
					// filled ones in a visible row stay aligned.
					mLyViews[i].setVisibility(View.INVISIBLE);
				}
			}
			
			// Example: with 7 apps, slots 0 to 6 are filled and 7 to 14 are invisible. Since 7 is
			// at most 10, row three is removed; since 7 is more than 5, row two stays. With no
			// apps, both extra rows are removed and row one is all invisible slots.
			if (mActivityList.size() <= 10) {
				view.findViewById(R.id.dialog_dau_choice_buttons_3).setVisibility(View.GONE);
			}
			
			if (mActivityList.size() <= 5) {
				view.findViewById(R.id.dialog_dau_choice_buttons_2).setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
        
        return view;
	}
	
	protected void setCustomStyle(View mainView) {
		
	}
	
	/**
	 * ApplicationInfo.className may be null, in which case it is treated as empty and the entry is
	 * kept. An exception on one entry skips only that entry.
	 */
	public void setResolveData(List<ResolveInfo> resolveResult) {
		for (int i = 0; i < resolveResult.size(); i++) {
			try {
				String actName = resolveResult.get(i).activityInfo.applicationInfo.className;
				if (actName == null) {
					actName = "";
				}
				Log.e("className", actName);
				if (actName.contains("com.android.mms")
						|| actName.contains("com.android.email")
						|| actName.contains("com.android.bluetooth"))
					continue;
				mActivityList.add(resolveResult.get(i));
				
			} catch (Exception e) {}
		}
	}
}
