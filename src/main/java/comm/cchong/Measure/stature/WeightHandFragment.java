/*
 * Lets the user pick height and weight from two horizontal number galleries, then opens
 * WeightResultActivity with the computed body mass index. Each gallery uses a
 * NumberGalleryAdapter, which shows value min + p at position p, and each gallery's item-selected
 * listener tells its adapter which position to draw highlighted. initView looks up the galleries
 * and hooks the button, then initAdapter attaches the adapters and preselects the defaults. On
 * click, the gallery positions are turned back into values by adding the minimums, and the index
 * is passed as the "rate" float extra.
 */
package comm.cchong.Measure.stature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

public class WeightHandFragment extends CCCheckFragment {

	public static int DEFAULT_MALE_HEIGHT = 170;
	public static int DEFAULT_FEMALE_HEIGHT = 160;

	public static int DEFAULT_MALE_WEIGHT = 65;
	public static int DEFAULT_FEMALE_WEIGHT = 45;
	
	/**
	 * Ranges are inclusive, so gallery positions run from 0 to MAX minus MIN; height gives 171
	 * positions and weight gives 196.
	 */
	public static int MAX_HEIGHT = 220;
	public static int MIN_HEIGHT = 50;
	
	public static int MAX_WEIGHT = 200;
	public static int MIN_WEIGHT = 5;
	
	// UI
	
	public Gallery mHeightGallery;
	public Gallery mWeightGallery;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_weight_hand, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
		view.invalidate();
	}

	@Override
	public void initView(View view) {

		mHeightGallery = (Gallery)findViewById(R.id.gallary_height);
		mWeightGallery = (Gallery)findViewById(R.id.gallary_weight);

		findViewById(R.id.buttonEnter).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Converts a position back to a value: height position 120 becomes 170.
				int height = mHeightGallery.getSelectedItemPosition() + MIN_HEIGHT;
				int weight = mWeightGallery.getSelectedItemPosition() + MIN_WEIGHT;
				
				// Height is divided by 100 before squaring. For example, height 170 and weight 65
				// give 65 / (1.7 × 1.7) ≈ 22.49.
				float bmi = weight / ((height / 100f) * (height / 100f));

				Intent intent = new Intent(getActivity(), WeightResultActivity.class);
				intent.putExtra("rate", bmi);
				startActivity(intent);
			}
		});
		
		initAdapter();
	}

	@SuppressWarnings("deprecation")
	public void initAdapter() {
		final NumberGalleryAdapter heightAdapter = new NumberGalleryAdapter(getActivity(), MIN_HEIGHT, MAX_HEIGHT);
		mHeightGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the selected position so getView draws that cell with the highlighted
				// layout; setSelectedPosition also triggers a redraw.
				heightAdapter.setSelectedPosition(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mHeightGallery.setAdapter(heightAdapter);

		final NumberGalleryAdapter weightAdapter = new NumberGalleryAdapter(getActivity(), MIN_WEIGHT, MAX_WEIGHT);
		mWeightGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				weightAdapter.setSelectedPosition(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mWeightGallery.setAdapter(weightAdapter);

		// Selections are offsets from the minimums: 170 − 50 = 120 and 65 − 5 = 60. They are made
		// after setAdapter, so those positions exist.
		mHeightGallery.setSelection(DEFAULT_MALE_HEIGHT - MIN_HEIGHT);
		mWeightGallery.setSelection(DEFAULT_MALE_WEIGHT - MIN_WEIGHT);
	}

	/**
	 * Shows the inclusive integer range minValue..maxValue; an item and its id are both just the
	 * position.
	 */
	public static class NumberGalleryAdapter extends BaseAdapter {
		public LayoutInflater inflater = null;
		public int selectedPosition = 0;
		public int maxValue = 0;
		public int minValue = 0;

		public Context context;

		/**
		 * Creates the inflater on first use from the context given to the constructor.
		 */
		private LayoutInflater getInflater() {
			if (inflater == null) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			return inflater;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
			super.notifyDataSetChanged();
		}

		public NumberGalleryAdapter(Context ctx, int minValue, int maxValue) {
			context = ctx;

			this.maxValue = maxValue;
			this.minValue = minValue;
		}

		@Override
		public int getCount() {
			return maxValue - minValue + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Two layouts are used, and a recycled view is reused only if its id matches the
			// layout this position needs; otherwise a fresh one is inflated, so plain and
			// highlighted cells never swap. The plain layout's root is the TextView itself, while
			// the highlighted text is found inside its container.
			if (position != selectedPosition) {
				/* 未选中时显示的view */
				if (convertView == null || convertView.getId() != R.id.cell_age_gallery_unselected) {
					convertView = getInflater().inflate(R.layout.cell_age_gallery_unselected, parent, false);
				}
				TextView view = (TextView) convertView;
				view.setText("" + (position + minValue));
				return view;
			} else {
				/* 选中时显示的view */
				if (convertView == null || convertView.getId() != R.id.cell_age_gallery_selected) {
					convertView = getInflater().inflate(R.layout.cell_age_gallery_selected, parent, false);
				}

				TextView tvSelected = (TextView) convertView.findViewById(R.id.agegallery_textview_selected);
				tvSelected.setText("" + (position + minValue));
				return convertView;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

}
