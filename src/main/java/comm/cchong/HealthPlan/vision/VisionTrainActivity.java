/*
 * Shows a vision-training menu. Nine exercise rows each open their own activity, an analysis row
 * opens VisionExeHistory, and food and video rows open CommonWebViewActivity40. Click handlers and
 * nine flag views are set up in onContinueCreate, and onResume refreshes the flags on every return
 * to the screen. For each key visionTrain1 to visionTrain9, hasDoneToday reads today's record
 * through CheckupDataAccess. A flag is shown for each exercise not yet done, and the count of
 * those goes into mTaskNum.
 */
package comm.cchong.HealthPlan.vision;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;

import java.text.SimpleDateFormat;
import java.util.Date;

@ContentView(id = R.layout.activity_vision_train)
public class VisionTrainActivity extends CCSupportNetworkActivity {

    private boolean mInited = false;
    /**
     * There is one flag per exercise, where flag n matches key visionTrain n. The flags are
     * assigned in onContinueCreate and read in onResume.
     */
    private View mItemFlgView1;
    private View mItemFlgView2;
    private View mItemFlgView3;
    private View mItemFlgView4;
    private View mItemFlgView5;
    private View mItemFlgView6;
    private View mItemFlgView7;
    private View mItemFlgView8;
    private View mItemFlgView9;

    /**
     * Shows how many of the nine exercises are still outstanding today, from 0 to 9.
     */
    private TextView mTaskNum;

    /**
     * Multiplies dp by screen density and adds 0.5 before the int cast, which rounds positive
     * results to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast
     * to 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale+0.5f);
    }

    /**
     * Gives today's date as yyyy-MM-dd in the default time zone and locale. It is used as the day
     * key for getTijianItemByDay.
     */
    private String getCurrentDate()
    {
        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sf.format(date);
        return dateStr;
    }

    /**
     * Returns true only when today's stored value for the key parses to a positive integer. An
     * empty or null value, zero or a negative number all count as not done. A non-integer value
     * makes parseInt throw NumberFormatException.
     */
    private boolean hasDoneToday(String index) {

        app.storage.CheckupDataAccess dbHelper = app.storage.CheckupDataAccess.getInstance(this);
        String value = dbHelper.getTijianItemByDay(getCurrentDate(), index).getValue();
        if(TextUtils.isEmpty(value))
        {
            return false;
        }
        if(Integer.parseInt(value) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Clicks go through NV.startActivity. The exercise rows open their own activities, and the
     * food and video rows pass the string z5 and a URL to CommonWebViewActivity40.
     */
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        this.setTitle(getString(R.string.cc_health_plan_vision));
        mTaskNum = (TextView) this.findViewById(R.id.healthplan_sport_title);


        mItemFlgView1 = this.findViewById(R.id.train_flg_1);
        mItemFlgView2 = this.findViewById(R.id.train_flg_2);
        mItemFlgView3 = this.findViewById(R.id.train_flg_3);
        mItemFlgView4 = this.findViewById(R.id.train_flg_4);
        mItemFlgView5 = this.findViewById(R.id.train_flg_5);
        mItemFlgView6 = this.findViewById(R.id.train_flg_6);
        mItemFlgView7 = this.findViewById(R.id.train_flg_7);
        mItemFlgView8 = this.findViewById(R.id.train_flg_8);
        mItemFlgView9 = this.findViewById(R.id.train_flg_9);

        this.findViewById(R.id.random_move).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(VisionTrainActivity.this, VisionTrainRandomBallActivity.class); } });
        this.findViewById(R.id.up_down).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(VisionTrainActivity.this, VisionTrainUpDownBallActivity.class); } });
        this.findViewById(R.id.left_right).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(VisionTrainActivity.this, VisionTrainLeftRightBallActivity.class); } });
        this.findViewById(R.id.two_object).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(VisionTrainActivity.this, VisionTrainTwoObjectActivity.class); } });
        this.findViewById(R.id.circle_focus).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(VisionTrainActivity.this, VisionTrainFocusActivity.class); } });
        this.findViewById(R.id.blind_move).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(VisionTrainActivity.this, VisionTrainBlindMoveActivity.class); } });
        this.findViewById(R.id.zayan).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(VisionTrainActivity.this, VisionTrainZayanActivity.class); } });
        this.findViewById(R.id.close_two_eye).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(VisionTrainActivity.this, VisionTrainCloseTwoEyeActivity.class); } });
        this.findViewById(R.id.yanbaojiancao).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(VisionTrainActivity.this, VisionTrainExericeActivity.class); } });
        // The analysis row opens VisionExeHistory, which charts series for the same visionTrain
        // keys.
        this.findViewById(R.id.fenxi).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(VisionTrainActivity.this, VisionExeHistory.class); } });
        this.findViewById(R.id.food).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(VisionTrainActivity.this, CommonWebViewActivity40.class, "z5", "http://health.example/htr/code/senlist?plan=Spirit&type=diet&os=android"); } });
        this.findViewById(R.id.video).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NV.startActivity(VisionTrainActivity.this, CommonWebViewActivity40.class, "z5", "http://health.example/htr/code/senlist?plan=Spirit&type=video&os=android"); } });

    }

    /**
     * Runs on each return to this screen, so finishing an exercise and coming back updates its
     * flag and the count.
     */
    @Override
    public void onResume() {
        super.onResume();
        app.storage.CheckupDataAccess.getInstance(this);
        int taskNum = 0;
        // In each block, a not-done exercise gets a VISIBLE flag and adds one to the count. A done
        // exercise gets INVISIBLE rather than GONE, so the row keeps its layout space.
        if(!hasDoneToday("visionTrain1"))
        {
            mItemFlgView1.setVisibility(View.VISIBLE);
            taskNum++;
        }
        else
        {
            mItemFlgView1.setVisibility(View.INVISIBLE);
        }

        if(!hasDoneToday("visionTrain2"))
        {
            mItemFlgView2.setVisibility(View.VISIBLE);
            taskNum++;
        }
        else
        {
            mItemFlgView2.setVisibility(View.INVISIBLE);
        }
        if(!hasDoneToday("visionTrain3"))
        {
            mItemFlgView3.setVisibility(View.VISIBLE);
            taskNum++;
        }
        else
        {
            mItemFlgView3.setVisibility(View.INVISIBLE);
        }
        if(!hasDoneToday("visionTrain4"))
        {
            mItemFlgView4.setVisibility(View.VISIBLE);
            taskNum++;
        }
        else
        {
            mItemFlgView4.setVisibility(View.INVISIBLE);
        }
        if(!hasDoneToday("visionTrain5"))
        {
            mItemFlgView5.setVisibility(View.VISIBLE);
            taskNum++;
        }
        else
        {
            mItemFlgView5.setVisibility(View.INVISIBLE);
        }
        if(!hasDoneToday("visionTrain6"))
        {
            mItemFlgView6.setVisibility(View.VISIBLE);
            taskNum++;
        }
        else
        {
            mItemFlgView6.setVisibility(View.INVISIBLE);
        }
        if(!hasDoneToday("visionTrain7"))
        {
            mItemFlgView7.setVisibility(View.VISIBLE);
            taskNum++;
        }
        else
        {
            mItemFlgView7.setVisibility(View.INVISIBLE);
        }
        if(!hasDoneToday("visionTrain8"))
        {
            mItemFlgView8.setVisibility(View.VISIBLE);
            taskNum++;
        }
        else
        {
            mItemFlgView8.setVisibility(View.INVISIBLE);
        }
        if(!hasDoneToday("visionTrain9"))
        {
            mItemFlgView9.setVisibility(View.VISIBLE);
            taskNum++;
        }
        else
        {
            mItemFlgView9.setVisibility(View.INVISIBLE);
        }

        // Concatenating with an empty string turns the int into text. Passing a bare int to
        // setText would be read as a string resource id.
        mTaskNum.setText(""+taskNum);


    }

}
