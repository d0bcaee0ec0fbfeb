/*
 * Holds one process-wide Context in a static field; context() returns null until setContext runs,
 * and isBackground always returns true.
 */
package app.util.core;

import android.content.Context;

public class AppContext {
    public static Context sContext;

    public static Context context() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static boolean isBackground() {
        return true;
    }
}
