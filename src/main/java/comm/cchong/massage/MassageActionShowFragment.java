/*
 * Shows one massage action in a dialog pinned to the bottom of the screen, with its name, intro,
 * method, key points and an image sized to the screen width. The caller stores the action with
 * setActionInfo. onCreateView keeps the inflated root in mRoot, and onResume fills the views
 * through updateActionInfo, which returns early until both the root and the action are set.
 * Subclasses can override getLayout and setCustomStyle to change the layout or restyle the
 * inflated view.
 */
package comm.cchong.massage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

import app.massage.MassageActionInfo;
import app.massage.MassageImageTable;

public class MassageActionShowFragment extends DialogFragment {
	public View mRoot = null;
	public MassageActionInfo mAction = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle must run here in onCreate, before the dialog is built, for the no-title style
		// and the theme to apply.
		int style = STYLE_NO_TITLE, theme = R.style.cyDialogTheme_Fix;  
        setStyle(style, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);		
			
		View view = inflater.inflate(getLayout(), container);
		setCustomStyle(view);
		
		mRoot = view;
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateActionInfo();
	}
	
	/**
	 * Only stores the action; if the dialog is already resumed, call updateActionInfo to refresh
	 * the views.
	 */
	public void setActionInfo(MassageActionInfo action)
	{
		mAction = action;
	}
	
	public int getLayout() {
		return R.layout.dialog_massage_action_show;
	}
	public void setCustomStyle(View view) {
	}
	
	public void updateActionInfo()
	{
		if(mRoot==null || mAction==null) return;
		
		TextView name = (TextView)mRoot.findViewById(R.id.massage_action_name);
		name.setText("动作：" + mAction.name);
		// Tapping the name closes the dialog.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		((TextView)mRoot.findViewById(R.id.massage_action_intro)).setText("说明：" + mAction.intro);
		((TextView)mRoot.findViewById(R.id.massage_action_howto)).setText("方法：" + mAction.howto);
		((TextView)mRoot.findViewById(R.id.massage_action_keypoint)).setText("要领：" + mAction.keypoint.replace("；", "\n"));
		
		ImageView img = (ImageView)mRoot.findViewById(R.id.massage_action_img);
		// The action id indexes the image table directly, so it must be a valid index into mImgs.
		img.setImageResource(MassageImageTable.mImgs[mAction.id]);
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		// Height keeps a 640:660 width-to-height ratio, using integer division; for example, width
		// 1080 gives 1080*660/640 = 1113.
		int height = width * 660 / 640;
		
		LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams)img.getLayoutParams();
		lparam.width = width;
		lparam.height = height;
		img.setLayoutParams(lparam);
	}
}
