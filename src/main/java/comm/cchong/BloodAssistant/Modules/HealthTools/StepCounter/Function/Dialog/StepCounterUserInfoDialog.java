/*
 * Lets the user pick gender, height and weight, and saves them to the step counter manager. Two
 * Gallery widgets each use a NumberRangeAdapter over a fixed range, where position p stands for
 * min + p. Every selection is therefore converted by adding or subtracting the range minimum. The
 * galleries are filled from stored values or from the male defaults, then the radio group is set
 * from the stored gender; switching gender later moves both galleries to that gender's defaults.
 * The OK control saves all three values, sends a local STEP_COUNTER_STEPS_CHANGED broadcast, calls
 * the dismiss listener and closes the dialog.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.Dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import app.pedometer.model.StepCounterManager;

public class StepCounterUserInfoDialog extends DialogFragment {
    /**
     * Inclusive bounds of the two pickers: height covers 121 values and weight covers 171.
     */
    public static int MAX_HEIGHT = 220;
    public static int MIN_HEIGHT = 100;
    public static int MAX_WEIGHT = 200;
    public static int MIN_WEIGHT = 30;

    /**
     * Preset values used when nothing is stored, and each time the gender is switched.
     */
    public static int DEFAULT_MALE_HEIGHT = 170;
    public static int DEFAULT_MALE_WEIGHT = 70;
    public static int DEFAULT_FEMALE_WEIGHT = 50;
    public static int DEFAULT_FEMALE_HEIGHT = 160;



    @ViewBinding(id = R.id.dialog_stepcounter_userinfo_gallary_height)
    public Gallery mHeightGallery;

    @ViewBinding(id = R.id.dialog_stepcounter_userinfo_radio_group_gender)
    public RadioGroup mGenderGroup;

    @ViewBinding(id = R.id.dialog_stepcounter_userinfo_radio_button_female)
    public RadioButton mFemaleButton;

    @ViewBinding(id = R.id.dialog_stepcounter_userinfo_radio_button_male)
    public RadioButton mMaleButton;

    @ViewBinding(id = R.id.dialog_stepcounter_userinfo_gallary_weight)
    public Gallery mWeightGallery;

    public DismissListener mListener;

    // 1 = male, 2 = female, 3 = both
    public int mGender = 1;

    /**
     * Three spaces: the gender icon span covers the first one, and the other two keep the icon
     * apart from the label.
     */
    public static final String EMPTY_SEP = "   ";

    /**
     * Maps positions 0 to max - min onto the numbers min to max, and draws the selected position
     * with a different cell layout.
     */
    public static class NumberRangeAdapter extends BaseAdapter {

        public Context context;

        /**
         * Position drawn with the selected layout. The gallery selection listeners update it, so
         * the highlighted cell follows scrolling.
         */
        public int selectedPosition = 0;

        public LayoutInflater inflater = null;

        public int max = 0;
        public int min = 0;

        public NumberRangeAdapter(Context ctx, int min, int max) {
            context = ctx;
            this.max = max;
            this.min = min;
        }

        private LayoutInflater getInflater()
        {

            if(inflater == null)
            {
                inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            }

            return inflater;
        }


        public void setSelectedPosition(int index)
        {
            selectedPosition = index;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Both ends are included, so a range of 100 to 220 gives 220 - 100 + 1 = 121 cells.
            return max - min + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the number; the displayed number is min + position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled view is reused only when its id matches the layout needed. This keeps
            // selected and unselected cells from being mixed up when the selection moves.
            if (position != selectedPosition)
            {
                if (convertView == null || convertView.getId() != R.id.cell_age_gallery_unselected) {
                    convertView = getInflater().inflate(R.layout.cell_age_gallery_unselected, parent, false);
                }

                ((TextView)convertView).setText("" + (min + position));

                return convertView;
            }
            else
            {
                // The selected cell keeps its text in a child view, so the number is set on that
                // child rather than on the root, as it is for unselected cells.
                if (convertView == null || convertView.getId() != R.id.cell_age_gallery_selected) {
                    convertView = getInflater().inflate(R.layout.cell_age_gallery_selected, parent, false);
                }

                ((TextView) convertView.findViewById(R.id.agegallery_textview_selected)).setText("" + (min + position));

                return convertView;
            }
        }
    }

    public interface DismissListener
    {
        public void onDismiss();
    }

    private void initRadioButton() {
        Spannable span = new SpannableString(EMPTY_SEP + getString(R.string.male));
        // The span from index 0 to 1 replaces the first space with the icon; vertical alignment 0
        // aligns the icon to the bottom.
        span.setSpan(new ImageSpan(getActivity(), R.drawable.icon_boy, 0), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMaleButton.setText(span);

        span = new SpannableString(EMPTY_SEP + getString(R.string.female));
        span.setSpan(new ImageSpan(getActivity(), R.drawable.icon_girl, 0), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFemaleButton.setText(span);

        mGender = StepCounterManager.sharedInstance().getGender(getActivity());
        // A stored gender of 3 has no matching button, so it is shown as male.
        if(mGender == 3)
        {
            mGender = 1;
        }

        // The buttons are checked before the listener is attached, so restoring the stored gender
        // leaves the selected height and weight in place.
        mMaleButton.setChecked(mGender == 1);
        mFemaleButton.setChecked(mGender == 2);
        mGenderGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int height;
                int weight;
                // Reads the button state rather than checkedId, so any state where male is not
                // checked gets the female defaults.
                if(mMaleButton.isChecked())
                {
                    height = DEFAULT_MALE_HEIGHT;
                    weight = DEFAULT_MALE_WEIGHT;
                }
                else
                {
                    height = DEFAULT_FEMALE_HEIGHT;
                    weight = DEFAULT_FEMALE_WEIGHT;
                }

                // Converts a value to a position: the male height 170 becomes position 70, and the
                // male weight 70 becomes position 40.
                mHeightGallery.setSelection(height - MIN_HEIGHT);
                mWeightGallery.setSelection(weight - MIN_WEIGHT);



            }
        });
    }

    /**
     * Each adapter is created first and captured by its gallery's selection listener, which copies
     * every new selection into the adapter so the highlight is redrawn.
     */
    public void initAdapter() {
        final NumberRangeAdapter heightAdapter = new NumberRangeAdapter(getActivity(), MIN_HEIGHT, MAX_HEIGHT);
        mHeightGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                heightAdapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        mHeightGallery.setAdapter(heightAdapter);

        final NumberRangeAdapter weightAdapter = new NumberRangeAdapter(getActivity(), MIN_WEIGHT, MAX_WEIGHT);
        mWeightGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                weightAdapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        mWeightGallery.setAdapter(weightAdapter);

        StepCounterManager pedometer = StepCounterManager.sharedInstance();
        // Stored values are used only when the manager reports that data is set; otherwise the
        // male defaults of 170 and 70 are selected.
        if (pedometer.isDataSet(getActivity())) {
            mHeightGallery.setSelection(pedometer.getHeight(getActivity()) - MIN_HEIGHT);
            mWeightGallery.setSelection(pedometer.getWeight(getActivity()) - MIN_WEIGHT);
        } else {
            mHeightGallery.setSelection(DEFAULT_MALE_HEIGHT - MIN_HEIGHT);
            mWeightGallery.setSelection(DEFAULT_MALE_WEIGHT - MIN_WEIGHT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window height is fixed from a dimension resource, and the dialog is anchored at the
        // bottom, centered horizontally.
        Window window = getDialog().getWindow();
        LayoutParams params = window.getAttributes();
        params.height = this.getActivity().getResources().getDimensionPixelSize(R.dimen.margin440);
        window.setAttributes(params);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        View v = inflater.inflate(R.layout.dau_dialog_pedometer_user_info, container);


        // Prepare views
        ViewBinder.bindView(v, this);
        // Bind quick operations
        ClickUtils.bindClicks(v, this);


        // Both calls need the bound views, so they run after binding. initAdapter selects stored
        // or default values first; initRadioButton then sets the gender without changing those
        // values.
        initAdapter();
        initRadioButton();

        return v;
    }

    @ClickResponder(idStr = "dialog_stepcounter_userinfo_button_ok")
    public void onSubmitCondition(View v) {
        StepCounterManager pedometer = StepCounterManager.sharedInstance();
        // Only 1 or 2 is saved, so a stored gender of 3 becomes 1 once OK is pressed.
        int gender = mMaleButton.isChecked() ? 1 : 2;
        // Reverses the position offset: position 70 saves a height of 170, and position 40 saves a
        // weight of 70.
        int height = mHeightGallery.getSelectedItemPosition() + MIN_HEIGHT;
        int weight = mWeightGallery.getSelectedItemPosition() + MIN_WEIGHT;
        pedometer.setGender(gender, getActivity());
        pedometer.setHeight(height, getActivity());
        pedometer.setWeight(weight, getActivity());


        Intent intent = new Intent();
        intent.setAction("STEP_COUNTER_STEPS_CHANGED");
        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // that action get it.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        // The listener is optional and is called before dismiss, while the dialog is still
        // attached.
        if(mListener != null)
        {
            mListener.onDismiss();
        }

        this.dismiss();
    }

    public void setListener(DismissListener listener)
    {
        mListener = listener;
    }
}
