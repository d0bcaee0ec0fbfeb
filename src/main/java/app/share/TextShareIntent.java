package app.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Sends plain text to one app's share entry (the app's own ACTION_SEND activity).
 */
class TextShareIntent {

	static boolean isInstalled(Activity activity, String pkg) {
		try {
			activity.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Joins the non-empty parts with new lines.
	 */
	static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (TextUtils.isEmpty(p)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(p);
		}
		return sb.toString();
	}

	/**
	 * Returns false when the app is missing or refuses the intent.
	 */
	static boolean send(Activity activity, String pkg, String cls, String subject, String text) {
		if (!isInstalled(activity, pkg)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (TextUtils.isEmpty(cls)) {
			intent.setPackage(pkg);
		} else {
			intent.setClassName(pkg, cls);
		}
		if (!TextUtils.isEmpty(subject)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
