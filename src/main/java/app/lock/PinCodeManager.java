/*
 * Decides when the PIN unlock screen should appear, using static state shared across the app.
 * activate and deactivate record when the app returns from and goes to the background, and
 * needCheckPinCode demands the PIN when forced or when the gap exceeds one minute. The PIN itself
 * is loaded from and saved to private shared preferences and cached in static fields.
 */
package app.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PinCodeManager {

	// 应用从后台恢复时间
	public static long lastActivateTime = 0;
	// 应用退到后台时间
	public static long lastDeactivateTime = 0;
	// 是否需要返回到首页
	public static boolean returnToHome = false;
	// 是否触发解锁界面
	public static boolean triggered = true;
	// 是否需要强制验证
	public static boolean forceCheckPin = true;

	/**
	 * Example: deactivate at 10,000 ms and activate at 75,000 ms gives a 65,000 ms gap, above
	 * 60,000, so the PIN is required.
	 */
	public static boolean needCheckPinCode(Context context) {
		if(isPinCodeEnabled(context)){
			// While a return to home is pending, no check is requested even if forced.
			if (returnToHome) {
				return false;
			}
			if (forceCheckPin || (lastActivateTime - lastDeactivateTime) > 1000 * 60) {
				triggered = true;
			} else {
				triggered = false;
			}
			return triggered;
		}
		return false;
	}

	public static boolean needReturnToHome() {
		return returnToHome;
	}

	public static void setNeedReturnToHome(boolean _returnToHome) {
		returnToHome = _returnToHome;
	}
	
	public static void checkedPinCode() {
		triggered = false;
	}

	public static void activate() {
		lastActivateTime = System.currentTimeMillis();
	}
	//将后台与恢复时间都设为当前时间，使下一次检查不因超时而触发PIN校验
	public static void skipOnce(){
		deactivate();
		activate();
	}
	public static void deactivate() {
		lastDeactivateTime = System.currentTimeMillis();
	}

	public static void enableForceCheckPin(){
		forceCheckPin = true;
	}

	public static void disableForceCheckPin(){
		forceCheckPin = false;
	}

	public static final String PREF_NAME = "pinCode";
	public static SharedPreferences preference;
	public static String pinCode;

	/**
	 * Loads preferences and the PIN once; later changes reach the cache only through setPinCode.
	 */
	public static boolean isPinCodeEnabled(Context context) {
		if (preference == null) {
			preference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			pinCode = preference.getString("pinCode", "");
		}
		return !TextUtils.isEmpty(pinCode);
	}

	public static boolean checkPinCode(String userPinCode) {
		// Compares against the cached pinCode, so isPinCodeEnabled or setPinCode must run first or
		// every attempt fails.
		if (TextUtils.isEmpty(userPinCode) || !userPinCode.equals(pinCode)) {
			return false;
		}
		triggered = false;
		// A correct PIN also clears the forced check, so later checks depend only on the
		// background gap.
		forceCheckPin = false;
		return true;
	}

	public static void setPinCode(Context context, String userPinCode) {
		// Null is stored as the empty string, which turns the PIN off for isPinCodeEnabled.
		if(userPinCode == null) {
			userPinCode = "";
		}

		if (preference == null) {
			preference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		pinCode = userPinCode;
		// commit writes synchronously, so the saved PIN is on disk when this returns.
		preference.edit().putString("pinCode", pinCode).commit();
		triggered = false;
	}
}
