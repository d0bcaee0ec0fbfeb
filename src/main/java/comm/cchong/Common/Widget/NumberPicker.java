package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A number wheel with the older picker's calls: setRange, setCurrent/getCurrent and a Formatter
 * that turns each value into its label.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface Formatter {
		String toString(int value);
	}

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFormatter(final Formatter formatter) {
		setFormatter(new android.widget.NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return formatter.toString(value);
			}
		});
	}

	public void setRange(int start, int end) {
		setMinValue(start);
		setMaxValue(end);
	}

	public void setCurrent(int current) {
		setValue(current);
	}

	public int getCurrent() {
		return getValue();
	}
}
