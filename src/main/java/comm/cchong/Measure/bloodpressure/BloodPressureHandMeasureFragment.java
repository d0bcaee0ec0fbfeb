/*
 * Records a blood pressure reading entered by hand, using two Gallery pickers of consecutive
 * integers. A position maps to a value by adding the picker's minimum: the high picker covers 50
 * to 250 and the low picker 30 to 220. Enter saves "high/low" tagged "type:hand;" and opens
 * BloodPressureResultActivity with both numbers. Each picker has its own NumberGalleryAdapter, and
 * a selection listener keeps the adapter's highlighted position in step with the gallery.
 */
package comm.cchong.Measure.bloodpressure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import app.storage.CheckupDataAccess;

public class BloodPressureHandMeasureFragment extends CCCheckFragment {
    public Gallery mHighGallery;
    public Gallery mLowGallery;

    /**
     * Preselected values. The high default 115 becomes position 115 - 50 = 65, and the low default
     * 75 becomes position 75 - 30 = 45.
     */
    public static int DEFAULT_MALE_HEIGHT = 115; // 男默认高压
    public static int DEFAULT_MALE_WEIGHT = 75; // 男默认低压


    /**
     * MIN values are the values at position 0. MAX values are inclusive, giving 250 - 50 + 1 = 201
     * high items and 220 - 30 + 1 = 191 low items.
     */
    public static int MIN_HEIGHT = 50;
    public static int MIN_WEIGHT = 30;
    public static int MAX_HEIGHT = 250;
    public static int MAX_WEIGHT = 220;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_blood_pressure_hand, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        view.invalidate();
    }

    @Override
    public void initView(View rootView) {
        mHighGallery = (Gallery) findViewById(R.id.gallary_height);
        mLowGallery = (Gallery) findViewById(R.id.gallary_weight);
        findViewById(R.id.buttonEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Converts the selected positions back to values. For example, positions 65 and 45
                // give 115 and 75, stored as "115/75".
                int highValue = mHighGallery.getSelectedItemPosition() + MIN_HEIGHT;
                int lowValue = mLowGallery.getSelectedItemPosition() + MIN_WEIGHT;
                CheckupDataAccess.writeDataWithExtra(getActivity(), "bloodPressure", highValue + "/" + lowValue, "type:hand;");

                Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(getActivity(), BloodPressureResultActivity.class);
                intent.putExtra("high", highValue);
                intent.putExtra("low", lowValue);
                // Opens the result screen with the FLAG_ACTIVITY_CLEAR_TOP flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Called after the galleries are found, since initAdapter sets their listeners, adapters
        // and selections.
        initAdapter();
    }

    public void initAdapter() {
        final NumberGalleryAdapter highAdapter = new NumberGalleryAdapter(getActivity(), MIN_HEIGHT, MAX_HEIGHT);
        mHighGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                // Redraws the gallery so the newly selected cell gets the highlighted layout.
                highAdapter.setSelectedPosition(position);

            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mHighGallery.setAdapter(highAdapter);
        final NumberGalleryAdapter lowAdapter = new NumberGalleryAdapter(getActivity(), MIN_WEIGHT, MAX_WEIGHT);
        mLowGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                lowAdapter.setSelectedPosition(position);

            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mLowGallery.setAdapter(lowAdapter);
        // Selections are set after the adapters, so they index into the full value ranges.
        mHighGallery.setSelection(DEFAULT_MALE_HEIGHT - MIN_HEIGHT);
        mLowGallery.setSelection(DEFAULT_MALE_WEIGHT - MIN_WEIGHT);
    }


    public static class NumberGalleryAdapter extends BaseAdapter {

        public LayoutInflater inflater = null;

        public Context context;

        /**
         * Stays 0 until the gallery's selection listener reports a position.
         */
        public int selectedPosition = 0;

        public int maxValue = 0;
        public int minValue = 0;

        public NumberGalleryAdapter(Context context, int min, int max) {
            this.context = context;
            maxValue = max;
            minValue = min;
        }

        /**
         * Obtained on first use and reused for later cells.
         */
        private LayoutInflater getInflater() {
            if (inflater == null)
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return inflater;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            super.notifyDataSetChanged();


        }

        public int getCount() {
            // Inclusive range, so min equals max still gives one item.
            return maxValue - minValue + 1;
        }

        /**
         * Returns the position, not the shown value. The value is minValue + position.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses two cell layouts. A recycled view is reused only if its id matches the layout
         * needed, so a cell that changes between selected and unselected is inflated again. The
         * unselected layout's root is itself the TextView, while the selected layout holds one as
         * a child.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (position == selectedPosition) {
                if (convertView == null || convertView.getId() != R.id.cell_age_gallery_selected) {
                    convertView = getInflater().inflate(R.layout.cell_age_gallery_selected, parent, false);
                }
                tv = (TextView) (convertView.findViewById(R.id.agegallery_textview_selected));
                tv.setText("" + (minValue + position));
            } else {
                if (convertView == null || convertView.getId() != R.id.cell_age_gallery_unselected) {
                    convertView = getInflater().inflate(R.layout.cell_age_gallery_unselected, parent, false);
                }
                tv = (TextView) convertView;
                tv.setText("" + (minValue + position));
            }
            return convertView;
        }
    }
}
