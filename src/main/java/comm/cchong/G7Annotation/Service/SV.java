/*
 * Keeps a static registry from lower-cased id strings to Service classes and turns ids into
 * Intents for starting, stopping and binding those services. The registry is filled either by
 * registerURL directly or by explorePackage, which scans the services declared for the package and
 * registers each class carrying a ServiceRegister annotation with a non-empty id. getIntentFromId
 * looks an id up and builds the Intent through IntentBuilder. startService, stopService and
 * bindService all go through it and do nothing when no Intent comes back, so registration must run
 * before any of them can succeed.
 */
package comm.cchong.G7Annotation.Service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import comm.cchong.G7Annotation.Utils.IntentBuilder;

import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SV {
	/**
	 * registerURL stores keys lower-cased in the default locale; getIntentFromId lower-cases the
	 * id the same way before lookup.
	 */
	public static Map<String, Class<?>> sServiceMap = new TreeMap<String, Class<?>>();
	
	/**
	 * BIND_AUTO_CREATE creates the service if it is not already running; an unknown id leaves conn
	 * unbound and never called back.
	 */
	public static void bindService(Context context, String id, ServiceConnection conn, Object... params) {
		Intent intent = getIntentFromId(context, id, params);
		if (intent != null) {
			context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
	}
	
	public static void explorePackage(Context packageContext) {
		PackageManager pm = packageContext.getPackageManager();
		try {
			// Get the package details including the services declared in this package.
			PackageInfo packageInfo = pm.getPackageInfo(packageContext.getPackageName(), PackageManager.GET_SERVICES);
			ServiceInfo services[] = packageInfo.services;
			// iterate through the declared services
			for (ServiceInfo service : services) {
				String className = service.name;  // get the class name from the manifest
				try {
					// look up the ServiceRegister annotation on the class
					Class<?> candidateClass = Class.forName(className);
					ServiceRegister serviceRegisterAn = candidateClass.getAnnotation(ServiceRegister.class);
					if (serviceRegisterAn != null) {
						String id = serviceRegisterAn.id();
						// Annotations with an empty id are ignored, so the class stays
						// unregistered.
						if (!TextUtils.isEmpty(id)) {
							registerURL(id, candidateClass);
						}
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static String getFullNameFromId(Context context, String id) {
		Class<?> clazz = sServiceMap.get(id);
		return clazz.getName();
	}
	
	public static Intent getIntentFromId(Context context, String id, Object... params) {
		// Lower-cases the same way registerURL does, so "Pedometer" and "pedometer" find the same
		// entry; an unknown id or a non-Service class yields null.
		Class<?> clazz = sServiceMap.get(id.toLowerCase(Locale.getDefault()));
		if (clazz == null || !Service.class.isAssignableFrom(clazz)) {
			return null;
		}
		return IntentBuilder.buildIntent(context, clazz, params);
	}
	
	public static boolean isServiceRunning(Context context, String fullClassName) {
		if ("".equals(fullClassName) || fullClassName == null) {
			return false;
		}
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 30 running services, so a matching service beyond that count is
		// reported as not running.
		java.util.List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(30);

		for (int i = 0; i < runningServiceInfos.size(); i++) {
			if (runningServiceInfos.get(i).service.getClassName().toString().equals(fullClassName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param uriPattern the same as startService("host://path") call
	 * just put an ServiceRegister annotation ahead your class to assign the "id" string
	 */
	public static void registerURL(String uriPattern, Class<?> serviceClazz) {
		// Non-Service classes are dropped silently.
		if (!Service.class.isAssignableFrom(serviceClazz)) {
			return;
		}
		try {
			// The URI is built only to check the syntax; an id that is not a valid URI, such as
			// one containing a space, throws, skips the put and is never registered.
			@SuppressWarnings("unused")
			URI uri = new URI(uriPattern);
			sServiceMap.put(uriPattern.toLowerCase(Locale.getDefault()), serviceClazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void startService(Context context, String id, Object... params) {
		// Only "pedometer" is checked first, so it is not started again while running; every other
		// id goes straight to startService.
		if ("pedometer".equals(id)) {
			if (isServiceRunning(context, getFullNameFromId(context, id))) {
				return;
			}
		}
		Intent intent = getIntentFromId(context, id, params);
		if (intent != null) {
			context.startService(intent);
		}
	}
	
	public static void stopService(Context context, String id) {
		// Stopping builds the Intent without extras.
		Intent intent = getIntentFromId(context, id);
		if (intent != null) {
			context.stopService(intent);
		}
	}
}
