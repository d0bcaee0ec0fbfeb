/*
 * Answers which distribution channel the build belongs to by comparing ServerConfig.Vendor against
 * fixed channel names.
 */
package app.common.helper;

import android.content.Context;

import app.media.upload.ServerConfig;
import comm.cchong.BloodAssistant.R;

public class VendorChecker {

	/**
	 * Matches against the no_software_vendors string array ignoring case; true on the first hit,
	 * false when the array is empty or nothing matches.
	 */
	public static boolean isNoSoftVendor(Context context) {
		String[] NO_SOFT_VENDORS = context.getResources().getStringArray(R.array.no_software_vendors);
		String current_vendor = ServerConfig.Vendor;

		for (String string : NO_SOFT_VENDORS) {
			if (string.equalsIgnoreCase(current_vendor)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isVendor360(Context context) {
		// Exact, case-sensitive comparison; calling equals on ServerConfig.Vendor requires it to
		// be non-null, unlike the isNoSoftVendor loop.
		return ServerConfig.Vendor.equals("cn_360");
	}

	public static boolean isVendor91(Context context) {
		return ServerConfig.Vendor.equals("cn_91");
	}

	public static boolean isVendorHuawei(Context context) {
		return ServerConfig.Vendor.equals("zhihuiyun");
	}

	public static boolean isVendorQQYYB(Context context) {
		return ServerConfig.Vendor.equals("yingyongbao");
	}

	public static boolean isVendorVivo(Context context) {
		return ServerConfig.Vendor.equals("vivo");
	}

	public static boolean isVendor_Anzhi(Context context) {
		return ServerConfig.Vendor.equals("anzhi");
	}

	public static boolean isVendor_Baidu(Context context) {
		return ServerConfig.Vendor.equals("baidu");
	}

	public static boolean isShowAdclose(Context context) {
		// The ad-close option is tied to the vivo channel alone.
		return isVendorVivo(context);
	}

	public static boolean isVendor_Meizu(Context context) {
		return ServerConfig.Vendor.equals("meizu");
	}

	public static boolean isVendor_Oppo(Context context) {
		return ServerConfig.Vendor.equals("oppo");
	}

	public static boolean isVendor_Vivo(Context context) {
		// Same test as isVendorVivo.
		return ServerConfig.Vendor.equals("vivo");
	}

	public static boolean isVendor_Xiaomi(Context context) {
		return ServerConfig.Vendor.equals("xiaomi");
	}

}
