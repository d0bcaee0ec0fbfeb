/*
 * Serves as the weight-control hub. onContinueCreate binds the task count text, three pending-task
 * flags and seven tap targets that open the exercise screens, the pedometer, the history charts
 * and two web pages. onResume recounts today's pending tasks every time the screen returns to the
 * front, so a task finished elsewhere updates the flags on return. It uses views assigned in
 * onContinueCreate, which must have run first.
 */
package comm.cchong.HealthPlan.loseWeight;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;

import app.pedometer.model.StepCounterManager;

import java.text.SimpleDateFormat;
import java.util.Date;

@ContentView(id = R.layout.activity_lose_weight_train)
public class LoseWeightTrainActivity extends CCSupportNetworkActivity {

    private TextView mTaskNum;
    private boolean mInited = false;

    /**
     * Formats today in the device's default time zone as yyyy-MM-dd, the day key for stored
     * records; a new formatter per call means no instance is shared.
     */
    private String getCurrentDate() {
        Date today = new Date();
        SimpleDateFormat ps = new SimpleDateFormat("yyyy-MM-dd");
        return ps.format(today);
    }

    private View mItemFlgView1;
    private View mItemFlgView4;
    private View mItemFlgView2;

    /**
     * Done means today's stored value is non-empty and parses to a positive integer; an empty
     * value or "0" counts as not done.
     */
    private boolean hasDoneToday(String exename) {
        String todaytrain1 = app.storage.CheckupDataAccess.getInstance(this).getTijianItemByDay(getCurrentDate(), exename).getValue();

        return !TextUtils.isEmpty(todaytrain1) && Integer.parseInt(todaytrain1) > 0;
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_weight_ctrl));
        mTaskNum = (TextView) findViewById(R.id.healthplan_sport_title);

        mItemFlgView1 = findViewById(R.id.train_flg_1);
        mItemFlgView2 = findViewById(R.id.train_flg_2);
        mItemFlgView4 = findViewById(R.id.train_flg_4);

        findViewById(R.id.kuaisujianfei).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(LoseWeightTrainActivity.this, LoseWeightTrainExericeActivity.class); } });
        findViewById(R.id.shuiqianjianfei).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(LoseWeightTrainActivity.this, LoseWeightTrainShuiqianActivity.class); } });
        findViewById(R.id.fengmijianfei).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(LoseWeightTrainActivity.this, LoseWeightTrainFengmiActivity.class); } });

        findViewById(R.id.yundong).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(LoseWeightTrainActivity.this, PedometerActivity.class); } });

        findViewById(R.id.fenxi).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(LoseWeightTrainActivity.this, LoseWeightExeHistory.class); } });
        // Both web entries open the same web view screen with the same extra key; their addresses
        // differ only in the requested type.
        findViewById(R.id.food).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(LoseWeightTrainActivity.this, CommonWebViewActivity40.class, "z5", "http://health.example/htr/code/senlist?plan=Spirit&type=diet&os=android"); } });

        findViewById(R.id.video).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(LoseWeightTrainActivity.this, CommonWebViewActivity40.class, "z5", "http://health.example/htr/code/senlist?plan=Spirit&type=video&os=android"); } });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Counts three tasks: the two stored exercises and today's steps; the third exercise entry
        // above has no flag. E.g. exercise 1 done, 3200 steps and exercise 2 not done give a count
        // of 2, with the step and exercise 2 flags shown.
        int todoCount = 0;

        app.storage.CheckupDataAccess.getInstance(this);

        if (!hasDoneToday("weightTrain1")) {
            mItemFlgView1.setVisibility(View.VISIBLE);
            todoCount++;
        } else {
            // INVISIBLE rather than GONE keeps the flag's space, so rows don't shift when a task
            // is finished.
            mItemFlgView1.setVisibility(View.INVISIBLE);
        }

        int stepNum = StepCounterManager.sharedInstance().getDataToday().getStep();
        // 5000 matches the reference line on the history step chart.
        if (stepNum < 5000) {
            mItemFlgView4.setVisibility(View.VISIBLE);
            todoCount++;
        } else {
            mItemFlgView4.setVisibility(View.INVISIBLE);
        }

        if (!hasDoneToday("weightTrain2")) {
            mItemFlgView2.setVisibility(View.VISIBLE);
            todoCount++;
        } else {
            mItemFlgView2.setVisibility(View.INVISIBLE);
        }

        // Concatenated to a String because setText(int) would treat the number as a string
        // resource id.
        mTaskNum.setText(todoCount + "");
    }
}
