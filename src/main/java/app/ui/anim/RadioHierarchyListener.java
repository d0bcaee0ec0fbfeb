/*
 * Wires radio buttons inside a ViewGroup's children as those children are added and removed. For
 * an added container, the radio button found in it gets the shared checked listener, and both the
 * container and the button get a click listener that checks it, so tapping anywhere in the row
 * selects it. A RadioButton added directly gets only the click listener. Removing a container
 * clears its checked and click wiring.
 */
package app.ui.anim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public class RadioHierarchyListener implements
		ViewGroup.OnHierarchyChangeListener {

	public CompoundButton.OnCheckedChangeListener checkedListener;

	public RadioHierarchyListener(CompoundButton.OnCheckedChangeListener checkedListener) {
		this.checkedListener = checkedListener;
	}

	/**
	 * Searches depth first, and a later match replaces an earlier one, so the last radio button in
	 * child order is returned, or null if there is none.
	 */
	public RadioButton findRadioButton(ViewGroup v) {
		RadioButton result = null;
		final int count = v.getChildCount();
		for (int i = 0; i < count; i++) {
			if (v.getChildAt(i) instanceof RadioButton) {
				result = (RadioButton) v.getChildAt(i);
			} else if (v.getChildAt(i) instanceof ViewGroup) {
				RadioButton nested = findRadioButton((ViewGroup) v.getChildAt(i));
				if (nested != null) {
					result = nested;
				}
			}
		}
		return result;
	}

	@Override
	public void onChildViewAdded(View parent, final View child) {
		RadioButton button = null;

		if (child instanceof ViewGroup) {
			button = findRadioButton((ViewGroup) child);
			if (button != null) {
				button.setOnCheckedChangeListener(checkedListener);
				final RadioButton b = button;
				child.setOnClickListener(new RadioCheckClickListener(b));
				button.setOnClickListener(new RadioCheckClickListener(b));
			}

		} else if (child instanceof RadioButton) {
			button = (RadioButton) child;
			button.setOnClickListener(new RadioCheckClickListener(button));
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		if (child instanceof ViewGroup) {
			RadioButton button = findRadioButton((ViewGroup) child);
			if (button != null) {
				button.setOnCheckedChangeListener(null);
				child.setOnClickListener(null);
			}
		}
	}
}
