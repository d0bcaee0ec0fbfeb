/*
 * Keeps a process-wide list of the Activity classes declared in the app's package, and builds or
 * starts Intents for them. On first use, getActivities fills sClazzQueue through explorePackage,
 * which also caches the main Activity's name. buildIntent passes the target through getRealClazz,
 * so an undeclared class can be replaced by a declared subclass, then hands the arguments to
 * IntentBuilder. The start methods differ only in whether they add flags, whether they expect a
 * result, and whether they start from a Context, an Activity or a Fragment.
 */
package comm.cchong.G7Annotation.Navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;

import comm.cchong.G7Annotation.Utils.IntentBuilder;
import comm.cchong.G7Annotation.Utils.LogUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NV {
    /**
     * Set by explorePackage; null until then, or when no activity in the package handles
     * ACTION_MAIN.
     */
    public static String sMainActivityName;
    public static final ConcurrentLinkedQueue<Class<?>> sClazzQueue = new ConcurrentLinkedQueue<Class<?>>();

    public static Intent buildIntent(Context ctx, Class<?> clazz, Object... args) {
        return IntentBuilder.buildIntent(ctx, getRealClazz(clazz), args);
    }

    /**
     * Appends to sClazzQueue without clearing it first, so a second call lists every class twice.
     * A class that fails to load is logged and skipped. An unknown package or a
     * NullPointerException is logged and ends the scan, keeping the classes added so far.
     */
    public static synchronized void explorePackage(Context ctx) {
        try {
            sMainActivityName = getMainActivityName(ctx);
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            for (ActivityInfo info : packageInfo.activities) {
                try {
                    Class<?> clazz = Class.forName(info.name);
                    LogUtils.debug("clazz name in nv " + clazz);
                    sClazzQueue.add(clazz);
                } catch (Exception e) {
                    LogUtils.debug(e);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.debug(e);
        } catch (NullPointerException e) {
            LogUtils.debug(e);
        }
    }

    /**
     * Scans only while the queue is empty, so a scan that found nothing is repeated on every call.
     * It shares the class lock with explorePackage, so two first callers do not both scan.
     */
    public static synchronized Collection<Class<?>> getActivities(Context ctx) {
        if (sClazzQueue.size() == 0) {
            explorePackage(ctx);
        }
        return sClazzQueue;
    }

    public static String getMainActivityName() {
        return sMainActivityName;
    }

    // Returns the class itself if declared, otherwise the first declared direct subclass of it.
    public static Class<?> getRealClazz(Class<?> clazz) {
        // Example: if only DetailActivity, a direct subclass of BaseActivity, is declared,
        // BaseActivity resolves to DetailActivity. An exact match wins even after a subclass has
        // been seen, and deeper subclasses are not considered.
        Class<?> subClazz = null;
        for (Class<?> clz : sClazzQueue) {
            if (clz.equals(clazz)) {
                return clazz;
            }

            if (null == subClazz && clz.getSuperclass().equals(clazz)) {
                subClazz = clz;
            }
        }

        return (subClazz == null ? clazz : subClazz);
    }

    public static void startActivity(Context ctx, Class<?> clazz, Object... params) {
        Intent intent = buildIntent(ctx, clazz, params);
        ctx.startActivity(intent);
    }

    public static void startActivityWithFlags(Context ctx, int flags, Class<?> clazz, Object... params) {
        Intent intent = buildIntent(ctx, clazz, params);
        intent.setFlags(flags);
        ctx.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, int requestCode, Class<?> clazz, Object... params) {
        Intent intent = buildIntent(activity, clazz, params);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultWithFlags(Activity activity, int requestCode, int flags, Class<?> clazz, Object... params) {
        Intent intent = buildIntent(activity, clazz, params);
        intent.setFlags(flags);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the first activity of this package whose resolved filter lists ACTION_MAIN, with no
     * category checked, or null if there is none.
     */
    public static synchronized String getMainActivityName(Context context) {
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent();

        intent.setPackage(context.getPackageName());
        intent.setAction(Intent.ACTION_MAIN);

        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

        for (ResolveInfo info : activities) {
            ActivityInfo activityInfo = info.activityInfo;
            IntentFilter intentFilter = info.filter;
            if (intentFilter != null && intentFilter.hasAction(Intent.ACTION_MAIN) && activityInfo.packageName.equals(context.getPackageName())) {
                return activityInfo.name;
            }
        }

        return null;
    }

    public static void startActivity(Fragment f, Class<?> clazz, Object... params) {
        Intent intent = buildIntent(f.getActivity(), clazz, params);
        f.startActivity(intent);
    }

    public static void startActivityForResult(Fragment f, int requestCode, Class<?> clazz, Object... params) {
        Intent intent = buildIntent(f.getActivity(), clazz, params);
        f.startActivityForResult(intent, requestCode);
    }

    public static void startActivityWithFlags(Fragment f, int flags, Class<?> clazz, Object... params) {
        Intent intent = buildIntent(f.getActivity(), clazz, params);
        intent.setFlags(flags);
        f.startActivity(intent);
    }

    public static void startActivityForResultWithFlags(Fragment f, int requestCode, int flags, Class<?> clazz, Object... params) {
        Intent intent = buildIntent(f.getActivity(), clazz, params);
        intent.setFlags(flags);
        f.startActivityForResult(intent, requestCode);
    }
}
