/*
 * Shows the day's blood-pressure tasks: three flag views, a pending-task count, and entry views
 * that open recorders, the pedometer, web pages and the history charts. onContinueCreate only
 * finds views and wires clicks. onResume recomputes every flag and the count each time the screen
 * returns, so finishing a task elsewhere shows up on return. Tasks 1 and 3 are done when today's
 * stored value for their key is a positive number; task 2 is done once today's step count reaches
 * 5000.
 */
package comm.cchong.HealthPlan.bloodPressure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Utility.Awalker;
import comm.cchong.G7Annotation.Annotation.ContentView;

import app.pedometer.model.StepCounterManager;

import java.text.SimpleDateFormat;
import java.util.Date;

@ContentView(id = R.layout.activity_bloodpressuare_train)
public class BloodPressureTrainActivity extends CCSupportNetworkActivity {

    private boolean mInited = false;
    private TextView mTaskNum;
    private View mItemFlgView1;
    private View mItemFlgView2;
    private View mItemFlgView3;

    /**
     * Builds today's key in the default time zone as zero-padded year-month-day, so stored entries
     * only match if kept under the same string form.
     */
    private String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(date);
        return dateStr;
    }

    /**
     * A task counts as done only when today's stored value is non-empty and parses above zero. "3"
     * gives true, "0" gives false, and null or "" gives false without parsing. Non-numeric text
     * makes Integer.parseInt throw NumberFormatException.
     */
    private boolean hasDoneToday(String key) {
        String res = app.storage.CheckupDataAccess.getInstance(this).getTijianItemByDay(getCurrentDate(), key).getValue();
        return !TextUtils.isEmpty(res) && Integer.parseInt(res) > 0;
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_bloodpressure_ctrl));
        mTaskNum = (TextView) findViewById(R.id.healthplan_sport_title);
        mItemFlgView1 = findViewById(R.id.train_flg_1);
        mItemFlgView2 = findViewById(R.id.train_flg_2);
        mItemFlgView3 = findViewById(R.id.train_flg_3);
        View jiangyacao = findViewById(R.id.jiangyacao);
        jiangyacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key passed here is the one hasDoneToday checks for flag 1 and the one
                // BloodPressureExeHistory charts.
                Awalker.startRecordBloodPressureActivity(BloodPressureTrainActivity.this, "bloodPressTrain1");
            }
        });
        View jiangya = findViewById(R.id.jiangyayundong);
        jiangya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gochengzhang = new Intent();
                // The pedometer task has no stored key; onResume judges it from the step count
                // alone.
                gochengzhang.setClass(BloodPressureTrainActivity.this, PedometerActivity.class);
                startActivity(gochengzhang);
            }
        });
        View zhuyu = findViewById(R.id.zhuyu);
        zhuyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Key bloodPressTrain2 drives flag 3, not flag 2.
                Awalker.startRecordBloodPressureActivity(BloodPressureTrainActivity.this, "bloodPressTrain2");
            }
        });
        View tea = findViewById(R.id.tea);
        tea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Awalker.startWebFeedbackActivity(BloodPressureTrainActivity.this, "http://health.example/htr/code/senlist?plan=Spirit&type=tea&os=android");

            }
        });

        View fenxi = findViewById(R.id.fenxi);
        fenxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chart screen that plots the bloodPressTrain1 series and step counts.
                startActivity(new Intent(BloodPressureTrainActivity.this, BloodPressureExeHistory.class));

            }
        });
        View food = findViewById(R.id.food);
        food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Awalker.startWebFeedbackActivity(BloodPressureTrainActivity.this, "http://health.example/htr/code/senlist?" +
                        "plan=Spirit&type=diet&os=android");
            }
        });

        View video = findViewById(R.id.video);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Awalker.startWebFeedbackActivity(BloodPressureTrainActivity.this, "http://health.example/htr/code/senlist?" +
                        "plan=Spirit&type=video&os=android");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        app.storage.CheckupDataAccess.getInstance(this);
        // The count starts at zero on every resume and rises by one per pending task, so it ranges
        // from 0 to 3.
        int taskNum = 0;

        if (hasDoneToday("bloodPressTrain1")) {
            mItemFlgView1.setVisibility(View.INVISIBLE);
        } else {
            mItemFlgView1.setVisibility(View.VISIBLE);
            ++taskNum;
        }

        // 4999 steps keeps the flag visible and adds to the count; exactly 5000 hides it.
        if (StepCounterManager.sharedInstance().getDataToday().getStep() < 5000) {
            mItemFlgView2.setVisibility(View.VISIBLE);
            ++taskNum;
        } else {
            mItemFlgView2.setVisibility(View.INVISIBLE);
        }
        if (hasDoneToday("bloodPressTrain2")) {
            mItemFlgView3.setVisibility(View.INVISIBLE);
        } else {
            mItemFlgView3.setVisibility(View.VISIBLE);
            ++taskNum;
        }
        // Concatenating with "" makes setText take a CharSequence; passing the bare int would be
        // read as a string resource id.
        mTaskNum.setText("" + taskNum);
    }
}
