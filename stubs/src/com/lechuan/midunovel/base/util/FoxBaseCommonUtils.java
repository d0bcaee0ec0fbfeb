/* Stand-in for the lechuan ad SDK's FoxBaseCommonUtils: only the empty-text check the app calls. */
package com.lechuan.midunovel.base.util;

public final class FoxBaseCommonUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
