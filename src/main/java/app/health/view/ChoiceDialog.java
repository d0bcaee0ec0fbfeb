/*
 * Shows a confirm/cancel alert dialog with two text buttons side by side that act as a pair of
 * radio choices, and reports the chosen side through onOk. The constructor stores both labels and
 * the title, then initView builds a vertical container, fills it with the button row and sets the
 * title and dialog buttons. Tapping a choice disables it and re-enables the other, so the disabled
 * view marks the current choice held in mValue. Confirming passes mValue to onOk, which does
 * nothing here, so a subclass overrides it to act on the choice.
 */
package app.health.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

public class ChoiceDialog extends AlertDialog implements DialogInterface.OnClickListener {
	
	@ViewBinding(idStr = "container")
	public LinearLayout mPickerContainerLayout;
	public TextView mLeftView, mRightView;
	public String mLeftStr, mRightStr, mTitleStr;
	/**
	 * Current choice, 0 for the left view and 1 for the right; it starts at 0 to agree with the
	 * left view being disabled at creation.
	 */
	public int mValue = 0;
	
	public ChoiceDialog(Context context, String leftStr, String rightStr, String titleStr) {
		super(context);
		this.mLeftStr = leftStr;
		this.mRightStr = rightStr;
		this.mTitleStr = titleStr;
		
		initView(context);
	}
	
	private void initButtons()
	{
		if(TextUtils.isEmpty(mTitleStr))
			setTitle(R.string.mumber_input_title);
		else
		{
			String title = "<font color=\"#061218\">" + mTitleStr + "</font>";
			setTitle(Html.fromHtml(title));
		}
		String confirmStr = "<font color=\"#ff0000\">" + getContext().getString(R.string.confirm) + "</font>";
		setButton(Dialog.BUTTON_POSITIVE, Html.fromHtml(confirmStr), this);
		setButton(Dialog.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), this);
	}
	
	private void initRadioBtns(Context context)
	{
		LinearLayout main_layout = new LinearLayout(context);
		main_layout.setOrientation(LinearLayout.HORIZONTAL);	
		
		// The row is padded by margin3 at the sides and ten times margin3 above and below; with a
		// margin3 of 3 px that is 3 px and 30 px.
		int margin3 = getContext().getResources().getDimensionPixelSize(R.dimen.margin3);
		int margin10 = margin3 * 10;
		main_layout.setPadding(margin3, margin10, margin3, margin10);
		main_layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		mLeftView = new TextView(context);
		mLeftView.setBackgroundResource(R.drawable.button_bkg_red_cc);
		
		mRightView = new TextView(context);
		mRightView.setBackgroundResource(R.drawable.button_bkg_red_cc);
		
		// One LayoutParams instance is shared by both views, so a later change to it moves both.
		LinearLayout.LayoutParams layout_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout_lp.setMargins(margin3 * 3, margin3 * 3, margin3 * 3, margin3 * 3);
		mLeftView.setLayoutParams(layout_lp);
		mRightView.setLayoutParams(layout_lp);
		
		mLeftView.setPadding(margin3, margin3, margin3, margin3);
		mRightView.setPadding(margin3, margin3, margin3, margin3);
		
		// setTextSize(float) reads its argument as sp, while this value is a pixel size, so the unit is given as pixels.
		mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_normal));
		mRightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_normal));
		
		mLeftView.setTextColor(getContext().getResources().getColor(R.color.button_text_white));
		mRightView.setTextColor(getContext().getResources().getColor(R.color.button_text_white));
		
		mLeftView.setText(mLeftStr);
		mRightView.setText(mRightStr);
		
		// Selecting left disables it and re-enables right; with right doing the reverse, exactly
		// one of the pair stays disabled and mValue follows it.
		mLeftView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				mRightView.setEnabled(true);
				mLeftView.setEnabled(false);
				mValue = 0;
			}
		});
		
		mRightView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				mLeftView.setEnabled(true);
				mRightView.setEnabled(false);
				mValue = 1;
			}
		});
		
		main_layout.addView(mLeftView);
		main_layout.addView(mRightView);
		
		// Left starts disabled so the first display matches mValue = 0; without this both views
		// would look selectable while the value already says left.
		mLeftView.setEnabled(false);
		
		// Needs mPickerContainerLayout to exist, so initView must create the container before
		// calling this method.
		mPickerContainerLayout.addView(main_layout);
	}
	
	public void initView(Context context)
	{
		mPickerContainerLayout = new LinearLayout(context);
		mPickerContainerLayout.setOrientation(LinearLayout.VERTICAL);
		
		int margin3 = getContext().getResources().getDimensionPixelSize(R.dimen.margin3);
		mPickerContainerLayout.setPadding(margin3, margin3 * 10, margin3, 0);
		
		ViewBinder.bindView(mPickerContainerLayout, this);
		
		// The row is added after the container is built and before setView, so the dialog shows it
		// from the start.
		initRadioBtns(context);
		
		initButtons();

		mPickerContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		setView(mPickerContainerLayout);
	}

	/**
	 * Only the positive button reports a value; the negative button adds nothing beyond the
	 * dialog's own dismissal.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE)
			onOk(mValue);
	}
	
	public void onOk(int value) {}
}
