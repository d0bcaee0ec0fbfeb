/*
 * Checks a fixed RadioButton whenever the view it is attached to is clicked.
 */
package app.ui.anim;

import android.view.View;
import android.widget.RadioButton;

public class RadioCheckClickListener implements View.OnClickListener {
	public RadioButton button;
	public RadioCheckClickListener(RadioButton button){
		this.button =button;
	}
	@Override
	public void onClick(View v) {
		button.setChecked(true);
	}
}
