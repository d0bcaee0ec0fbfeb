/*
 * Timer task that holds the activity, screen metrics, margin and view, and on each tick posts a
 * new FloatCoinMove through runOnUiThread, because Timer ticks run on a background thread.
 */
package app.ad;

import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.TimerTask;

public final class FloatCoinTask extends TimerTask {
    public final FragmentActivity activity;
    public final DisplayMetrics metrics;
    public final int margin;
    public final View view;

    public FloatCoinTask(FragmentActivity activity, DisplayMetrics dm, int margin, View view) {
        this.activity = activity;
        this.metrics = dm;
        this.margin = margin;
        this.view = view;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new FloatCoinMove(this));
    }
}
