/*
 * Shows a centered, untitled dialog with an activity image. Tapping the image replaces this dialog
 * with a push dialog that carries the activity's title, content and url, and the close icon just
 * dismisses it. The activity and context arrive only through the two-argument constructor, so an
 * instance built with the empty constructor has no activity and dismisses itself at once.
 */
package comm.cchong.BloodAssistant.Modules.CCPushAction;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;

public class CYActDialogFragment extends DialogFragment {
	private Context context;
	CYAct act;
	public CYActDialogFragment() {
	}
	
	public CYActDialogFragment(Context c, CYAct a) {
		context = c;
		act = a;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if called before the dialog is created, which is why it runs
        // here in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.cyDialogTheme);
        
    }
 
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		 if (act == null) {
			 dismiss();
			 return null;
		 }
		 getDialog().getWindow().setGravity(Gravity.CENTER);
		 
	        View v = inflater.inflate(R.layout.dialog_show_act, container);	        
	        
	        
	        WebImageView myImg = (WebImageView) v.findViewById(R.id.showact_iv);
	        myImg.setImageURL(act.image, context);
	        myImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The new dialog is shown before dismiss, while this fragment still holds its
					// fragment manager.
					DialogFragmentUtil.show(new CCPushDialogFragment(context, act.title, act.content, act.url), getFragmentManager());
					dismiss();
					
				}
			});
	        
	        ImageView closeImg = (ImageView) v.findViewById(R.id.showact_iv_close);
	        closeImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
	        return v;
	    }
	
}
