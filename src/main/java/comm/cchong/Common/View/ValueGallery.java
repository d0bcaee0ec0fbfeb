/*
 * A compound view that lets the user pick an integer from a horizontal Gallery. It inflates its
 * own layout, fills the @ViewBinding fields, and reads min, max, default, name and unit from XML
 * attributes. It then builds a ValueGalleryAdapter covering min to max. A gallery position maps to
 * a value by adding mMinValue, and setCurrentValue does the reverse. setValueRange replaces the
 * adapter with new bounds.
 */
package comm.cchong.Common.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

public class ValueGallery extends LinearLayout {

	/**
	 * 最小数值
	 */
	public int mMinValue;
	/**
	 * 最大数值
	 */
	public int mMaxValue;
	/**
	 * 默认数值
	 */
	public int mDefaultValue;
	/**
	 * 显示的文字说明
	 */
	public String mNameText;
	/**
	 * 计量单位
	 */
	public String mUnitText;

	/**
	 * 列表
	 */
	@ViewBinding(id = R.id.view_ehr_valuegallery_gallery)
	public Gallery mGallery;
	/**
	 * 监听回调
	 */
	public OnValueChangedListener mListener = null;
	/**
	 * 数据桥接
	 */
	public ValueGalleryAdapter mAdapter = null;

	/**
	 * 文字说明
	 */
	@ViewBinding(id = R.id.view_valuegallery_tv_name)
	public TextView mTxtName;
	/**
	 * 计量单位
	 */
	@ViewBinding(id = R.id.view_valuegallery_tv_unit)
	public TextView mTxtUnit;

	@ViewBinding(id = R.id.view_valuegallery_tv_unit_left)
	public View mTxtUnitLeft;

	@ViewBinding(id = R.id.view_valuegallery_tv_unit_right)
	public View mTxtUnitRight;

	public ValueGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ValueGallery(Context context) {
		super(context);
		init(context, null);
	}

	public void init(Context ctx, AttributeSet attrs) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.view_ehr_valuegallery, this, true);
		// ViewBinder fills the annotated fields from the inflated tree, so this must run before
		// initAdapter and the setText calls, which dereference those fields.
		ViewBinder.bindView(v, this);

		if (attrs != null) {
			// styleable indices: 0 default, 1 max, 2 min, 3 name text, 4 unit text
			TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.ValueGallery);
			// When the view is built in code with no attributes, min, max and default all stay 0,
			// so the gallery shows a single item, 0, until setValueRange is called.
			this.mMinValue = a.getInteger(2, 0);
			this.mMaxValue = a.getInteger(1, 0);
			this.mDefaultValue = a.getInteger(0, 0);

			this.mNameText = a.getString(3);
			this.mUnitText = a.getString(4);
			a.recycle();
		}

		initAdapter();

		mTxtName.setText(mNameText);
		mTxtUnit.setText(mUnitText);

		// Only an empty or null unit hides the two views beside the unit text.
		if (TextUtils.isEmpty(mUnitText)) {
			mTxtUnitLeft.setVisibility(View.GONE);
			mTxtUnitRight.setVisibility(View.GONE);
		}
	}

	public void initAdapter() {
		// Invalidate the previous adapter before replacing it
		if (mAdapter != null) {
			mAdapter.notifyDataSetInvalidated();
		}

		// The adapter covers the inclusive range, so min 30 and max 200 give 171 positions.
		mAdapter = new ValueGalleryAdapter(getContext(), mMinValue, mMaxValue);

		// set listener
		mGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Storing the position lets getView swap the selected cell layout, and
				// setSelectedPosition triggers a redraw of the visible cells.
				mAdapter.setSelectedPosition(position);

				if (mListener != null) // Could be null if we haven't set a valid listener!
				{
					// Position 0 is mMinValue, so with min 30, position 5 reports the value 35.
					mListener.onValueChanged(position + mMinValue);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				if (mListener != null) {
					mListener.onNothingSelected();
				}
			}
		});

		mGallery.setAdapter(mAdapter);

		// Select the default value
		setCurrentValue(mDefaultValue);

		// We must notify the adapter that data has changed!
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置数据的值
	 */
	public void setCurrentValue(int currentValue) {
		// Converts a value to a position, so value 35 with min 30 selects position 5; no range
		// check is done here.
		mGallery.setSelection(currentValue - mMinValue);
	}

	/**
	 * Attach a listener to this view
	 * 
	 * @param listener
	 *            the listener
	 */
	public void setOnValueChangedListener(OnValueChangedListener listener) {
		mListener = listener;
	}

	/**
	 * 设置计量单位
	 */
	public void setUnitText(String unitText) {
		mUnitText = unitText;
		// Unlike init, which shows the raw unit text, this wraps the unit in parentheses, so "kg"
		// is shown as " (kg)".
		mTxtUnit.setText(" (" + mUnitText + ")");
	}

	/**
	 * 设置数值范围和默认值
	 */
	public void setValueRange(int minValue, int maxValue, int defaultValue) {
		mMinValue = minValue;
		mMaxValue = maxValue;
		mDefaultValue = defaultValue;
		// Rebuilding the adapter makes getCount reflect the new bounds and reselects the new
		// default.
		initAdapter();
	}

	public interface OnValueChangedListener {
		/**
		 * 选择值改变
		 */
		public void onValueChanged(int value);

		public void onNothingSelected();
	}

	/**
	 * Adapter class to hold and convert data to use in the Gallery
	 */
	public static class ValueGalleryAdapter extends BaseAdapter {

		public Context context;
		public int selectedPosition = 0;
		public LayoutInflater inflater = null;
		public int maxValue = 0;
		public int minValue = 0;

		private LayoutInflater getInflater() {
			if (inflater == null) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			return inflater;
		}

		/**
		 * Changes the selected position and notifies the system
		 * 
		 * @param selectedPosition
		 *            new position the user last selected
		 */
		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
			super.notifyDataSetChanged();
		}

		public ValueGalleryAdapter(Context context, int min, int max) {
			this.context = context;
			this.maxValue = max;
			this.minValue = min;
		}

		public int getCount() {
			// Both ends are included, so min 0 and max 0 still give one item.
			return maxValue - minValue + 1;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// The two cell layouts are told apart by their root view id, so a recycled view is
			// reused only when its id matches the wanted layout; otherwise a new one is inflated.
			if (position != this.selectedPosition) {
				// not selected, so recycle view
				if ((view == null) || (view.getId() != R.id.cell_age_gallery_unselected)) {
					view = getInflater().inflate(R.layout.cell_age_gallery_unselected, parent, false);
				}

				TextView txt = (TextView) view;
				// In the unselected layout the root view is itself the TextView, so it is cast
				// directly.
				txt.setText("" + (position + minValue));
			} else {
				// selected, must load layout with the divider
				if ((view == null) || (view.getId() != R.id.cell_age_gallery_selected)) {
					view = getInflater().inflate(R.layout.cell_age_gallery_selected, parent, false);
				}

				// In the selected layout the TextView sits inside a container with the divider, so
				// it must be looked up by id.
				TextView txt = (TextView) view.findViewById(R.id.agegallery_textview_selected);
				txt.setText("" + (position + minValue));
			}
			return view;
		}
	}
}
