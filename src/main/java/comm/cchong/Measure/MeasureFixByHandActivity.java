/*
 * Lets a logged-in user pick two numbers on horizontal galleries and submit them as a calibration
 * request, together with an average heart rate from the launching intent. Without a username, the
 * screen forwards to the login activity and closes. On success the returned fix string and date
 * are saved under preference keys cc3 and cc4, and BodyWaveActivity reads cc3 as the camera
 * fragment's calibration string. On failure a toast is shown and the screen stays open.
 */
package comm.cchong.Measure;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.media.upload.BaseApiRequest;
import app.ad.BpFixRequest;

public class MeasureFixByHandActivity extends CCSupportNetworkActivity {

    /**
     * Replaced in initView by the average_hr extra, which defaults to 75, and sent with the
     * request as text.
     */
    public int mHR_average = 75;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure_fix_hand);

        setTitle(getString(R.string.jiaozhun_txt));

        // initView runs before the login check, so the views are wired even when the activity
        // finishes right away.
        initView();

        if(TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)){
            NV.startActivity(this, CChongLoginActivity40.class, "z13", getResources().getString(R.string.jiaozhun_txt));
            finish();
        }
    }
    /**
     * Inclusive ranges for the two galleries. The defaults become positions by subtracting the
     * minimum, e.g. 115 - 50 gives position 65 and 75 - 30 gives position 45.
     */
    public static int MIN_HEIGHT = 50;
    public static int MAX_HEIGHT = 250;
    public static int DEFAULT_MALE_HEIGHT = 115;
    public static int MIN_WEIGHT = 30;
    public static int MAX_WEIGHT = 220;
    public static int DEFAULT_MALE_WEIGHT = 75;

    /**
     * Shows every integer from minValue to maxValue, with position p displaying p + minValue. The
     * selected position is drawn with a separate layout.
     */
    public static class NumberRangeAdapter extends BaseAdapter {
        public Context context = null;
        public LayoutInflater inflater = null;
        public int minValue = 0;
        public int maxValue = 0;

        public NumberRangeAdapter(Context context, int min, int max) {
            this.context = context;
            this.maxValue = max;
            this.minValue = min;
        }

        /**
         * The inflater is fetched on first use and then cached.
         */
        private LayoutInflater getInflater()
        {
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            }
            return inflater;
        }

        public int selectedIndex = 0;
        /**
         * Refreshes every visible cell so the highlight moves to the new index.
         */
        public void setSelectedIndex(int index)
        {
            this.selectedIndex = index;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // An inclusive count, e.g. 50..250 gives 201 items.
            return maxValue - minValue + 1;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself, not the displayed number.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when its id matches the expected cell, because
            // selected and unselected cells come from different layouts.
            if (position != selectedIndex) {
                if( convertView == null
                        || convertView.getId() !=  R.id.cell_age_gallery_unselected)
                {
                    convertView = getInflater().inflate(
                            R.layout.cell_age_gallery_unselected, parent, false);
                }
                // The unselected layout's root is cast straight to a TextView, while the selected
                // layout's text view is looked up by id inside it.
                TextView tv = (TextView) (convertView
                        );
                tv.setText("" +(  position +  minValue));
                return convertView;
            }
            if( convertView == null
                    || convertView.getId() !=  R.id.cell_age_gallery_selected)
            {
                convertView = getInflater().inflate(
                        R.layout.cell_age_gallery_selected, parent, false);
            }
            View  view = (convertView);
            TextView tv = (TextView) view.findViewById(R.id.agegallery_textview_selected);
            tv.setText("" + (position + minValue));
            return convertView;
        }
    }

    public Gallery  mHighGallery;
    public Gallery mLowGallery;

    public void initAdapter()
    {
        final NumberRangeAdapter highAdapter = new NumberRangeAdapter(this, MIN_HEIGHT, MAX_HEIGHT);
        // Each selection change is fed back into the adapter, so the selected item is redrawn with
        // the selected layout.
        mHighGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
                highAdapter.setSelectedIndex(index);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mHighGallery .setAdapter(highAdapter);

        final NumberRangeAdapter lowAdapter = new NumberRangeAdapter(this, MIN_WEIGHT, MAX_WEIGHT);
        mLowGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
                lowAdapter.setSelectedIndex(index);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mLowGallery.setAdapter(lowAdapter);

        // The initial positions are set only after both adapters are attached.
        mHighGallery.setSelection(DEFAULT_MALE_HEIGHT - MIN_HEIGHT);
        mLowGallery.setSelection(DEFAULT_MALE_WEIGHT - MIN_WEIGHT);
    }

    public void initView()
    {
        mHighGallery = (Gallery)findViewById(R.id.gallary_height);
        mLowGallery = (Gallery)findViewById(R.id.gallary_weight);

        mHR_average = getIntent().getIntExtra("average_hr", 75);

        findViewById(R.id.buttonEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions turn back into values by adding the minimum and are joined with a
                // slash, e.g. positions 65 and 45 give "115/75".
                String mHR = (mHighGallery.getSelectedItemPosition() + MIN_HEIGHT) + "/"
                        + (mLowGallery.getSelectedItemPosition() + MIN_WEIGHT);

                String username = BloodApp.getInstance().getCCUser().Username;
                BpFixRequest api = new BpFixRequest(username, mHR, "" + mHR_average, new BaseApiRequest.Callback() {
                    @Override
                    public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                        // A null exception shows the generic network error text; otherwise the
                        // exception's own text is shown.
                        if(ex == null){
                            Toast.makeText(MeasureFixByHandActivity.this, getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(MeasureFixByHandActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                        BpFixRequest.FixResult data = (BpFixRequest.FixResult) result.getData();
                        // Only a status of exactly "success" saves the results and closes the
                        // screen; any other status keeps it open for another try.
                        if("success".equals(data.status)){
                            PreferenceUtils.set(getApplication(), "cc3", data.fix_str);
                            PreferenceUtils.set(getApplication(), "cc4", data.fix_date);
                            Toast.makeText(MeasureFixByHandActivity.this, getString(R.string.jiaozhun_suc), Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(MeasureFixByHandActivity.this, getString(R.string.jiaozhun_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Sent through the activity's scheduler with the in-progress string as its
                // message.
                getScheduler().sendBlockOperation(MeasureFixByHandActivity.this, api, getString(R.string.jiaozhun_ing));
            }
        });

        initAdapter();
    }
}
