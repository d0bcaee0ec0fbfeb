/*
 * Hosts a VisionValueFragment in the layout named by @ContentView. Every touch event is first
 * passed to the registered TouchListeners and then dispatched normally. The "finishFlg" extra,
 * true by default, tells the fragment not to show its own result and makes the activity close when
 * the fragment reports a result through the three-argument syncResult. The navigation button opens
 * VisionBasedActivity.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

import app.ads.ScoreSyncListener;

import app.core.ui.gesture.TouchListener;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_vision_value_direct)
public class VisionValueActivity extends CCSupportNetworkActivity {
    public boolean mbFinishSelf = true;
    public VisionValueFragment fragment;
    /**
     * The initial capacity of 10 is not a limit; the list grows as listeners register.
     */
    public ArrayList<TouchListener> onTouchListeners = new ArrayList<TouchListener>(10);

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Listeners are called in registration order and cannot consume the event, since it is
        // always passed on to super afterwards.
        for (TouchListener t : onTouchListeners) {
            t.onTouch(e);
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.cc_measure_vision_tab_2));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_shuoming), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VisionValueActivity.this, VisionBasedActivity.class);
                VisionValueActivity.this.startActivity(intent);
            }
        });
        // A missing extra counts as true, so by default the activity closes after a result.
        mbFinishSelf = this.getIntent().getBooleanExtra("finishFlg", true);

        fragment = (VisionValueFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setCb(new ScoreSyncListener() {
                           @Override
                           public void syncResult(int coin, int high, String message) {
                               // Only the three-argument callback closes the screen; the other two
                               // callbacks are no-ops.
                               if (mbFinishSelf) {
                                   VisionValueActivity.this.finish();
                               }
                           }

                           @Override
                           public void addScore(int coin) {

                           }

                           @Override
                           public void syncResult(int coin, int low, int high, int step, float distance, String message) {

                           }
                       }
        );
        if (mbFinishSelf) {
            // With self-finishing on, the fragment skips its own result display because the
            // activity closes right away.
            fragment.setMbShowResult(false);
        }
    }

    public void registerMyOnTouchListener(TouchListener mMyOnTouchListener) {
        // Duplicates are allowed, so a listener added twice is called twice per event; unregister
        // removes one occurrence at a time.
        onTouchListeners.add(mMyOnTouchListener);
    }

    public void unregisterMyOnTouchListener(TouchListener mMyOnTouchListener) {
        onTouchListeners.remove(mMyOnTouchListener);
    }

}
