/*
 * Wraps Spinner with index-based calls: attachDataSource builds a plain ArrayAdapter over the
 * list, and the index getters and setters map onto the selection position.
 */
package comm.cchong.Common.View.NiceSpinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * A drop-down choice over a list of items shown by their text.
 */
public class NiceSpinner extends Spinner {

	public NiceSpinner(Context context) {
		super(context);
	}

	public NiceSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public <T> void attachDataSource(List<T> dataset) {
		// ArrayAdapter shows each item through its toString, so the items' type decides the text.
		ArrayAdapter<T> adapter = new ArrayAdapter<T>(getContext(), android.R.layout.simple_spinner_item, dataset);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
	}

	/**
	 * Returns -1 (INVALID_POSITION) when nothing is selected, for example with an empty list.
	 */
	public int getSelectedIndex() {
		return getSelectedItemPosition();
	}

	public void setSelectedIndex(int position) {
		setSelection(position);
	}
}
