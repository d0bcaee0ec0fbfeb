/*
 * Shows a share sheet docked at the bottom of the screen. It holds a title, a coin hint and five
 * share buttons. The title is the text given to setDauTitle, or the default share string when that
 * text is empty. The coin hint is cleared once hasCheckToday("shareCoin") reports today's check,
 * and animated otherwise. A button click goes to share, which picks the share method by view id,
 * calls takeCoin after it, and then dismisses the dialog. setDauTitle must be called before the
 * view is created, because the title is read only in onCreateView.
 */
package comm.cchong.Common.Utility.SNSUtils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Utils.ClickUtils;

public class CChongShareDialog extends SNSSimpleDialogFragment {
	
	private String mTitle = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.cyDialogTheme_Fix);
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
	 * 设置分享对话框的标题。
	 * 
	 * @param title 对话框标题，为空时显示默认标题
	 */
	public void setDauTitle(String title) {
		mTitle = title;
	}
	
	protected int getLayout() {
		return R.layout.dau_dialog_choice;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	// These lines dock the window full-width at the bottom with a slide animation, and its
    	// height wraps the content.
    	getDialog().getWindow().setGravity(Gravity.BOTTOM);  //显示在底部
    	getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);  //设置动画
    	getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(getLayout(), container);
        // The hook runs on the inflated view before the title and coin views are filled.
        setCustomStyle(view);
		ClickUtils.p(view, this);
		// Any exception in this block is swallowed, so a missing view leaves the title or coin
		// label unset while the dialog still shows.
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
		} catch (Exception e) {
		}
        
        return view;
	}
	
	/**
	 * Empty here. Subclasses override it to restyle the dialog.
	 */
	protected void setCustomStyle(View mainView) {
		
	}
	
	@ClickResponder(idStr = {
		"dialog_dau_share_wx",
		"dialog_dau_share_wx_timeline",
		"dialog_dau_share_weibo",
		"dialog_dau_share_qq_msg",
		"dialog_dau_share_qq"
	})
	public void share(View v) {
		// The qq id calls shareToQZone and the qq_msg id calls shareToQQ. Each known id shares and
		// then calls takeCoin; any other id only reaches dismiss, which always runs.
		if (v.getId() == R.id.dialog_dau_share_wx) {
			this.shareToWeixin();
			takeCoin();
		} else if (v.getId() == R.id.dialog_dau_share_wx_timeline) {
			this.shareToFriends();
			takeCoin();
		} else if(v.getId() == R.id.dialog_dau_share_weibo){
			this.shareToWeibo();
			takeCoin();
		} else if (v.getId() == R.id.dialog_dau_share_qq) {
			this.shareToQZone();
			takeCoin();
		} else if (v.getId() == R.id.dialog_dau_share_qq_msg) {
			this.shareToQQ();
			takeCoin();
		}
		
		this.dismiss();
	}
}
