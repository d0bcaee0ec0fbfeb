/*
 * Maps URL strings to Activity classes and starts those activities from a URL. explorePackage
 * reads the URLRegister annotation on each class that NV lists and passes it to registerURL, which
 * fills the shared static sURLMap with lowercased keys. Every start method normalizes the URL,
 * looks up the class and has NV build the Intent. An empty, unparsable or unregistered URL makes
 * the start methods return without doing anything.
 */
package comm.cchong.G7Annotation.Navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import comm.cchong.G7Annotation.Utils.LogUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

@Deprecated
public class AN {
	public static final String NAV_FROM = "an_from";

	/**
	 * Keys are lowercased with the default locale, and registering the same URL again replaces the
	 * earlier class.
	 */
	public static Map<String, Class<?>> sURLMap = new TreeMap<String, Class<?>>();

	public static void explorePackage(Context context) {
		Collection<Class<?>> activities = NV.getActivities(context);
		for (Class<?> clazz : activities) {
			URLRegister urlRegister = clazz.getAnnotation(URLRegister.class);
			if (urlRegister != null) {
				String url = urlRegister.url();
				if (!TextUtils.isEmpty(url)) {
					registerURL(url, clazz);
				}
			}
		}
	}

	public static Class<?> getClazzFromUrl(String surl) {
		surl = normalizeUrl(surl);
		if (TextUtils.isEmpty(surl)) {
			return null;
		}
		if (!sURLMap.containsKey(surl.toLowerCase(Locale.getDefault()))) {
			return null;
		}
		return sURLMap.get(surl);
	}

	public static Intent getIntentFromURL(Context ctx, String url, Object... args) {
		Class<?> clazz = getClazzFromUrl(normalizeUrl(url));
		if (clazz != null && Activity.class.isAssignableFrom(clazz)) {
			return NV.buildIntent(ctx, clazz, args);
		}
		return null;
	}

	public static String normalizeUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		url = url.toLowerCase(Locale.getDefault());

		try {
			URI uri = new URI(url);
			return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void startActivity(Context ctx, String url, Object... params) {
		Intent intent = getIntentFromURL(ctx, url, params);
		if (intent == null) {
			return;
		}
		ctx.startActivity(intent);
	}

	public static void startActivityWithFlags(Context ctx, String url, int flags, Object... params) {
		Intent intent = getIntentFromURL(ctx, url, params);
		if (intent == null) {
			return;
		}
		// setFlags replaces, rather than adds to, any flags the built Intent already carries.
		intent.setFlags(flags);
		ctx.startActivity(intent);
	}

	public static void startActivityForResult(Context ctx, String url, int requestCode, Object... params) {
		Intent intent = getIntentFromURL(ctx, url, params);
		if (intent == null) {
			return;
		}
		// requestCode is used only when the Context is an Activity; any other Context starts the
		// Intent plainly and gets no result back.
		if (ctx instanceof Activity) {
			Activity activity = (Activity) ctx;
			activity.startActivityForResult(intent, requestCode);
		} else {
			ctx.startActivity(intent);
		}
	}

	public static void registerURL(String url, Class<?> clazz) {
		if (!Activity.class.isAssignableFrom(clazz)) {
			return;
		}
		try {
			// only registers urls that parse as a URI
			new URI(url);
			LogUtils.debug("register " + clazz + ", " + url);
			sURLMap.put(url.toLowerCase(Locale.getDefault()), clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startActivity(Fragment f, String url, Object... args) {
		Intent intent = getIntentFromURL(f.getActivity(), url, args);
		if (intent == null) {
			return;
		}
		f.startActivity(intent);
	}

	public static void startActivityWithFlags(Fragment f, String url, int flags, Object... params) {
		Intent intent = getIntentFromURL(f.getActivity(), url, params);
		if (intent == null) {
			return;
		}
		intent.setFlags(flags);
		f.startActivity(intent);
	}

	public static void startActivityForResult(Fragment f, String url, int requestCode, Object... params) {
		Intent intent = getIntentFromURL(f.getActivity(), url, params);
		if (intent == null) {
			return;
		}
		f.startActivityForResult(intent, requestCode);
	}
}
