/*
 * Formats chart values with grouping separators and exactly one decimal digit, so 1234.56f becomes
 * "1,234.6" in a locale that groups with commas.
 */
package app.health.checkup.adapter;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Custom formatter class for decimals.
 */
public class DecimalValueFormatter implements ValueFormatter {

	public DecimalFormat mFormat;

	public DecimalValueFormatter() {
		mFormat = new DecimalFormat("###,###,###,##0.0");

	}

	@Override
	public String getFormattedValue(float value) {
		return "" + mFormat.format(value);
	}
}
