/*
 * Shows a bottom-anchored dialog for choosing between metric and US units. A tap on either option,
 * or on the switch image, writes the choice to the unit_setting preference as 0 (meter) or 1
 * (inch). It then redraws the options through updateViews and dismisses the dialog 700 ms later,
 * so the new state is briefly visible. updateViews decides the highlighting from
 * BloodApp.isUSUnit() rather than from the value just written. Subclasses can change the layout
 * through getLayout and adjust the inflated view through setCustomStyle, which runs before the
 * click bindings are attached.
 */
package comm.cchong.PersonCenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

public class UnitChgDialogFragment extends DialogFragment {
	/**
	 * Root of the inflated layout, kept so closeDlg can redraw it; it is null until onCreateView
	 * runs, which updateViews tolerates by returning early.
	 */
	public View mRoot = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Drops the title bar and applies the dialog theme; setStyle has to run here, before the
		// dialog is built.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Anchors the window to the bottom of the screen and slides it in and out.
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
		// A full-width dialog as tall as its content.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View v = inflater.inflate(this.getLayout(), container);
		setCustomStyle(v);
		ClickUtils.bindClicks(v, this);
		this.mRoot = v;
	    // Draws the current unit state once before the dialog first appears.
	    updateViews(v);
		return v;
	}

	private void closeDlg() {
		updateViews(mRoot);
		// Dismissal waits 700 ms on the main thread so the redrawn highlight is seen before the
		// dialog closes.
		new Handler(this.getActivity().getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				dismiss();
			}

		}, 700);
	}
	
	/**
	 * The two options store their own value whatever the current setting is, while the switch
	 * image toggles: it stores 0 if US units are active and 1 otherwise.
	 */
	@ClickResponder(idStr = {"unit_meter", "img_btn", "unit_inch"})
	public void set(View btn) {
		try {
			if(btn.getId() == R.id.unit_meter) {
				PreferenceUtils.set(this.getActivity(), "unit_setting", 0);
				closeDlg();
			} else if(btn.getId() == R.id.unit_inch) {
				PreferenceUtils.set(this.getActivity(), "unit_setting", 1);
				closeDlg();
			} else if(btn.getId() == R.id.img_btn) {
				if(BloodApp.getInstance().isUSUnit()) {
					PreferenceUtils.set(this.getActivity(), "unit_setting", 0);
					closeDlg();
				} else {
					PreferenceUtils.set(this.getActivity(), "unit_setting", 1);
					closeDlg();
				}
			}
		} catch(Exception e) { }
	}

	/**
	 * The branches mirror each other. The active side gets the filled button background and white
	 * text on labels 1 to 9, and the other side gets the dashed outline and grey labels. The
	 * switch shows icon_switch_on for US units and icon_switch_on_left otherwise.
	 */
	private void updateViews(View v) {
		if(v == null) return;
			if(BloodApp.getInstance().isUSUnit()) {
				v.findViewById(R.id.unit_meter).setBackgroundResource(R.drawable.dashed_rectangle_red);
				v.findViewById(R.id.unit_inch).setBackgroundResource(R.drawable.button_pedometer_karma_red);
				((ImageView)v.findViewById(R.id.img_btn)).setImageResource(R.drawable.icon_switch_on);
				
	
				((TextView)v.findViewById(R.id.unit_meter_1)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_meter_2)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_meter_3)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_meter_4)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_meter_5)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_meter_6)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_meter_7)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_meter_8)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_meter_9)).setTextColor(getResources().getColor(R.color.gray));
				
				((TextView)v.findViewById(R.id.unit_inch_1)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_inch_2)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_inch_3)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_inch_4)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_inch_5)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_inch_6)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_inch_7)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_inch_8)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_inch_9)).setTextColor(getResources().getColor(R.color.text_white));
				
			} else {
				v.findViewById(R.id.unit_inch).setBackgroundResource(R.drawable.dashed_rectangle_red);

				v.findViewById(R.id.unit_meter).setBackgroundResource(R.drawable.button_pedometer_karma_red);
				((ImageView)v.findViewById(R.id.img_btn)).setImageResource(R.drawable.icon_switch_on_left);
				
				((TextView)v.findViewById(R.id.unit_meter_1)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_meter_2)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_meter_3)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_meter_4)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_meter_5)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_meter_6)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_meter_7)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_meter_8)).setTextColor(getResources().getColor(R.color.text_white));
				((TextView)v.findViewById(R.id.unit_meter_9)).setTextColor(getResources().getColor(R.color.text_white));
				
				((TextView)v.findViewById(R.id.unit_inch_1)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_inch_2)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_inch_3)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_inch_4)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_inch_5)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_inch_6)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_inch_7)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_inch_8)).setTextColor(getResources().getColor(R.color.gray));
				((TextView)v.findViewById(R.id.unit_inch_9)).setTextColor(getResources().getColor(R.color.gray));
			}
	}

	/**
	 * Empty hook called on the inflated view before clicks are bound; a subclass can override it
	 * to restyle the view.
	 */
	public void setCustomStyle(View v) {
	}
	
	/**
	 * Layout inflated in onCreateView; a replacement from a subclass needs the same view ids,
	 * since updateViews and set look them up.
	 */
	public int getLayout() {
		return R.layout.dialog_unit_change_choice;
	}
}
