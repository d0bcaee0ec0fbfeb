/*
 * Stores every preference as a string, either in the default SharedPreferences or in a named
 * private file. It reads values back by calling the static valueOf(String) of the default value's
 * class. Setters take alternating key and value arguments, write each one's toString, and commit
 * before returning. All methods are static synchronized, so calls are serialized on the class
 * lock.
 */
package comm.cchong.G7Annotation.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
	public synchronized static <T> T get(Context ctx, String key, T defVal) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		return get(pref, key, defVal);
	}
	public synchronized static <T> T getFrom(Context ctx, String prefName, String key, T defVal) {
		SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return get(pref, key, defVal);
	}
	public synchronized static String getPreference(Context ctx,String key){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		// A missing key reads as the empty string.
		String value = pref.getString(key, "");
		return value;
	}
	public synchronized static void remove(Context ctx, String key) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		// commit writes synchronously before returning.
		pref.edit().remove(key).commit();
	}
	public synchronized static void set(Context ctx, Object... objs) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		set(pref, objs);
	}
	public synchronized static void setPreference(Context ctx,String key,String value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		pref.edit().putString(key, value).commit();
	}
	public synchronized static void setTo(Context ctx, String prefName, Object... objs) {
		SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		set(pref, objs);
	}
	public synchronized static <T> T get(SharedPreferences pref, String key, T defVal) {
		Object ret = null;
		// defVal is dereferenced, so it must be non-null; its string form is what a missing key
		// reads as.
		String val = pref.getString(key, defVal.toString());
		try {
			// With an Integer default and a stored "42", Integer.valueOf("42") gives 42; if the
			// class has no valueOf(String) or parsing throws, the raw string is returned instead.
			ret = ReflectUtils.invokeStaticMethod(defVal.getClass(),
												  "valueOf", 
												  new Class[] {String.class}, 
												  new Object[] {val});
		} catch (Exception e) {
			ret = val;
		}
		
		// The cast is unchecked, so a mismatched type only shows up where the caller uses the
		// result.
		return (T)ret;
	}
	
	public synchronized static void set(SharedPreferences pref, Object... objs) {
		// Needs a non-empty, even count, such as set(pref, "count", 3).
		if (objs.length == 0 || (objs.length % 2 != 0)) {
			throw new RuntimeException("params need key value pairs");
		}
		
		SharedPreferences.Editor editor = pref.edit();
		for (int i = 0; i < objs.length -1; i += 2) {
			// Both key and value are stored through toString, so 3 is saved as "3".
			editor.putString(objs[i].toString(), objs[i + 1].toString());
		}
		editor.commit();
	}
}
