/*
 * Builds a no-title choice dialog whose buttons are generated when the view is created, from
 * parallel title and image lists filled by addButton. Each generated button is tagged with its
 * list index, and a fixed cancel button is tagged with CANCEL_TAG. onClick reads the tag to report
 * the index to onButtonClickListener or to call onCancelListener. Gravity and theme may come from
 * the argument Bundle, with -1 meaning unset: the theme falls back to a fixed style in onCreate,
 * and gravity to bottom-centre in onCreateView. mShowCancel sets both the cancel button's
 * visibility and whether the dialog can be cancelled.
 */
package comm.cchong.Common.Dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDialogFragment extends CCDialogFragment implements View.OnClickListener {

	public String mTitle;
	public String mMessage;
	public Drawable mMessageDrawableLeft;
	/**
	 * -1 means unset; onCreateView replaces it with bottom-centre.
	 */
	public int mGravity = -1;
	public int mTheme = -1;
	/**
	 * Kept in step with mButtonImages by addButton, so index i in both lists describes button i.
	 */
	public ArrayList<String> mButtonTitles = new ArrayList<String>();
	public ArrayList<Integer> mButtonImages = new ArrayList<Integer>();
	public boolean mShowCancel = true;
	public boolean mDismissOnItemClick = true;

	public ChoiceDialogFragment() {
		// onCreate reads the same keys again and keeps these values as defaults when a key is
		// absent.
		Bundle b = getArguments();
		if(b != null) {
			mGravity = b.getInt("hp10",-1);
			mTheme = b.getInt("hp11",-1);
		}
	}

	public static final String CANCEL_TAG = "cancel";

	public DialogInterface.OnClickListener onButtonClickListener;
	public DialogInterface.OnCancelListener onCancelListener;

	/**
	 * A null title is skipped together with its image, which keeps both lists the same length. An
	 * image of 0 or less later hides the icon.
	 */
	public ChoiceDialogFragment addButton(int image,String match){
		if(match!=null){
			mButtonTitles.add(match);
			mButtonImages.add(image);
		}
		return this;
	}

	public List<String> getButtonTitles(){
		return mButtonTitles;
	}

	@Override
	public void onClick(View v) {
		// Without a button listener every click, including cancel, is ignored and the dialog stays
		// open.
		if(onButtonClickListener==null)
			return ;
		if(mDismissOnItemClick) {
			dismiss();
		}

		Object tag = v.getTag();

		// The tag is never null here, because only the cancel view (tagged CANCEL_TAG) and the
		// generated buttons (tagged with an Integer index) get this listener.
		if(tag.equals(CANCEL_TAG)) {
			// 取消键
			dismiss();
			if(onCancelListener != null) {
				onCancelListener.onCancel(getDialog());
			}
		}
		else {
			// Example: with buttons added as A then B, clicking B yields tag 1, and the listener
			// receives which = 1.
			int idx = (Integer)tag;

			if(onButtonClickListener != null) {
				onButtonClickListener.onClick(getDialog(), idx);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if(args != null) {
			mGravity = args.getInt("hp10", mGravity);
			mTheme = args.getInt("hp11", mTheme);
		}

		// If neither the constructor nor the arguments supplied a theme, cyDialogTheme_Fix is
		// used.
		if (mTheme == -1) {
			mTheme = R.style.cyDialogTheme_Fix;
		}

		setStyle(DialogFragment.STYLE_NO_TITLE, mTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mGravity==-1){
			mGravity = Gravity.CENTER|Gravity.BOTTOM;
		}
		// The window is made full-width with height wrapping its content, and is placed by
		// mGravity.
		getDialog().getWindow().setGravity(mGravity);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		View vContentView = inflater.inflate(R.layout.dialog_choice, container);

		TextView vTitle = vContentView.findViewById(R.id.dialog_choice_textview_title);
		if(!TextUtils.isEmpty(mTitle)) {
			vTitle.setText(mTitle);
		}

		TextView vMessage = vContentView.findViewById(R.id.dialog_choice_textview_content);
		if(!TextUtils.isEmpty(mMessage)) {
			vMessage.setText(mMessage);
			vMessage.setVisibility(View.VISIBLE);
			if(mMessageDrawableLeft!=null) {
				vMessage.setCompoundDrawablesWithIntrinsicBounds(mMessageDrawableLeft, null, null, null);
			}
		}
		else {
			vMessage.setVisibility(View.GONE);
		}

		// Applied again when the view is created, so cancelability matches mShowCancel even if the
		// field was assigned directly.
		super.setCancelable(mShowCancel);
		View vCancel = vContentView.findViewById(R.id.dialog_choice_button_cancel);
		vCancel.setVisibility(mShowCancel?View.VISIBLE:View.GONE);
		vCancel.setTag(CANCEL_TAG);
		vCancel.setOnClickListener(this);

		LinearLayout vGroup = (LinearLayout) vContentView.findViewById(R.id.dialog_choice_layout_buttons);
		// The buttons are rebuilt from the lists each time the view is created. Their height and
		// bottom margin come from dimension resources.
		for(int i = 0; i < mButtonTitles.size(); i++) {
			String text = mButtonTitles.get(i);
			int image   = mButtonImages.get(i);

			// 构造一个Button
			View vButton = getActivity().getLayoutInflater().inflate(R.layout.dialog_choice_button, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.alert_dialog_button_height));
			params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin15);
			vButton.setLayoutParams(params);
			TextView vTxt = vButton.findViewById(R.id.dialog_choice_button_textview_text);
			vTxt.setText(text);

			ImageView vImg = (ImageView)vButton.findViewById(R.id.dialog_choice_button_imageview_icon);
			// An image resource of 0 or less hides the icon.
			vImg.setVisibility(image>0?View.VISIBLE:View.GONE);
			vImg.setImageResource(image);

			// 保存索引
			vGroup.addView(vButton);
			// The boxed index that onClick casts back to int.
			vButton.setTag(i);
			vButton.setOnClickListener(this);
		}

		return vContentView;
	}


	public ChoiceDialogFragment setMessage(String msg) {
		mMessage = msg;
		return this;
	}

	public ChoiceDialogFragment setMessageDrawableLeft(Drawable msgDrawable) {
		mMessageDrawableLeft = msgDrawable;
		return this;
	}

	public ChoiceDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener listener) {
		onButtonClickListener = listener;
		return this;
	}

	public ChoiceDialogFragment setOnCancelListener(DialogInterface.OnCancelListener listener) {
		onCancelListener = listener;
		return this;
	}

	public ChoiceDialogFragment setShowCancel(boolean showCancel) {
		mShowCancel = showCancel;
		super.setCancelable(showCancel);
		return this;
	}

	public ChoiceDialogFragment setTitle(String title) {
		mTitle = title;
		return this;
	}

	public void setmDismissOnItemClick(boolean mDismissOnItemClick) {
		this.mDismissOnItemClick = mDismissOnItemClick;
	}
}
