/*
 * Hands every key event that reaches onKeyPreIme, before the input method handles it (such as Back
 * while the soft keyboard is open), to a listener set through setOnPreKeyListener.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class CaptureBackKeyEditText extends EditText {

	public View.OnKeyListener onKeyListener;

	public CaptureBackKeyEditText(Context context) {
		super(context);
	}

	public CaptureBackKeyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CaptureBackKeyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public View.OnKeyListener getOnKeyListener() {
		return onKeyListener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (null != onKeyListener) {
			// The listener's return value is ignored, so the event still goes on to the default
			// handling below.
			onKeyListener.onKey(this, keyCode, event);
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public void setOnPreKeyListener(View.OnKeyListener onKeyListener) {
		this.onKeyListener = onKeyListener;
	}

}
