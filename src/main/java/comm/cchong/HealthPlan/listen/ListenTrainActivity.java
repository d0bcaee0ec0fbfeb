/*
 * Shows the day's five hearing tasks: five flag views, a pending-task count, and entry views that
 * open the recorder for each key, web pages and the history charts. onContinueCreate finds the
 * views and wires clicks. onResume re-reads each key for today's date through hasDoneToday, shows
 * a flag for each task not yet done, and writes how many are pending. The recount runs on every
 * resume, so results recorded on other screens appear on return.
 */
package comm.cchong.HealthPlan.listen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Utility.Awalker;
import comm.cchong.G7Annotation.Annotation.ContentView;

import java.text.SimpleDateFormat;
import java.util.Date;

@ContentView(id = R.layout.activity_listen_train)
public class ListenTrainActivity extends CCSupportNetworkActivity {

    private boolean mInited = false;
    private TextView mTaskNum;

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * 
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        // Converts dp to pixels by the screen density and adds 0.5 before truncating, which rounds
        // positive results to the nearest pixel. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private View mItemFlgView1;
    private View mItemFlgView2;
    private View mItemFlgView3;
    private View mItemFlgView4;
    private View mItemFlgView5;

    /**
     * Builds today's key in the default time zone as zero-padded year-month-day; stored items
     * match only under that same form.
     */
    private String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(date);
        return dateStr;
    }

    /**
     * Done means today's stored text is non-empty and parses above zero: "2" gives true, "0" gives
     * false, and null or "" gives false. Non-numeric text throws NumberFormatException.
     */
    private boolean hasDoneToday(String key) {
        String res = app.storage.CheckupDataAccess.getInstance(this).getTijianItemByDay(getCurrentDate(), key).getValue();
        return !TextUtils.isEmpty(res) && Integer.parseInt(res) > 0;
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_health_plan_listen));
        mTaskNum = (TextView) findViewById(R.id.healthplan_sport_title);
        mItemFlgView1 = findViewById(R.id.train_flg_1);
        mItemFlgView2 = findViewById(R.id.train_flg_2);
        mItemFlgView3 = findViewById(R.id.train_flg_3);
        mItemFlgView4 = findViewById(R.id.train_flg_4);
        mItemFlgView5 = findViewById(R.id.train_flg_5);
        View nieerlang = findViewById(R.id.nieerlang);
        nieerlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Awalker.startRecordListenActivity(ListenTrainActivity.this, "listenTrain1");
            }
        });
        View nieerping = findViewById(R.id.nieerping);
        nieerping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Awalker.startRecordListenActivity(ListenTrainActivity.this, "listenTrain2");
            }
        });

        View ningertuo = findViewById(R.id.ningertuo);
        ningertuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry records listenTrain4, which onResume maps to flag 4 even though the
                // entry is wired third.
                Awalker.startRecordListenActivity(ListenTrainActivity.this, "listenTrain4");
            }
        });
        View songerlang = findViewById(R.id.songerlang);
        songerlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry records listenTrain3, which maps to flag 3.
                Awalker.startRecordListenActivity(ListenTrainActivity.this, "listenTrain3");
            }
        });
        View laerlang = findViewById(R.id.laerlang);
        laerlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Awalker.startRecordListenActivity(ListenTrainActivity.this, "listenTrain5");
            }
        });
        View fenxi = findViewById(R.id.fenxi);
        fenxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // Opens the chart screen that plots the listen series and all five exercise keys.
                i.setClass(ListenTrainActivity.this, ListenExeHistory.class);
                startActivity(i);

            }
        });
        View food = findViewById(R.id.food);
        food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://health.example/htr/code/senlist?" +
                        "plan=Spirit&type=diet&os=android";
                Awalker.startWebFeedbackActivity(ListenTrainActivity.this, url);
            }
        });

        View video = findViewById(R.id.video);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://health.example/htr/code/senlist?" +
                        "plan=Spirit&type=video&os=android";
                Awalker.startWebFeedbackActivity(ListenTrainActivity.this, url);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        app.storage.CheckupDataAccess.getInstance(this);
        // The count restarts at zero on each resume and adds one per pending task, giving 0 to 5.
        int taskNum = 0;

        if (hasDoneToday("listenTrain1")) {
            mItemFlgView1.setVisibility(View.INVISIBLE);
        } else {
            mItemFlgView1.setVisibility(View.VISIBLE);
            ++taskNum;
        }

        if (hasDoneToday("listenTrain2")) {
            mItemFlgView2.setVisibility(View.INVISIBLE);
        } else {
            mItemFlgView2.setVisibility(View.VISIBLE);
            ++taskNum;
        }
        if (hasDoneToday("listenTrain3")) {
            mItemFlgView3.setVisibility(View.INVISIBLE);
        } else {
            mItemFlgView3.setVisibility(View.VISIBLE);
            ++taskNum;
        }
        if (hasDoneToday("listenTrain4")) {
            mItemFlgView4.setVisibility(View.INVISIBLE);
        } else {
            mItemFlgView4.setVisibility(View.VISIBLE);
            ++taskNum;
        }
        if (hasDoneToday("listenTrain5")) {
            mItemFlgView5.setVisibility(View.INVISIBLE);
        } else {
            mItemFlgView5.setVisibility(View.VISIBLE);
            ++taskNum;
        }

        // The "" prefix makes setText receive text; a bare int would be read as a resource id.
        mTaskNum.setText("" + taskNum);
    }
}
