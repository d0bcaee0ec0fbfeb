/*
 * Moves the FloatCoinTask's view to a random point on screen with a 20 ms animation; it touches
 * the view, so it must run on the UI thread.
 */
package app.ad;

import java.util.Random;

public class FloatCoinMove implements Runnable {
    public final FloatCoinTask task;

    public FloatCoinMove(FloatCoinTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        Random random = new Random();

        // 在屏幕范围内随机选取新位置，纵向上下各留出 margin
        float randomWidth = random.nextFloat();
        int w = task.metrics.widthPixels;
        int margin = task.margin;

        float randomHeight = random.nextFloat();
        float y = margin + randomHeight * (task.metrics.heightPixels - task.margin * 2);

        // With width 1080 and margin 270, x falls in [0, 810) and y falls in [margin, height −
        // margin).
        task.view.animate().x(randomWidth * (w - margin)).y(y).setDuration(20).start();

    }
}
