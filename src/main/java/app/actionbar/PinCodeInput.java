/*
 * Drives a four-box PIN entry in which each box holds one character: typing moves focus forward,
 * deleting moves it back, and filling the last box while it has focus passes the joined PIN to the
 * listener. Both constructors look up the same view ids in an activity or a dialog, then attach
 * the same watchers and key listeners. Text longer than one character is cut to its first
 * character and the rest is pushed into the next box, which runs that box's own watcher in turn.
 */
package app.actionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

public class PinCodeInput {

	public EditText pin1, pin2, pin3, pin4;
	public TextView tips;
	public PinCodeListener inputListener;
	
	public PinCodeInput(Activity activity, PinCodeListener inputListener) {
		this.inputListener = inputListener;
		
		this.pin1 = (EditText)activity.findViewById(R.id.pincode_input_1);
		this.pin2 = (EditText)activity.findViewById(R.id.pincode_input_2);
		this.pin3 = (EditText)activity.findViewById(R.id.pincode_input_3);
		this.pin4 = (EditText)activity.findViewById(R.id.pincode_input_4);
		this.tips = (TextView)activity.findViewById(R.id.pincode_tips);
		
		this.initialize();
	}
	
	public PinCodeInput(Dialog dialog, PinCodeListener inputListener) {
		this.inputListener = inputListener;
		
		this.pin1 = (EditText)dialog.findViewById(R.id.pincode_input_1);
		this.pin2 = (EditText)dialog.findViewById(R.id.pincode_input_2);
		this.pin3 = (EditText)dialog.findViewById(R.id.pincode_input_3);
		this.pin4 = (EditText)dialog.findViewById(R.id.pincode_input_4);
		this.tips = (TextView)dialog.findViewById(R.id.pincode_tips);
		
		this.initialize();
	}
	
	private void initialize() {
		final EditText[] pins = {this.pin1, this.pin2, this.pin3, this.pin4};
		for (final EditText editText : pins) {
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Overflow example: "123" in pin1 leaves "1" there and sets "23" into pin2,
					// whose watcher keeps "2" and pushes "3" into pin3. The loop stops before the
					// last box, so extra text in pin4 is dropped.
					if (s.length() > 1) {
						String text = s.toString();
						editText.setText(text.substring(0, 1));
						for (int i = 0; i < pins.length - 1; i++) {
							if (pins[i] == editText) {
								pins[i + 1].setText(text.substring(1));
								break;
							}
						}
					} else if (editText.hasFocus() && s.length() == 1) {
						if(editText == pin4){
							submitPin();
						}else{
							moveToNextInput(editText);
						}
					}
				}
			});
			
			editText.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Acts on key release only, and returning true keeps the default delete from
					// also running. A filled box is cleared and focus steps back; an empty box
					// clears the previous box instead.
					if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
						if (editText.getText().length() > 0) {
							editText.setText("");
							moveToPrevInput(editText);
						} else {
							moveToPrevInput(editText, true);
						}
						return true;
					}
					return false;
				}
			});
		}
	}
	
	private void moveToNextInput(View editText) {
		View next = null;
		if (editText == this.pin1) {
			next = this.pin2;
		} else if (editText == this.pin2) {
			next = this.pin3;
		} else if (editText == this.pin3) {
			next = this.pin4;
		}
		if (next != null) {
			next.requestFocus();
			((EditText) next).setSelection(((EditText) next).getText().length());
		}
	}
	
	private void moveToPrevInput(View editText) {
		this.moveToPrevInput(editText, false);
	}
	
	/**
	 * pin1 has no previous box, so next stays null and nothing happens for it.
	 */
	private void moveToPrevInput(View editText, boolean clearEmpty) {
		View next = null;
		if (editText == this.pin2) {
			next = this.pin1;
		} else if (editText == this.pin3) {
			next = this.pin2;
		} else if (editText == this.pin4) {
			next = this.pin3;
		}
		if (next != null) {
			if (clearEmpty) {
				((EditText) next).setText("");
			}
			next.requestFocus();
			((EditText) next).setSelection(((EditText) next).getText().length());
		}
	}
	
	private void submitPin() {
		// Joins the boxes in order pin1 to pin4; any box left empty makes the result shorter than
		// four characters.
		String pin = pin1.getText().toString()+pin2.getText()+pin3.getText()+pin4.getText();
		this.inputListener.onInputPin(pin);
	}
	
	public void reset() {
		this.pin1.setText("");
		this.pin2.setText("");
		this.pin3.setText("");
		this.pin4.setText("");
		this.pin1.requestFocus();
	}
	
	public void setHint(int resId){
		this.tips.setText(resId);
	}
	
	public void showInput() {
		InputMethodManager imm = (InputMethodManager) pin1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(pin1, 0);
	}
	
	public interface PinCodeListener {
		public void onInputPin(String pin);
	}
}
