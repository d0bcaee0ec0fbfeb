/*
 * Shows a title-less, full-screen dialog whose whole content is one inflated layout. This class
 * adds no listeners to that layout.
 */
package comm.cchong.Common.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BloodAssistant.R;

public class SmsRegDialogFragment extends DialogFragment {
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.FullScreenDialog);
	        // Back presses and touches outside the dialog cannot dismiss it.
	        setCancelable(false);
	    }

	 	@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        
	    	View view = inflater.inflate(R.layout.dialog_register_selection_smsreg, container);
	        	
	        return view;
	    }
}
