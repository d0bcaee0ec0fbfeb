/*
 * Shows a blood pressure screen in one of two modes, chosen by the "fixMode" extra. A missing
 * extra means calibration mode. The mode sets the title and what the action-bar video button
 * opens: VideoHelpActivity in calibration mode, CommonWebViewActivity40 otherwise. It also sets
 * which pair of string resources the stop button toggles between. A rotating animation on imgAnim
 * marks measuring. The measuring state lives only in the button's label: dealStopMeasureBtn
 * compares that label with the mode's strings, then stops or restarts the animation and swaps the
 * label.
 */
package comm.cchong.Measure.bloodpressure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.VideoHelpActivity;

public class BloodPressureBTFixActivity extends CCSupportNetworkActivity implements OnClickListener {

    public Button btn_stop_measure;
    public TextView tv_connect_state, tv_turgoscope_power, tv_heart;
    public View imgAnim;
    public Animation operatingAnim;

    /**
     * Overwritten from the intent in onCreate before initView runs and before any click can reach
     * dealStopMeasureBtn.
     */
    public boolean mbFix = true;
    public boolean mbGoDataList = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blood_pressuare_bt_fix);
        initData();
        // Read after setContentView but before the title branch below, which depends on the mode.
        mbFix = getIntent().getBooleanExtra("fixMode", true);
        mbGoDataList = getIntent().getBooleanExtra("goDataList", false);

        // Must run before setBluetooth, because startAnim uses imgAnim, which is looked up here.
        initView();
        setBluetooth();
        if (mbFix) {
            setTitle("血压校准");
            // The title is read when the button is tapped, after setTitle above, so the help
            // screen gets the calibration title plus a suffix under "z6" and the video URL under
            // "z5".
            getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV
                            .startActivity(BloodPressureBTFixActivity.this, VideoHelpActivity.class, new Object[]{
                                    "z5", "http://dl.media-host.example/video/bp_device.mp4",
                                    "z6", getTitle() + " - 使用帮助视频"});
                }
            });
        } else {
            setTitle(getString(R.string.cc_measure_bloodpress_title));
            getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Measurement mode opens a help page in a web view instead, passing
                            // "z666" as true and the page address under "z5".
                            NV.startActivity(BloodPressureBTFixActivity.this, CommonWebViewActivity40.class,
                                    "z666", true,
                                    "z5", "http://www.help-site.example/video/bp_device_help.htm");
                        }
                    }
            );
        }

    }

    private void initData() {

    }

    /**
     * Toggles by the current label. For example, in measurement mode a label equal to
     * stop_measurement resets the heart reading to "0", stops the animation and changes the label
     * to re_measurement. The next tap reverses all three. A label that matches neither string of
     * the active mode makes the tap do nothing.
     */
    private void dealStopMeasureBtn() {
        if (mbFix) {
            if (btn_stop_measure.getText().toString().equals(getResources().getString(R.string.stop_measurement_fix))) {
                tv_heart.setText("0");
                stopAnim();
                btn_stop_measure.setText(getResources().getString(R.string.re_measurement_fix));
            } else if (btn_stop_measure.getText().toString().equals(getResources().getString(R.string.re_measurement_fix))) {
                tv_heart.setText("0");
                startAnim();
                btn_stop_measure.setText(getResources().getString(R.string.stop_measurement_fix));
            }
        } else {
            if (btn_stop_measure.getText().toString().equals(getResources().getString(R.string.stop_measurement))) {
                tv_heart.setText("0");
                stopAnim();
                btn_stop_measure.setText(getResources().getString(R.string.re_measurement));
            } else if (btn_stop_measure.getText().toString().equals(getResources().getString(R.string.re_measurement))) {
                tv_heart.setText("0");
                startAnim();
                btn_stop_measure.setText(getResources().getString(R.string.stop_measurement));
            }
        }

    }

    /**
     * Starts only the animation, so the screen shows the measuring indicator as soon as it opens.
     */
    private void setBluetooth() {
        startAnim();
    }

    private void setPower(String total_power) {

        if (Integer.valueOf(total_power) > 3600) {
            tv_turgoscope_power.setText("剩余电量：" + total_power);
        } else {
            stopAnim();
            tv_turgoscope_power.setText("血压计电量不足,请及时充电");
        }

    }

    public TextView testResult;

    public void initView() {


        imgAnim = findViewById(R.id.imgAnim);

        tv_connect_state = (TextView) findViewById(R.id.tv_connect_state);
        tv_turgoscope_power = (TextView) findViewById(R.id.tv_turgoscope_power);
        tv_heart = (TextView) findViewById(R.id.tv_heart);
        btn_stop_measure = (Button) findViewById(R.id.btn_stop_measure);
        testResult = (TextView) findViewById(R.id.view_test_result);

        btn_stop_measure.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int intRequest, int intResult, Intent intent) {
        super.onActivityResult(intRequest, intResult, intent);

        // For request code 1, RESULT_OK restarts the animation and any other result closes the
        // screen. Other request codes are ignored here.
        if (intRequest == 1) {
            if (intResult == Activity.RESULT_OK) {
                startAnim();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop_measure:
                dealStopMeasureBtn();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the event. Other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始动画
     */
    public void startAnim() {

        // Loads a fresh animation on each call and replaces operatingAnim. Starting it on imgAnim
        // replaces any animation already running there.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imgAnim.startAnimation(operatingAnim);
    }

    /**
     * 停止动画
     */
    public void stopAnim() {

        // Stops the view's animation. operatingAnim keeps the last loaded instance until the next
        // startAnim.
        imgAnim.clearAnimation();
    }

}
