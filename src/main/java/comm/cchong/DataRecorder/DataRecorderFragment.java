/*
 * Shows one day's stored health readings, measurements and training completions in a scrolling
 * list under a collapsible calendar. From that list the user can add values through dialogs, start
 * measuring screens or open history charts. initView binds every row view and click handler and
 * takes the data access helper from CheckupDataAccess. updateListData then asks that helper, and
 * the step counter, for each item of the calendar's selected day, and fills one value text and one
 * status checkbox per row. Selecting a day calls back into calenderSelectDayChange, which reloads
 * the list, while each dialog's OK callback reloads only its own row.
 */
package comm.cchong.DataRecorder;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.WaveView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.CoinModule.MyTaskActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.DataRecorder.MPChart.EmoListActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.DataRecorder.MPChart.WaveListActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainBlindMoveActivity;
import comm.cchong.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainTwoObjectActivity;
import comm.cchong.HealthPlan.vision.VisionTrainUpDownBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainZayanActivity;
import comm.cchong.HealthPlan.workout.FastExeActivity;
import comm.cchong.HealthPlan.workout.NeckExeActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureBTFixActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureDirectMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateDirectMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateDirectMeasureActivity2;
import comm.cchong.Measure.heartrate.HeartRateDirectMeasureActivity;
import comm.cchong.Measure.listening.ListenDirectMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreathDirectMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenDirectMeasureActivity;
import comm.cchong.Measure.vision.VisionColorGameActivity;
import comm.cchong.Measure.vision.VisionSemangActivity;
import comm.cchong.Measure.vision.VisionSeruoActivity;
import comm.cchong.Measure.vision.VisionValueActivity;
import comm.cchong.Measure.xinli.XinliKangyaDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliYiyuDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliZibiDirectMeasureActivity;
import comm.cchong.PersonCenter.Account.BmiCalActivity;
import comm.cchong.PersonCenter.Account.FatRateCalActivity;

import app.storage.CheckupDataAccess;
import app.storage.HealthDbHelper;
import app.pedometer.model.StepCounterManager;
import app.common.helper.ClickNavigator;
import app.health.view.MeasureDialogs;
import app.health.view.CalenderListener;
import app.health.view.ExpandableTouchListener;
import app.health.model.HealthRecord;
import emokit.data.HeartRateRequest;

import java.util.ArrayList;

/**
 * Acts as the calendar's listener: initView registers it through setCallfuc, so month changes and
 * day selections arrive at calenderMonthChange and calenderSelectDayChange. The public view fields
 * are filled only in initView and stay null until onViewCreated has run.
 */
public class DataRecorderFragment extends CCCheckFragment implements CalenderListener {
    public View mRootView;

    /**
     * Calendar view whose selected date keys every database lookup and write here. Its layout
     * height is animated between heightHintLow() and heightHint() by the pull button, drag
     * gestures and resume.
     */
    public CalenderViewWithoutLayout mCalender;
    public ImageView mPreMonthImg, mNextMonthImg;
    public TextView mDayMessage;

    /**
     * Alternative containers switched by calenderSelectDayChange: after it runs, one of the two is
     * VISIBLE and the other GONE, depending on the sign of selectCmpToday().
     */
    public View mInputEnable, mInputDisable;
    public View mPullBtn;
    public ExpandScrollView mScrollView;
    public View mGrapViewBtn;
    public View mBacktoTodayBtn;

    public View mStatureEdit;
    public View mWeightEdit;
    public View mVisonValueEdit, mVisonValueMeasure;
    /**
     * Each pair holds the two option labels of a two-option item. updateItemBooleanState compares
     * the stored value against their texts, and their click handlers write the matching string for
     * the selected day.
     */
    public TextView mVisonSemangTxt, mVisonSemangTxt2;
    public View mVisonSemangMeasure;
    public TextView mVisonSeruoTxt, mVisonSeruoTxt2;
    public View mVisonSeruoMeasure;
    public View mListenEdit;
    public View mListenMeasure;
    /**
     * Data access object set in initView. Every update method reads the selected day's record for
     * a tag through getTijianItemByDay, so it must be set before updateListData first runs.
     */
    public HealthDbHelper helper;

    public View mBloodPressureEdit;
    public View mBloodPressureMeasure;

    public View mHeartRateEdit;
    public View mHeartRateMeasure;

    public View mLungsBreathEdit;
    public View mLungsBreathMeasure;

    public View mKKKMeasure;

    public View mOxygenEdit;
    public View mOxygenMeasure;

    public View mXinliKangyaEdit;
    public View mXinliKangyaMeasure;

    public TextView mXinliYiyuTxt, mXinliYiyuTxt2;
    public View mXinliYiyuMeasure;

    public TextView mXinliZibiTxt, mXinliZibiTxt2;
    public View mXinliZibiMeasure;

    public View mTemperatureEdit;
    public View mBreathRateEdit;
    public View mBreathRateMeasure, mBreathRateMeasure2;

    public View mBmiEdit;
    public TextView mEmoText;
    public View mEmoMeasure;
    public View mColorGameMeasure;
    public CheckBox mCheckView_stepcounter;
    public CheckBox mCheckView_ppg;
    public CheckBox mCheckViewBmi;
    public CheckBox mCheckViewEmo;
    public TextView mStepNumer;

    public WaveView mWaveView;
    /**
     * Add views for wave, glucose, waist and fat rate; each one's parent view is also a tap target
     * that opens another screen.
     */
    public View mWaveAdd, mGlucoseAdd, mWaistAdd, mFatRateAdd;

    /**
     * Animates the calendar's layout height from start to end pixels over duration milliseconds,
     * writing each intermediate int into its layout params. For example ResizeCalenderView(600,
     * 200, 500) steps the height from 600 down to 200 over half a second. A new animator is
     * created on each call and is not kept in a field.
     */
    private void ResizeCalenderView(final int start, final int end, final int duration) {
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // The same LayoutParams object is modified and then set again; setLayoutParams
                // requests a new layout pass, so the list below the calendar follows the height on
                // every frame.
                ViewGroup.LayoutParams layoutParams = mCalender.getLayoutParams();
                layoutParams.height = value;
                mCalender.setLayoutParams(layoutParams);
            }
        });
        va.setDuration(duration);
        va.start();
    }

    /**
     * Opens the blood pressure entry dialog for the selected day, prefilled from the row's current
     * text, or with 75/115 when the row view is absent. The dialog gets the date in both the
     * getSelectDate2 and getSelectedCalendar forms, and on OK only this row is refreshed.
     */
    private void addBloodPressureData() {
        TextView bloodPressTextView = (TextView) findViewById(R.id.cc_value_bloodpressure);
        String value = "75/115";
        // The row text is written by updateItemValueState as the stored value followed directly by
        // its unit, or as an empty string when nothing is stored, and that text is what the dialog
        // receives.
        if (bloodPressTextView != null) {
            value = bloodPressTextView.getText().toString();
        }
        MeasureDialogs.addBloodPressureDlg(getActivity(), value, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateBloodPressureData();
            }
        });
    }

    /**
     * Same pattern as blood pressure, with 16 as the prefill when the breath rate view is missing.
     * OK refreshes the breath rate row together with both of its measure buttons.
     */
    private void addBreathRateData() {
        TextView breathRateTextView = (TextView) findViewById(R.id.cc_value_breathrate);
        String value = "16";
        if (breathRateTextView != null) {
            value = breathRateTextView.getText().toString();
        }
        MeasureDialogs.addBreathRateDlg(getActivity(), value, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateBreathRateData();
            }
        });
    }

    /**
     * The glucose, stature, temperature, waist and weight dialogs take no prefill value, only the
     * selected date, and each refreshes just its own row on OK.
     */
    private void addGlucoseData() {
        MeasureDialogs.addGlucoseDlg(getActivity(), mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateGlucoseData();
            }
        });
    }

    /**
     * Prefills the heart rate dialog from the row text and falls back to 75 if the view cannot be
     * found.
     */
    private void addHeartRateData() {
        TextView heartRateTextView = (TextView) findViewById(R.id.cc_value_heartrate);
        String value = "75";
        if (heartRateTextView != null) {
            value = heartRateTextView.getText().toString();
        }
        MeasureDialogs.addHeartRateDlg(getActivity(), value, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateHeartRateData();
            }
        });
    }

    /**
     * Prefill falls back to the range string 20~20000 when the listen value view is missing. OK
     * refreshes the listen row and its measure button visibility.
     */
    private void addListenData() {
        TextView listenTextView = (TextView) findViewById(R.id.cc_value_listen);
        String value = "20~20000";

        if (listenTextView != null) {
            value = listenTextView.getText().toString();
        }

        MeasureDialogs.addListenDlg(getActivity(), value, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateListenData();
            }
        });
    }

    /**
     * Fallback prefill is 2000. After OK, updateLungsBreathData reloads the row from the database,
     * not from what the dialog returned.
     */
    private void addLungsBreathData() {
        TextView lungsBreathTextView = (TextView) findViewById(R.id.cc_value_lungs);
        String value = "2000";

        if (lungsBreathTextView != null) {
            value = lungsBreathTextView.getText().toString();
        }

        MeasureDialogs.addLungsBreathDlg(getActivity(), value, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateLungsBreathData();
            }
        });
    }

    /**
     * Fallback prefill is 94 when the oxygen value view is not in the layout.
     */
    private void addOxygenData() {
        TextView oxygenTextView = (TextView) findViewById(R.id.cc_value_oxygen);
        String value = "94";

        if (oxygenTextView != null) {
            value = oxygenTextView.getText().toString();
        }

        MeasureDialogs.addOxygenDlg(getActivity(), value, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateOxygenData();
            }
        });
    }

    private void addStatureData() {
        MeasureDialogs.addStatureDlg(getActivity(), mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateStatureData();
            }
        });
    }

    private void addTemperatureData() {
        MeasureDialogs.addTemperatureDlg(getActivity(), mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateTemperatureData();
            }
        });
    }

    /**
     * Fallback prefill is 1.50. It is held as a string, so the dialog receives both decimals
     * exactly as written.
     */
    private void addVisonValueData() {
        TextView visionTextView = (TextView) findViewById(R.id.cc_value_eyes_value);
        String value = "1.50";

        if (visionTextView != null) {
            value = visionTextView.getText().toString();
        }

        MeasureDialogs.addVisonValueDlg(getActivity(), value, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new MeasureDialogs.OkCallback() {

            @Override
            public void onOK_CB() {
                updateVisonValueData();
            }

        });

    }

    private void addWaistData() {
        MeasureDialogs.addWaistDlg(getActivity(), mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new MeasureDialogs.OkCallback() {

            @Override
            public void onOK_CB() {
                updateWaistData();
            }

        });
    }

    private void addWeightData() {
        MeasureDialogs.addWeightDlg(getActivity(), mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new MeasureDialogs.OkCallback() {

            @Override
            public void onOK_CB() {
                updateWeightData();
            }

        });
    }

    /**
     * Fallback prefill is 80. OK re-reads the xinliKangya record for the selected day.
     */
    private void addXinliKangyaData() {
        TextView xinliKangyaTextView = (TextView) findViewById(R.id.cc_value_kangya);
        String value = "80";

        if (xinliKangyaTextView != null) {
            value = xinliKangyaTextView.getText().toString();
        }

        MeasureDialogs.addXinliKangyaDlg(getActivity(), value, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new MeasureDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateXinliKangyaData();
            }
        });
    }

    /**
     * Reloads the blood pressure row, then shows its measure button only when selectCmpToday()
     * returns 0. For any other selected day the button is GONE, so live measuring is offered only
     * on the day that compares equal to today, while the edit dialog stays available.
     */
    private void updateBloodPressureData() {
        updateItemValueState("bloodPressure", R.id.cc_value_bloodpressure, R.id.cc_status_bloodpressure);
        if (mCalender.selectCmpToday() == 0) {
            mBloodPressureMeasure.setVisibility(View.VISIBLE);
        } else {
            mBloodPressureMeasure.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the BMI row from a stored bmi record when one exists, otherwise derives it from the
     * same day's weight and stature records. The checkbox is ticked when either source produced a
     * value and cleared only when neither bmi nor both weight and stature are stored. Returns at
     * once, before any database access, if the BMI text view is missing.
     */
    private void updateBmiData() {
        TextView rateTextView = (TextView) findViewById(R.id.cc_value_bmi);
        if (rateTextView == null) {
            return;
        }
        // A stored bmi value takes priority, so a computed value is shown only for days that have
        // no bmi record.
        String rate_str = helper.getTijianItemByDay(mCalender.getSelectDate(), "bmi").getValue_multilang(getActivity());

        if (!TextUtils.isEmpty(rate_str)) {
            rateTextView.setText(rate_str);
            mCheckViewBmi.setChecked(true);
        } else {
            String weight_str = helper.getTijianItemByDay(mCalender.getSelectDate(), "weight").getValue_multilang(getActivity());
            String height_str = helper.getTijianItemByDay(mCalender.getSelectDate(), "stature").getValue_multilang(getActivity());
            if (!TextUtils.isEmpty(weight_str) && !TextUtils.isEmpty(height_str)) {
                mCheckViewBmi.setChecked(true);
                // Stature is divided by 100 before squaring. Example: weight 70 and stature 175
                // give height 1.75; 70 / 3.0625 = 22.857..., times 100 rounds to 2286, and 2286 /
                // 100f shows as 22.86.
                float weight = Float.parseFloat(weight_str);
                float height = Float.parseFloat(height_str) / 100.0f;

                // If either parsed number is zero or negative, the formula is skipped and bmi
                // keeps this initial 0, so the row shows 0.0 with the checkbox still ticked.
                float bmi = 0;
                //计算bmi
                if (weight > 0.0f && height > 0.0f) {
                    //bmi = 体重 / 身高^2
                    bmi = Math.round(weight / (height * height) * 100f) / 100f;
                }
                // Concatenating a float with an empty string uses Float.toString, so a whole
                // result prints with a trailing .0, for example 25.0.
                rateTextView.setText(bmi + "");
            } else {
                mCheckViewBmi.setChecked(false);
                rateTextView.setText("");
            }
        }
    }

    /**
     * The breath rate row has two measure buttons, each opening a different measuring activity,
     * and both follow the same rule of showing only when selectCmpToday() returns 0.
     */
    private void updateBreathRateData() {
        updateItemValueState("breathRate", R.id.cc_value_breathrate, R.id.cc_status_breathrate);

        if (mCalender.selectCmpToday() == 0) {
            mBreathRateMeasure.setVisibility(View.VISIBLE);
            mBreathRateMeasure2.setVisibility(View.VISIBLE);
        } else {
            mBreathRateMeasure.setVisibility(View.GONE);
            mBreathRateMeasure2.setVisibility(View.GONE);
        }
    }

    /**
     * Color game results are read back under the tag visonColorGame, so the lookup depends on that
     * exact spelling.
     */
    private void updateColorGameData() {
        updateItemValueState("visonColorGame", R.id.cc_value_color_game, R.id.cc_status_color_game);
        if (mCalender.selectCmpToday() == 0) {
            mColorGameMeasure.setVisibility(View.VISIBLE);
        } else {
            mColorGameMeasure.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first semicolon-separated field of the stored emo value, turned into display text
     * by HeartRateRequest.getStrBy_rc. It reads getValue() rather than getValue_multilang, so the
     * raw stored string is what gets split. For example, a stored 3;0.8 passes 3 to getStrBy_rc
     * and ticks the checkbox.
     */
    private void updateEmoData() {
        String emoString = helper.getTijianItemByDay(mCalender.getSelectDate(), "emo").getValue();
        if (!TextUtils.isEmpty(emoString)) {
            String emoStrings[] = emoString.split(";");
            // split drops trailing empty strings, so a value made only of separators, such as a
            // lone ;, yields an empty array and is treated like no value.
            if (emoStrings.length > 0) {
                String emo_rc_str = emoStrings[0];
                mEmoText.setText(HeartRateRequest.getStrBy_rc(getActivity(), emo_rc_str));
                mCheckViewEmo.setChecked(true);
            } else {
                mEmoText.setText("");
                mCheckViewEmo.setChecked(false);
            }
        } else {
            mEmoText.setText("");
            mCheckViewEmo.setChecked(false);
        }
        if (mCalender.selectCmpToday() == 0) {
            mEmoMeasure.setVisibility(View.VISIBLE);
        } else {
            mEmoMeasure.setVisibility(View.GONE);
        }
    }

    /**
     * The fat rate, glucose, stature, temperature, waist and weight rows have no measure button to
     * toggle, so their refresh is only the value and checkbox update.
     */
    private void updateFatRateData() {
        updateItemValueState("fatPercent", R.id.cc_value_fatrate, R.id.cc_status_fatrate);
    }

    private void updateGlucoseData() {
        updateItemValueState("glucose", R.id.cc_value_glucose, R.id.cc_status_glucose);
    }

    private void updateHeartRateData() {
        updateItemValueState("heartRate", R.id.cc_value_heartrate, R.id.cc_status_heartrate);
        if (mCalender.selectCmpToday() == 0) {
            mHeartRateMeasure.setVisibility(View.VISIBLE);
        } else {
            mHeartRateMeasure.setVisibility(View.GONE);
        }
    }

    // Disables whichever of the two option views matches the stored value.
    private void updateItemBooleanState(String tag,
                                        int valueId,
                                        int valueId2,
                                        int statusId) {
        // Reads the language-aware value of the tag for the selected day. Matching is exact string
        // equality against the texts the two option views currently show, so the stored string
        // must equal one label for the row to count as filled.
        String value = helper.getTijianItemByDay(mCalender.getSelectDate(), tag).getValue_multilang(getActivity());

        TextView visionTextView = (TextView) findViewById(valueId);
        TextView visionTextView2 = (TextView) findViewById(valueId2);
        CheckBox mCheckView = (CheckBox) findViewById(statusId);

        if (visionTextView == null || visionTextView2 == null) {
            return;
        }

        String normalValue = visionTextView.getText().toString();
        String abnormalValue = visionTextView2.getText().toString();

        // A disabled label marks the chosen option, and the other label is enabled so it can be
        // tapped to switch. Example: a stored value equal to the second label's text disables that
        // label, enables the first and ticks the checkbox. Any other value, including null,
        // enables both labels and clears the checkbox.
        if (normalValue.equals(value)) {
            visionTextView.setEnabled(false);
            visionTextView2.setEnabled(true);
            mCheckView.setChecked(true);
        } else if (abnormalValue.equals(value)) {
            visionTextView2.setEnabled(false);
            visionTextView.setEnabled(true);
            mCheckView.setChecked(true);
        } else {
            visionTextView.setEnabled(true);
            visionTextView2.setEnabled(true);
            mCheckView.setChecked(false);
        }
    }

	/**
	 * Shared refresh for single-value rows. It finds the status checkbox and value text by id,
	 * reads the tag's language-aware value for the selected day, and shows it with the unit from
	 * HealthRecord.getUnit. Returns without touching the database when either view is missing from
	 * the layout.
	 */
	private void updateItemValueState(String tag, int valueId, int statusId) {
    	String value;
        CheckBox mCheckView = (CheckBox) findViewById(statusId);
        TextView statureTextView = (TextView) findViewById(valueId);

        if (mCheckView == null || statureTextView == null) {
            return;
        }

        value = helper.getTijianItemByDay(mCalender.getSelectDate(), tag).getValue_multilang(getActivity());

        // Null and an empty string both count as no record: the text is cleared and the checkbox
        // unticked, so the row never shows a unit without a number.
        if (value == null || value.isEmpty()) {
            statureTextView.setText("");
            mCheckView.setChecked(false);
        } else {
            // The unit is appended with no separator, so the text is the value immediately
            // followed by the unit string. The add dialogs later read this same combined text as
            // their prefill.
            statureTextView.setText(value + HealthRecord.getUnit(getActivity(), tag));
            mCheckView.setChecked(true);
        }
    }

    /**
     * Reloads the kkk row. Its measure handler passes BodyWaveActivity with a title string, and
     * that button is shown only when selectCmpToday() returns 0.
     */
    private void updateKKKData() {
        updateItemValueState("kkk", R.id.cc_value_kkk, R.id.cc_status_kkk);
        if (mCalender.selectCmpToday() == 0) {
            mKKKMeasure.setVisibility(View.VISIBLE);
        } else {
            mKKKMeasure.setVisibility(View.GONE);
        }
    }

    private void updateListenData() {
        updateItemValueState("listen", R.id.cc_value_listen, R.id.cc_status_listen);

        if (mCalender.selectCmpToday() == 0) {
            mListenMeasure.setVisibility(View.VISIBLE);
        } else {
            mListenMeasure.setVisibility(View.GONE);
        }
    }

    private void updateLungsBreathData() {
        updateItemValueState("lungsBreath", R.id.cc_value_lungs, R.id.cc_status_lung);
        if (mCalender.selectCmpToday() == 0) {
            mLungsBreathMeasure.setVisibility(View.VISIBLE);
        } else {
            mLungsBreathMeasure.setVisibility(View.GONE);
        }
    }

    private void updateOxygenData() {
        updateItemValueState("oxygen", R.id.cc_value_oxygen, R.id.cc_status_oxygen);
        if (mCalender.selectCmpToday() == 0) {
            mOxygenMeasure.setVisibility(View.VISIBLE);
        } else {
            mOxygenMeasure.setVisibility(View.GONE);
        }
    }

    private void updateStatureData() {
        updateItemValueState("stature", R.id.cc_value_stature, R.id.cc_status_stature);
    }

    /**
     * Reads the step count for the selected date from the shared StepCounterManager instance
     * rather than from helper. The checkbox is ticked for any count above 0, so a day with 0 steps
     * shows 0 and an empty box.
     */
    private void updateStepInfo() {
        int steps = StepCounterManager.sharedInstance().getDailyData(mCalender.getSelectDate(), getActivity()).getStep();
        mStepNumer.setText(steps + "");
        mCheckView_stepcounter.setChecked(steps > 0);
    }

    private void updateTemperatureData() {
        updateItemValueState("temperature", R.id.cc_value_temperature, R.id.cc_status_temperature);
    }

    /**
     * Reads the tag visionSemang, the same string the two label click handlers write. Changing one
     * spelling without the other would leave the row permanently unmatched.
     */
    private void updateVisonSemangData() {
        updateItemBooleanState("visionSemang", R.id.cc_value_eyes_semang, R.id.cc_value_eyes_semang_2, R.id.cc_status_semang);
        if (mCalender.selectCmpToday() == 0) {
            mVisonSemangMeasure.setVisibility(View.VISIBLE);
        } else {
            mVisonSemangMeasure.setVisibility(View.GONE);
        }
    }

    /**
     * The tag here is visonSeruo, spelled exactly as the matching writes in the click handlers;
     * keep the read and write strings identical.
     */
    private void updateVisonSeruoData() {
        updateItemBooleanState("visonSeruo", R.id.cc_value_eyes_seruo, R.id.cc_value_eyes_seruo_2, R.id.cc_status_seruo);
        if (mCalender.selectCmpToday() == 0) {
            mVisonSeruoMeasure.setVisibility(View.VISIBLE);
        } else {
            mVisonSeruoMeasure.setVisibility(View.GONE);
        }
    }

    private void updateVisonValueData() {
        updateItemValueState("visionValue", R.id.cc_value_eyes_value, R.id.cc_status_vision_value);
        if (mCalender.selectCmpToday() == 0) {
            mVisonValueMeasure.setVisibility(View.VISIBLE);
        } else {
            mVisonValueMeasure.setVisibility(View.GONE);
        }
    }

    private void updateWaistData() {
        updateItemValueState("waistCircum", R.id.cc_value_waist, R.id.cc_status_waist);
    }

    /**
     * Rebuilds the wave preview from the selected day's raw wave record, a bracketed
     * comma-separated list. Example: [12,15,9] loses its brackets, splits into 12, 15 and 9, and
     * those three strings go to the wave view. With no record, the view is hidden and the ppg
     * checkbox cleared.
     */
    private void updateWaveData() {
        String recordString = helper.getTijianItemByDay(mCalender.getSelectDate(), "wave").getValue();
        if (!TextUtils.isEmpty(recordString)) {
            recordString = recordString.replace("[", "").replace("]", "");
            // No trimming or number parsing happens here, so a record like [1, 2] passes 1 and a
            // space-prefixed 2 through as they are.
            String[] soundStrings = recordString.split(",");
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < soundStrings.length; i++) {
                list.add(soundStrings[i]);
            }
            mWaveView.setVisibility(View.VISIBLE);
            mWaveView.reset();
            mWaveView.updateVisualizer(list);
            mCheckView_ppg.setChecked(true);
        } else {
            mWaveView.setVisibility(View.GONE);
            mCheckView_ppg.setChecked(false);
        }
        // The wave add button follows the same rule as the measure buttons and shows only when
        // selectCmpToday() returns 0.
        if (mCalender.selectCmpToday() == 0) {
            mWaveAdd.setVisibility(View.VISIBLE);
        } else {
            mWaveAdd.setVisibility(View.GONE);
        }
    }

    private void updateWeightData() {
        updateItemValueState("weight", R.id.cc_value_weight, R.id.cc_status_weight);
    }

    /**
     * Marks a training item as done for the selected day. Any non-empty stored value for the tag
     * ticks the header checkbox and shows the check image; otherwise the box is cleared and the
     * image hidden. Returns early when either view is missing from the layout.
     */
    private void updateWorkoutItemState(String tag, int headId, int statusId) {
        CheckBox headCheckView = (CheckBox) findViewById(headId);
        ImageView statusCheckView = (ImageView) findViewById(statusId);

        if (headCheckView == null || statusCheckView == null) {
            return;
        }

        String value = helper.getTijianItemByDay(mCalender.getSelectDate(), tag).getValue_multilang(getActivity());

        if (TextUtils.isEmpty(value)) {
            headCheckView.setChecked(false);
            // INVISIBLE rather than GONE keeps the image's space, so the row layout does not shift
            // between done and not-done days.
            statusCheckView.setVisibility(View.INVISIBLE);
        } else {
            headCheckView.setChecked(true);
            // This branch sets the image and makes it visible again.
            statusCheckView.setImageResource(R.drawable.img_right);
            statusCheckView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call pairs a stored tag with a header checkbox id and a status image id, so adding a
     * training item means adding its tag and both ids here. The first seven calls are workout
     * items and the remaining nine are vision training items.
     */
    private void updateWorkoutState() {
        updateWorkoutItemState("workoutNeckTrain", R.id.cc_head_neck_workout, R.id.cc_status_neck_workout);
        updateWorkoutItemState("sevenMinitesTrain", R.id.cc_head_hiit, R.id.cc_status_hiit);
        updateWorkoutItemState("workoutABSTrain", R.id.cc_head_abs, R.id.cc_status_abs);
        updateWorkoutItemState("workoutASSTrain", R.id.cc_head_ass, R.id.cc_status_ass);
        updateWorkoutItemState("workoutLegTrain", R.id.cc_head_leg, R.id.cc_status_leg);
        updateWorkoutItemState("weightTrain1", R.id.cc_head_fast_weight, R.id.cc_status_fast_weight);
        updateWorkoutItemState("fastTrain", R.id.cc_head_fast_workout, R.id.cc_status_fast_workout);

        updateWorkoutItemState("visionTrain1", R.id.cc_head_eye_yanbaojiancao, R.id.cc_status_eye_yanbaojiancao);
        updateWorkoutItemState("visionTrain2", R.id.cc_head_close_two_eye, R.id.cc_status_close_two_eye);
        updateWorkoutItemState("visionTrain3", R.id.cc_head_blind_move, R.id.cc_status_blind_move);
        updateWorkoutItemState("visionTrain4", R.id.cc_head_random_move, R.id.cc_status_random_move);
        updateWorkoutItemState("visionTrain5", R.id.cc_head_eye_left_right, R.id.cc_status_eye_left_right);
        updateWorkoutItemState("visionTrain6", R.id.cc_head_eye_up_down, R.id.cc_status_eye_up_down);
        updateWorkoutItemState("visionTrain7", R.id.cc_head_eye_circle, R.id.cc_status_eye_circle);
        updateWorkoutItemState("visionTrain8", R.id.cc_head_eye_zayan, R.id.cc_status_eye_zayan);
        updateWorkoutItemState("visionTrain9", R.id.cc_head_two_object, R.id.cc_status_two_object);
    }

    private void updateXinliKangyaData() {
        updateItemValueState("xinliKangya", R.id.cc_value_kangya, R.id.cc_status_xinlikangya);
        if (mCalender.selectCmpToday() == 0) {
            mXinliKangyaMeasure.setVisibility(View.VISIBLE);
        } else {
            mXinliKangyaMeasure.setVisibility(View.GONE);
        }
    }

    /**
     * Yiyu and Zibi are two-option rows like the vision color rows. They are refreshed through
     * updateItemBooleanState with the tags their label click handlers write verbatim.
     */
    private void updateXinliYiyuData() {
        updateItemBooleanState("xinliYiyu", R.id.cc_value_yiyu, R.id.cc_value_yiyu_2, R.id.cc_status_xinliyiyu);
        if (mCalender.selectCmpToday() == 0) {
            mXinliYiyuMeasure.setVisibility(View.VISIBLE);
        } else {
            mXinliYiyuMeasure.setVisibility(View.GONE);
        }
    }

    private void updateXinliZiData() {
        updateItemBooleanState("xinliZibi", R.id.cc_value_zibi, R.id.cc_value_zibi_2, R.id.cc_status_xinlizibi);
        if (mCalender.selectCmpToday() == 0) {
            mXinliZibiMeasure.setVisibility(View.VISIBLE);
        } else {
            mXinliZibiMeasure.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the calendar when its month changes. Only the header text from getInfoTxt() is
     * refreshed; the list is not reloaded here.
     */
    @Override
    public void calenderMonthChange() {
        mDayMessage.setText(mCalender.getInfoTxt());
    }

    /**
     * Called by the calendar when a day is selected. A positive selectCmpToday() hides the input
     * area and shows the disabled one without reloading the list. A result of 0 or below shows the
     * input area and reloads every row for the new day.
     */
    @Override
    public void calenderSelectDayChange() {

        if (mCalender.selectCmpToday() > 0) {
            mInputEnable.setVisibility(View.GONE);
            mInputDisable.setVisibility(View.VISIBLE);
        } else {
            mInputEnable.setVisibility(View.VISIBLE);
            updateListData();
            mInputDisable.setVisibility(View.GONE);
        }
    }

    /**
     * Binds all views and click handlers. It is called from onViewCreated, so findViewById
     * resolves against the inflated layout. mRootView is set first because the ClickNavigator
     * calls at the end take it. The helper is fetched after the row views are bound and before any
     * update runs, which first happens in onResume.
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        this.mRootView = rootView;
        rootView.findViewById(R.id.cc_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), MyTaskActivity.class);
            }

        });

        mCalender = (CalenderViewWithoutLayout) findViewById(R.id.calender);
        mPreMonthImg = (ImageView) findViewById(R.id.left_img);
        mNextMonthImg = (ImageView) findViewById(R.id.right_img);
        mDayMessage = (TextView) findViewById(R.id.day_message);
        mPullBtn = findViewById(R.id.pull_botton);
        mScrollView = (ExpandScrollView) findViewById(R.id.scroll_list);
        mGrapViewBtn = findViewById(R.id.btn_trend);

        mPreMonthImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalender.moveLeftWithFlash();
            }
        });
        mNextMonthImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalender.moveRightWithFlash();
            }
        });
        mCalender.setCallfuc(this);
        mPullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Acts only when the calendar sits exactly at one of its two rest heights; in
                // between, for instance during an animation, a tap does nothing. From full height
                // it calls gotoSelectDayPage and invalidate before shrinking, as every collapse
                // path here does. From low height it expands.
                if (mCalender.getHeight() == mCalender.heightHint()) {
                    mCalender.gotoSelectDayPage();
                    mCalender.invalidate();
                    ResizeCalenderView(mCalender.heightHint(), mCalender.heightHintLow(), 500);
                } else if (mCalender.getHeight() == mCalender.heightHintLow()) {
                    ResizeCalenderView(mCalender.heightHintLow(), mCalender.heightHint(), 500);
                }
            }

        });
        //处理拉伸
        mScrollView.setExpandListener(new ExpandableTouchListener() {
            // Gesture callbacks from the scroll view drive the same height range. onExpand and
            // onUnexpand animate between the rest heights, onMouseMove resizes directly by the
            // drag offset, and onMouseUp snaps to one end using a fixed threshold.
            @Override
            public void onExpand() {
                // Expands only from exactly the low height, so an expand gesture while the height
                // is between the two ends does nothing.
                if (mCalender.getHeight() == mCalender.heightHintLow()) {
                    ResizeCalenderView(mCalender.heightHintLow(), mCalender.heightHint(), 500);
                }
            }

            @Override
            public void onUnexpand() {
                // Collapses only from exactly full height, after moving to the selected day's page
                // in the same way the pull button does.
                if (mCalender.getHeight() == mCalender.heightHint()) {
                    mCalender.gotoSelectDayPage();
                    mCalender.invalidate();
                    ResizeCalenderView(mCalender.heightHint(), mCalender.heightHintLow(), 500);
                }
            }

            @Override
            public boolean onMouseMove(int offset) {
                ViewGroup.LayoutParams layoutParams = mCalender.getLayoutParams();
                // Returns false and changes nothing when the drag pushes toward a limit the
                // calendar already sits at, such as a positive offset at full height. Otherwise it
                // applies the offset and returns true.
                if (offset > 0 && layoutParams.height >= mCalender.heightHint())
                    return false;

                if (offset < 0 && layoutParams.height <= mCalender.heightHintLow())
                    return false;

                // The new height is then clamped into [heightHintLow(), heightHint()]. Example
                // with limits 200 and 600: height 580 with offset +50 becomes 630 and then 600;
                // height 220 with offset -40 becomes 180 and then 200.
                layoutParams.height += offset;

                if (layoutParams.height > mCalender.heightHint())
                    layoutParams.height = mCalender.heightHint();

                if (layoutParams.height < mCalender.heightHintLow())
                    layoutParams.height = mCalender.heightHintLow();
                mCalender.setLayoutParams(layoutParams);
                return true;
            }

            @Override
            public void onMouseUp() {
                // The threshold is three quarters of the sum of both heights, computed in int
                // arithmetic. Example: heightHint 800 and heightHintLow 200 give 1000 * 3 / 4 =
                // 750, so a release at 700 animates down to 200 and a release at 780 animates up
                // to 800.
                int middle = (mCalender.heightHint() + mCalender.heightHintLow()) * 3 / 4;
                if (mCalender.getHeight() <= middle) {
                    ResizeCalenderView(mCalender.getHeight(), mCalender.heightHintLow(), 500);
                } else {
                    ResizeCalenderView(mCalender.getHeight(), mCalender.heightHint(), 500);
                }
            }
        });
        mGrapViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_MeasureData(getActivity());
            }
        });
        mStatureEdit = findViewById(R.id.cc_edit_stature);
        mWeightEdit = findViewById(R.id.cc_edit_weight);

        mVisonValueEdit = findViewById(R.id.cc_edit_vision_value);
        mVisonValueMeasure = findViewById(R.id.cc_measure_vision_value);

        mVisonSemangTxt = (TextView) findViewById(R.id.cc_value_eyes_semang);
        mVisonSemangTxt2 = (TextView) findViewById(R.id.cc_value_eyes_semang_2);
        mVisonSemangMeasure = findViewById(R.id.cc_measure_vision_semang);

        mVisonSeruoTxt = (TextView) findViewById(R.id.cc_value_eyes_seruo);
        mVisonSeruoTxt2 = (TextView) findViewById(R.id.cc_value_eyes_seruo_2);
        mVisonSeruoMeasure = findViewById(R.id.cc_measure_vision_seruo);

        mListenEdit = findViewById(R.id.cc_edit_listen);
        mListenMeasure = findViewById(R.id.cc_measure_listen);

        mBloodPressureEdit = findViewById(R.id.cc_edit_bloodpressure);
        mBloodPressureMeasure = findViewById(R.id.cc_measure_bloodpressure);


        mHeartRateEdit = findViewById(R.id.cc_edit_heartrate);
        mHeartRateMeasure = findViewById(R.id.cc_measure_heartrate);


        mLungsBreathEdit = findViewById(R.id.cc_edit_lungs);
        mLungsBreathMeasure = findViewById(R.id.cc_measure_lungs);

        mKKKMeasure = findViewById(R.id.cc_measure_kkk);


        mOxygenEdit = findViewById(R.id.cc_edit_oxygen);
        mOxygenMeasure = findViewById(R.id.cc_measure_oxygen);

        mXinliKangyaEdit = findViewById(R.id.cc_edit_kangya);
        mXinliKangyaMeasure = findViewById(R.id.cc_measure_kangya);

        mXinliYiyuTxt = (TextView) findViewById(R.id.cc_value_yiyu);
        mXinliYiyuTxt2 = (TextView) findViewById(R.id.cc_value_yiyu_2);
        mXinliYiyuMeasure = findViewById(R.id.cc_measure_yiyu);

        mXinliZibiTxt = (TextView) findViewById(R.id.cc_value_zibi);
        mXinliZibiTxt2 = (TextView) findViewById(R.id.cc_value_zibi_2);
        mXinliZibiMeasure = findViewById(R.id.cc_measure_zibi);

        mTemperatureEdit = findViewById(R.id.cc_edit_temperature);

        mBreathRateEdit = findViewById(R.id.cc_edit_breathrate);
        mBreathRateMeasure = findViewById(R.id.cc_measure_breathrate);
        mBreathRateMeasure2 = findViewById(R.id.cc_measure_breathrate_2);

        mBmiEdit = findViewById(R.id.cc_edit_bmi);
        mEmoText = (TextView) findViewById(R.id.cc_value_emo);
        mEmoMeasure = findViewById(R.id.cc_measure_emo);
        mColorGameMeasure = findViewById(R.id.cc_measure_color_game);

        mCheckView_stepcounter = (CheckBox) findViewById(R.id.cc_status_stepcounter);
        mCheckView_ppg = (CheckBox) findViewById(R.id.cc_status_ppg);
        mCheckViewBmi = (CheckBox) findViewById(R.id.cc_status_bmi);
        mCheckViewEmo = (CheckBox) findViewById(R.id.cc_status_emo);

        mStepNumer = (TextView) findViewById(R.id.icon_step_value_txt_2);
        mWaveView = (WaveView) findViewById(R.id.cc_value_wave_ppg);
        mWaveAdd = findViewById(R.id.cc_measure_wave_ppg);
        mGlucoseAdd = findViewById(R.id.cc_edit_glucose);
        mWaistAdd = findViewById(R.id.cc_edit_waist);
        mFatRateAdd = findViewById(R.id.cc_edit_fatrate);

        mBacktoTodayBtn = findViewById(R.id.back_to_today);
        mInputEnable = findViewById(R.id.input_enable);
        mInputDisable = findViewById(R.id.input_disable);

        // Shared instance from CheckupDataAccess. The same class's static writeDataWithExtra is
        // what the two-option label handlers below use to save values.
        helper = CheckupDataAccess.getInstance(getActivity());

        // Rows follow one pattern: the edit view opens an entry dialog, a measure view starts a
        // measuring activity, and the row's parent, reached through getParent(), opens that item's
        // history chart. A clickable child handles its own taps, so only taps elsewhere on the row
        // reach the parent's listener.
        mStatureEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addStatureData();
            }
        });

        ((View) mStatureEdit.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Height(getActivity());
            }
        });

        mWeightEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWeightData();
            }
        });

        ((View) mWeightEdit.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Weight(getActivity());
            }
        });

        mVisonValueEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVisonValueData();
            }
        });

        mVisonValueMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), VisionValueActivity.class);
                startActivity(i);
            }
        });

        ((View) mVisonValueEdit.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_VisionValue(getActivity());
            }
        });

        mVisonSemangMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), VisionSemangActivity.class);
                startActivity(i);
            }
        });

        // Tapping a label saves it as the selected day's value. The enabled states are switched
        // first, the normal string is written with the extra type:hand;, and updateVisonSemangData
        // then re-reads the record and sets the states from what was actually stored.
        mVisonSemangTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVisonSemangTxt2.setEnabled(true);
                mVisonSemangTxt.setEnabled(false);
                CheckupDataAccess.writeDataWithExtra(getActivity(), "visionSemang", getString(R.string.cc_data_normal), "type:hand;", mCalender.getSelectedCalendar());
                updateVisonSemangData();
            }
        });

        // Stores the cc_data_disnormal string, which must equal the second label's text for the
        // refresh to disable that label and tick the box.
        mVisonSemangTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVisonSemangTxt.setEnabled(true);
                mVisonSemangTxt2.setEnabled(false);
                CheckupDataAccess.writeDataWithExtra(getActivity(), "visionSemang", getString(R.string.cc_data_disnormal), "type:hand;", mCalender.getSelectedCalendar());
                updateVisonSemangData();
            }
        });

        ((View) mVisonSemangTxt2.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_VisionSemang(getActivity());
            }
        });

        mVisonSeruoMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), VisionSeruoActivity.class);
                startActivity(i);
            }
        });

        mVisonSeruoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVisonSeruoTxt2.setEnabled(true);
                mVisonSeruoTxt.setEnabled(false);
                // Same flow for the Seruo row, written under visonSeruo so the refresh in
                // updateVisonSeruoData finds it.
                CheckupDataAccess.writeDataWithExtra(getActivity(), "visonSeruo", getString(R.string.cc_data_normal), "type:hand;", mCalender.getSelectedCalendar());
                updateVisonSeruoData();
            }
        });

        mVisonSeruoTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVisonSeruoTxt.setEnabled(true);
                mVisonSeruoTxt2.setEnabled(false);
                CheckupDataAccess.writeDataWithExtra(getActivity(), "visonSeruo", getString(R.string.cc_data_disnormal), "type:hand;", mCalender.getSelectedCalendar());
                updateVisonSeruoData();
            }
        });

        ((View) mVisonSeruoTxt2.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_VisionSeruo(getActivity());
            }
        });

        mListenEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addListenData();
            }
        });

        mListenMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ListenDirectMeasureActivity.class);
                startActivity(i);
            }
        });

        ((View) mListenMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Listen(getActivity());
            }
        });

        mBloodPressureEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBloodPressureData();
            }
        });
        // The button beside the blood pressure row is wired only when
        // BloodApp.getInstance().isLanguageCN() returns true; otherwise it is hidden.
        if (BloodApp.getInstance().isLanguageCN()) {
            findViewById(R.id.add_blood_pressure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(getActivity(), BloodPressureBTFixActivity.class, "fixMode", false, "goDataList", true);
                }
            });
        } else {
            findViewById(R.id.add_blood_pressure).setVisibility(View.GONE);
        }
        mBloodPressureMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), BloodPressureDirectMeasureActivity.class);
                startActivity(i);
            }
        });

        ((View) mBloodPressureMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_BloodPressure(getActivity());
            }
        });


        mHeartRateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHeartRateData();
            }
        });

        mHeartRateMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), HeartRateDirectMeasureActivity.class);
                startActivity(i);
            }
        });

        ((View) mHeartRateMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_HeartRate(getActivity());
            }
        });

        mLungsBreathEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLungsBreathData();
            }
        });

        mLungsBreathMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), LungsBreathDirectMeasureActivity.class);
                startActivity(i);
            }
        });

        ((View) mLungsBreathMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_LungsBreath(getActivity());
            }
        });

        mOxygenEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOxygenData();
            }
        });

        mOxygenMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), OxygenDirectMeasureActivity.class);
                startActivity(i);
            }
        });

        ((View) mOxygenMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Oxygen(getActivity());
            }
        });

        // The kkk and wave measure handlers pass the same BodyWaveActivity class with showResult
        // false and differ only in the title string.
        mKKKMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), BodyWaveActivity.class, "showResult", false, "title", getString(R.string.cc_data_xuezhi));
            }
        });

        ((View) mKKKMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_KKK(getActivity());
            }
        });

        mWaveAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), BodyWaveActivity.class, "showResult", false, "title", getString(R.string.cc_data_ppg));
            }
        });

        ((View) mWaveView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), WaveListActivity.class);
            }
        });


        mXinliKangyaEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addXinliKangyaData();
            }
        });

        mXinliKangyaMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), XinliKangyaDirectMeasureActivity.class);
                startActivity(i);
            }
        });

        ((View) mXinliKangyaMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_XinliKangya(getActivity());
            }
        });

        mXinliYiyuMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), XinliYiyuDirectMeasureActivity.class);
                startActivity(i);
            }
        });

        mXinliZibiMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), XinliZibiDirectMeasureActivity.class);
                startActivity(i);
            }
        });

        // Same two-label flow for xinliYiyu: the chosen string is written for the selected day
        // with the extra type:hand;, then the row is refreshed from the stored value.
        mXinliYiyuTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXinliYiyuTxt2.setEnabled(true);
                mXinliYiyuTxt.setEnabled(false);
                CheckupDataAccess.writeDataWithExtra(getActivity(), "xinliYiyu", getString(R.string.cc_data_normal), "type:hand;", mCalender.getSelectedCalendar());
                updateXinliYiyuData();
            }
        });

        mXinliYiyuTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXinliYiyuTxt.setEnabled(true);
                mXinliYiyuTxt2.setEnabled(false);
                CheckupDataAccess.writeDataWithExtra(getActivity(), "xinliYiyu", getString(R.string.cc_data_disnormal), "type:hand;", mCalender.getSelectedCalendar());
                updateXinliYiyuData();
            }
        });

        ((View) mXinliYiyuTxt2.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Xinliyiyu(getActivity());
            }
        });

        // Same two-label flow for xinliZibi, refreshed through updateXinliZiData.
        mXinliZibiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXinliZibiTxt2.setEnabled(true);
                mXinliZibiTxt.setEnabled(false);
                CheckupDataAccess.writeDataWithExtra(getActivity(), "xinliZibi", getString(R.string.cc_data_normal), "type:hand;", mCalender.getSelectedCalendar());
                updateXinliZiData();
            }
        });

        mXinliZibiTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXinliZibiTxt.setEnabled(true);
                mXinliZibiTxt2.setEnabled(false);
                CheckupDataAccess.writeDataWithExtra(getActivity(), "xinliZibi", getString(R.string.cc_data_disnormal), "type:hand;", mCalender.getSelectedCalendar());
                updateXinliZiData();
            }
        });

        ((View) mXinliZibiTxt2.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Xinlizibi(getActivity());
            }
        });


        mTemperatureEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTemperatureData();
            }
        });

        ((View) mTemperatureEdit.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Temperature(getActivity());
            }
        });


        mBreathRateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBreathRateData();
            }
        });

        mBreathRateMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), BreathRateDirectMeasureActivity.class);
                startActivity(i);
            }
        });

        mBreathRateMeasure2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), BreathRateDirectMeasureActivity2.class);
                startActivity(i);
            }
        });

        ((View) mBreathRateMeasure2.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_BreathRate(getActivity());
            }
        });

        ((View) mStepNumer.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_StepNumer(getActivity());
            }
        });

        // Passes the selected date under the extra key h12 together with the BMI calculator class.
        mBmiEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), BmiCalActivity.class, "h12", mCalender.getSelectDate());
            }
        });

        ((View) mBmiEdit.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Bmi(getActivity());
            }
        });
        mGlucoseAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGlucoseData();
            }
        });

        ((View) mGlucoseAdd.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Glucose(getActivity());
            }
        });

        mWaistAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWaistData();
            }
        });

        ((View) mWaistAdd.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_FatRate(getActivity());
            }
        });

        mFatRateAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), FatRateCalActivity.class);
            }
        });

        ((View) mFatRateAdd.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_FatRate(getActivity());
            }
        });
        // Resets the calendar to today and redraws it. The list itself is reloaded only if the
        // calendar reports the change through calenderSelectDayChange.
        mBacktoTodayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalender.resetToday();
                mCalender.invalidate();
            }
        });
        // Passes getEmoAuto true alongside showResult false and the emo title. The row's parent
        // goes to EmoListActivity instead of a history chart.
        mEmoMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), BodyWaveActivity.class, "showResult", false, "getEmoAuto", true, "title", getString(R.string.cc_data_emo));
            }
        });

        ((View) mEmoMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), EmoListActivity.class);
            }
        });

        mColorGameMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(getActivity(), VisionColorGameActivity.class);
            }
        });
        ((View) mColorGameMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_ColorGame(getActivity());
            }
        });
        // ClickNavigator binds the go_ views to their training activities. The level screen
        // receives a level-type constant under the key z4, a different constant for each workout
        // kind.
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_neck_workout, NeckExeActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_hiit, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_abs, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ABS);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_ass, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ASS);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_leg, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_fast_weight, LoseWeightTrainExericeActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_fast_workout, FastExeActivity.class);


        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_eye_yanbaojiancao, VisionTrainExericeActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_eye_circle, VisionTrainFocusActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_eye_left_right, VisionTrainLeftRightBallActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_eye_up_down, VisionTrainUpDownBallActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_eye_zayan, VisionTrainZayanActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_random_move, VisionTrainRandomBallActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_blind_move, VisionTrainBlindMoveActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_close_two_eye, VisionTrainCloseTwoEyeActivity.class);
        ClickNavigator.bindClick(getActivity(), mRootView, R.id.go_two_object, VisionTrainTwoObjectActivity.class);


        // The ly_ containers open the history chart for each training item, matching the items
        // whose head and status views updateWorkoutState refreshes.
        findViewById(R.id.ly_neck_workout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_WorkoutNeck(getActivity());
            }
        });

        findViewById(R.id.ly_workout_hiit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_WorkoutHiit(getActivity());
            }
        });

        findViewById(R.id.ly_workout_abs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_WorkoutABS(getActivity());
            }
        });

        findViewById(R.id.ly_workout_ass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_WorkoutASS(getActivity());
            }
        });

        findViewById(R.id.ly_workout_leg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_WorkoutLeg(getActivity());
            }
        });

        findViewById(R.id.ly_fast_weight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_FastLoseWeight(getActivity());
            }
        });

        findViewById(R.id.ly_fast_workout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_WorkoutFast(getActivity());
            }
        });

        findViewById(R.id.ly_eye_yanbaojiancao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_eye_yanbaojiancao(getActivity());
            }
        });

        findViewById(R.id.ly_eye_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_eye_circle(getActivity());
            }
        });

        findViewById(R.id.ly_eye_left_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_eye_left_right(getActivity());
            }
        });

        findViewById(R.id.ly_eye_up_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_eye_up_down(getActivity());
            }
        });

        findViewById(R.id.ly_eye_zayan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_eye_zayan(getActivity());
            }
        });

        findViewById(R.id.ly_random_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_random_move(getActivity());
            }
        });

        findViewById(R.id.ly_blind_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_blind_move(getActivity());
            }
        });

        findViewById(R.id.ly_close_two_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_close_two_eye(getActivity());
            }
        });

        findViewById(R.id.ly_two_object).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_two_object(getActivity());
            }
        });
    }


    /**
     * Inflates the page layout without a parent. super.onCreateView is still called, but the view
     * it returns is discarded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_data_recorder, null);
    }

    /**
     * Reloads every row each time the fragment resumes, so values saved by entry or measuring
     * screens started from here appear once they close. It then schedules the calendar collapse.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateListData();
        showFlash();
    }

    /**
     * Puts the calendar back to full height on every start and refreshes the month header;
     * onResume's showFlash then shrinks it again. This relies on initView having run from
     * onViewCreated, which the fragment lifecycle calls before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();

        ViewGroup.LayoutParams layoutParams = mCalender.getLayoutParams();
        layoutParams.height = mCalender.heightHint();
        mCalender.setLayoutParams(layoutParams);
        mDayMessage.setText(mCalender.getInfoTxt());
    }

    /**
     * Calls initView once per created view; every later lifecycle method depends on the fields it
     * sets.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();

    }

    /**
     * Override of the base fragment hook; it animates the calendar from the low height back up to
     * heightHint() over 500 ms.
     */
    @Override
    public void restoreNormalSize() {
        ResizeCalenderView(mCalender.heightHintLow(), mCalender.heightHint(), 500);
    }

    /**
     * Posts a collapse to the main thread 10 ms later: move to the selected day's page, redraw,
     * then animate from heightHint() to heightHintLow() over 510 ms. An exception while creating
     * the handler or posting, for example when getActivity() returns null, is caught, and then
     * nothing is scheduled.
     */
    public void showFlash() {
        try {
            Handler handle = new Handler(getActivity().getMainLooper());
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCalender.gotoSelectDayPage();
                    mCalender.invalidate();
                    ResizeCalenderView(mCalender.heightHint(), mCalender.heightHintLow(), 510);
                }
            }, 10);
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes every row for the calendar's selected day with one database read per tag. The
     * calls do not depend on one another: updateBmiData reads the bmi, weight and stature records
     * itself rather than using the other rows. Called from onResume and calenderSelectDayChange.
     */
    public void updateListData() {
        updateStatureData();
        updateWeightData();
        updateTemperatureData();
        updateBreathRateData();
        updateVisonValueData();
        updateVisonSemangData();
        updateVisonSeruoData();
        updateListenData();
        updateBloodPressureData();
        updateHeartRateData();
        updateLungsBreathData();
        updateKKKData();
        updateOxygenData();
        updateXinliKangyaData();
        updateXinliYiyuData();
        updateXinliZiData();
        updateStepInfo();
        updateBmiData();
        updateEmoData();
        updateWaveData();
        updateColorGameData();
        updateGlucoseData();
        updateWaistData();
        updateFatRateData();
        updateWorkoutState();
    }
}
