/*
 * Shows a confirm/cancel dialog whose body is a list filled from a string-array resource. Confirm
 * calls onOk; cancel only closes.
 */
package app.health.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import comm.cchong.BloodAssistant.R;

public class ListDialog extends AlertDialog implements DialogInterface.OnClickListener{
	public ListView mList;
	public String[] mStrEyeTabXiaoshu;
	
	public ListDialog(Context context, String title){
		super(context);

		setTitle(title);
		setButton(Dialog.BUTTON_POSITIVE, getContext().getString(R.string.confirm), this);
		setButton(Dialog.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), this);
		
		mList = new ListView(context);
		this.setView(mList);
		
		mStrEyeTabXiaoshu = context.getResources().getStringArray(R.array.str_eye_table2);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.item_textview, mStrEyeTabXiaoshu);
		mList.setAdapter(adapter);
	}
	
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
		 if (which == Dialog.BUTTON_POSITIVE) {
			 onOk();
		 }
	 }
	
	/**
	 * onOk has an empty body, so confirming does nothing unless a subclass overrides it.
	 */
	public void onOk(){
		
	}

}
