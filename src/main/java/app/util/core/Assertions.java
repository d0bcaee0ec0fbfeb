/*
 * Throws AndroidRuntimeException when a condition is false, with "Assert Exception" as message
 * when none or an empty one is given; both assertError overloads always throw.
 */
package app.util.core;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;

public class Assertions {
    public static void assertError(){
        assertError(null);
    }
    public static void assertTrue(boolean condition){
        assertTrue(condition, null);
    }
    public static void assertError(String message){
        assertTrue(false, message);
    }
    public static void assertTrue(boolean condition, String message){
        if (!condition){
            if (TextUtils.isEmpty(message)){
                message = "Assert Exception";
            }
            throw new AndroidRuntimeException(message);
        }
    }
}
