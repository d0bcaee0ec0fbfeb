/*
 * Tracks launch counts and one-time prompts in shared preferences, keyed per app version, and
 * decides when share, rating, news-guide, privacy and permission prompts appear. appLaunched
 * advances the "p3" launch counter that shouldShowShare and shouldRate test, and rated records the
 * rating in "p5" and "p4". For isRPCUser users, a version change resets the counter and the rating
 * flag, so rating can be offered again per version. Permission prompts keep a separate status and
 * call counter per activity class name.
 */
package app.lock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.core.common.AppVersion;

public class AppUsageTracker {


    /**
     * Call once per launch; the counter it advances drives shouldShowShare and shouldRate.
     */
    public static void appLaunched(Context context) {
        int times = PreferenceUtils.get(context.getApplicationContext(), "p3", 0);
        if (BloodApp.getInstance().isRPCUser()) {
            String lastversion = PreferenceUtils.get(context.getApplicationContext(), "p4", "0");
            PreferenceUtils.get(context.getApplicationContext(), "p5", false);

            PreferenceUtils.set(context.getApplicationContext(), "p3", times + 1);
            // Stored "p4" defaults to "0", so a first launch also takes this branch; the counter
            // then ends at 0 and "p5" returns to false.
            if (!lastversion.equals(AppVersion.getAppVersion())) {
                PreferenceUtils.set(context.getApplicationContext(), "p3", 0, "p4", AppVersion.getAppVersion(), "p5", false);
                PreferenceUtils.set(context.getApplicationContext(), "p33", true);
            } else {
                PreferenceUtils.set(context.getApplicationContext(), "p3", (times + 1));
            }
        } else {
            PreferenceUtils.set(context.getApplicationContext(), "p3", (times + 1));
        }
    }

    public static boolean shouldShowShare(Context context) {
        int times = PreferenceUtils.get(context.getApplicationContext(), "p3", 0);
        if (BloodApp.getInstance().isRPCUser()) {
            // Counts 10, 110, 210 return true for isRPCUser users; for others 10, 410, 810.
            return times % 100 == 10;
        } else {
            return times % 400 == 10;
        }
    }

    /**
     * Reads "p5" (set by rated) and the "p3" launch counter written by appLaunched.
     */
    public static boolean shouldRate(Context context) {
        boolean everdisplayed = PreferenceUtils.get(context.getApplicationContext(), "p5", false);
        int times = PreferenceUtils.get(context.getApplicationContext(), "p3", 0);
        if (BloodApp.getInstance().isRPCUser()) {
            if (!everdisplayed) {
                // Only an exact count of 4 qualifies, so each version gets at most one chance
                // until the counter resets.
                return times == 4;
            }
            return false;
        } else {
            if (everdisplayed) {
                // After rating, non-isRPCUser users are asked again at 3, 3003, 6003; before
                // rating at 3, 43, 83.
                return times % 3000 == 3;
            }
            return times % 40 == 3;
        }
    }

    public static void rated(Context context) {
        // Writes both key/value pairs in one call, marking rated for the current version.
        PreferenceUtils.set(context.getApplicationContext(), "p5", true, "p4", AppVersion.getAppVersion());
    }

    public static void cancel(Context context) {

    }

    public static boolean shouldInitRemind(Context context) {
        String version = PreferenceUtils.get(context.getApplicationContext(), "version_remind", "");
        // A stored value of only spaces counts as unset, so the reminder is initialised again.
        return TextUtils.isEmpty(version) || TextUtils.isEmpty(version.trim());
    }

    public static void updateRemindVersion(Context context) {
        PreferenceUtils.set(context.getApplicationContext(), "version_remind", AppVersion.getAppVersion());
    }

    public static void updateShowNewsGuide(Context context) {
        PreferenceUtils.set(context.getApplicationContext(), "news_guide", AppVersion.getAppVersion());
    }

    /**
     * True when the stored version is blank or differs from the current one; an empty stored value
     * differs too, so a first run shows the guide.
     */
    public static boolean shouldShowNewsGuide(Context context) {
        if (context == null) {
            return false;
        }

        String version = PreferenceUtils.get(context.getApplicationContext(), "news_guide", "");
        if (!TextUtils.isEmpty(version)) {
            version = version.trim();
            if (TextUtils.isEmpty(version)) {
                return true;
            }
        }
        return !AppVersion.getAppVersion().equals(version);
    }


    public static void setHadReadPrivacy(Context context) {
        PreferenceUtils.set(context.getApplicationContext(), "read_privacy", AppVersion.getAppVersion());
    }

    /**
     * Any stored value hides the prompt regardless of which version wrote it; only an empty value
     * shows it.
     */
    public static boolean shouldShowPrivacy(Context context) {
        if (context == null) {
            return false;
        }

        String version = PreferenceUtils.get(context.getApplicationContext(), "read_privacy", "");
        if (TextUtils.isEmpty(version)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Throttles a permission prompt per activity class: the call counter is tested before it is
     * incremented, so with frequence 3 the first, fourth and seventh calls pass the time test.
     */
    public static boolean shouldShowRequestPermission(Activity activity, int frequence) {
        // Returns false without touching the counter for a null activity or a non-positive
        // frequence, which also avoids a modulo by zero.
        if (activity == null || frequence <= 0) {
            return false;
        }
        boolean validTime = false;
        boolean should = false;

        String activityName = activity.toString();
        // With the default Object.toString form, "pkg.MainActivity@1a2b" yields "MainActivity".
        activityName = activityName.substring(activityName.lastIndexOf(".") + 1, activityName.indexOf("@"));
        String key = "rp_" + AppVersion.getShortAppCode() + "_" + activityName;
        String keytime = key + "_time";

        String status = PreferenceUtils.get(activity.getApplicationContext(), key, "");
        int times = PreferenceUtils.get(activity.getApplicationContext(), keytime, 0);
        validTime = ((times % frequence) == 0);
        // The counter advances on every call past the guard, including ones that return false.
        PreferenceUtils.set(activity.getApplicationContext(), keytime, times + 1);
        if (!validTime) {
            return false;
        } else {
            // Passing calls still need no recorded status, or a recorded "skip" or "reject"; any
            // other stored status suppresses the prompt.
            should = TextUtils.isEmpty(status) || status.equals("skip") || status.equals("reject");
        }
        return should;
    }

    public static void setHadRequestPermission(Activity activity, String status) {
        String activityName = activity.toString();
        activityName = activityName.substring(activityName.lastIndexOf(".") + 1, activityName.indexOf("@"));
        String key = "rp_" + AppVersion.getShortAppCode() + "_" + activityName;
        // Writes to the same key that shouldShowRequestPermission reads as the status.
        PreferenceUtils.set(activity.getApplicationContext(), key, status);
    }

    /**
     * Returns the call counter stored under the "_time" key, not the status string.
     */
    public static int getHadRequestPermission(Activity activity) {
        String activityName = activity.toString();
        activityName = activityName.substring(activityName.lastIndexOf(".") + 1, activityName.indexOf("@"));
        String key = "rp_" + AppVersion.getShortAppCode() + "_" + activityName;
        key = key + "_time";
        int times = PreferenceUtils.get(activity.getApplicationContext(), key, 0);
        return times;
    }
}
