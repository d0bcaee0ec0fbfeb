/*
 * Lets Html.fromHtml apply custom text sizes through tags named size-<value>[-<unit>]. An opening
 * tag places a zero-width DimensionParser marker span at the current end of the text. The closing
 * tag finds the last such marker, removes it, and covers the text added since with an
 * AbsoluteSizeSpan, whose pixel size is parsed from the closing tag's name.
 */
package app.common.helper;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;

import java.util.HashMap;

import org.xml.sax.XMLReader;

public class SizeTagHandler implements Html.TagHandler {

	public static class DimensionParser {
		public static final HashMap<String, Integer> units;

		static {
			units = new HashMap<String, Integer>();
			units.put("dp", TypedValue.COMPLEX_UNIT_DIP);
			units.put("dip", TypedValue.COMPLEX_UNIT_DIP);
			units.put("sp", TypedValue.COMPLEX_UNIT_SP);
			units.put("px", TypedValue.COMPLEX_UNIT_PX);
		}

		// tag format: size-<value>[-<unit>], unit defaults to sp
		public static int toPixels(Context context, String tag) {
			// Examples: "size-14" gives 14 sp, "size-20-dp" gives 20 dp, and an unknown unit such
			// as "size-12-pt" falls back to sp. The result is truncated to whole pixels. A tag
			// without a numeric second part throws.
			String[] data = tag.split("-");
			int value = Integer.parseInt(data[1]);

			int unit = TypedValue.COMPLEX_UNIT_SP;
			if (data.length > 2 && units.get(data[2]) != null) {
				unit = units.get(data[2]);
			}
			return (int) TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
		}
	}

	public Context		mContext;

	public SizeTagHandler(Context context) {
		this.mContext = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		SpannableStringBuilder stringBuilder = (SpannableStringBuilder) output;
		if (tag.startsWith("size")) {
			if (opening) {
				// DimensionParser is used only as the marker's type so that end can find the
				// marker; the instance carries no data.
				start(stringBuilder, new DimensionParser());
			} else {
				end(stringBuilder, DimensionParser.class,
						new AbsoluteSizeSpan(
								DimensionParser.toPixels(mContext, tag)));
			}
		}
	}

	// range: [start, end)
	public static void end(SpannableStringBuilder text, Class kind, Object repl) {
		int end = text.length();
		Object marker = getLast(text, kind);
		int start = text.getSpanStart(marker);
		text.removeSpan(marker);

		// An empty range, such as <size-14></size-14>, gets no span.
		if (start != end) {
			text.setSpan(repl, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static Object getLast(Spanned text, Class kind) {
		Object[] objs = text.getSpans(0, text.length(), kind);

		if (objs.length == 0) {
			return null;
		} else {
			return objs[objs.length - 1];
		}
	}

	public static void start(SpannableStringBuilder text, Object mark) {
		int len = text.length();
		text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
	}
}
