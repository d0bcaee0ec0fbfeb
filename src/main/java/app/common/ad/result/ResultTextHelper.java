/*
 * Turns a lung volume in ml into a level from 0 to 4 by comparing it against LEVEL_BOUNDS, then
 * returns a random comment from the string array for that level.
 */
package app.common.ad.result;

import android.content.Context;

import comm.cchong.BloodAssistant.R;

import java.util.Random;

/**
 * 肺活量结果的评语：按肺活量（毫升）分五档，每档随机取一句。
 */
public class ResultTextHelper {

    /**
     * Upper bounds (ml) of the first four levels; above the last is the fifth.
     */
    public static final int[] LEVEL_BOUNDS = {1500, 2500, 3500, 4500};

    /**
     * The first bound above ml gives the level: 1200 gives 0, 1500 gives 1, 4499 gives 3.
     */
    public static int getLevel(int ml) {
        for (int i = 0; i < LEVEL_BOUNDS.length; i++) {
            if (ml < LEVEL_BOUNDS[i]) {
                return i;
            }
        }
        // Values at or above the last bound, such as 5000, get the fifth level, 4.
        return LEVEL_BOUNDS.length;
    }

    public static String getRandomStringByLevel(Context context, int ml) {
        // Needs one array per level, in level order: four bounds make five levels.
        int[] arrays = {R.array.cc_lungs_result_level_1, R.array.cc_lungs_result_level_2,
                R.array.cc_lungs_result_level_3, R.array.cc_lungs_result_level_4,
                R.array.cc_lungs_result_level_5};
        String[] texts = context.getResources().getStringArray(arrays[getLevel(ml)]);
        // Each array needs at least one string, since nextInt(0) throws.
        return texts[new Random().nextInt(texts.length)];
    }
}
