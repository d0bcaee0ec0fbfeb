/*
 * Gathers device details into an encrypted payload, and supplies the endpoint path, a request
 * manager and a flag taken from a build resource; sendDeviceInfo itself does nothing. getParam
 * fills a DeviceInfoPayload from android.os.Build fields and DeviceInfo accessors, turns it into a
 * string with toString and passes that string to CryptoUtil.encrypt.
 */
package app.core.common;

import android.content.Context;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.RequestManager;
import app.common.helper.CryptoUtil;
import app.common.helper.DeviceInfo;

public class DeviceInfoReporter {
	public static final String DEVICE_INFO_SEND = "deviceinfosend";
	
	public static void sendDeviceInfo(Context context) {
		// Reporting is disabled.
	}
	
	public static String getParam(Context context) {
		// Fetched through getInstance on each call, and every value below is read again each time.
		DeviceInfo di = DeviceInfo.getInstance(context);
		DeviceInfoPayload payload = new DeviceInfoPayload();
		payload.board = android.os.Build.BOARD;
		payload.brand = android.os.Build.BRAND;
		payload.display = android.os.Build.DISPLAY;
		payload.fingerprint = android.os.Build.FINGERPRINT;
		payload.hardware = android.os.Build.HARDWARE;
		payload.host = android.os.Build.HOST;
		payload.model = android.os.Build.MODEL;
		payload.product = android.os.Build.PRODUCT;
		payload.manufacturer = android.os.Build.MANUFACTURER;
		// Build.VERSION.SDK is the API level as a string, so it fits the String field directly.
		payload.sdk = android.os.Build.VERSION.SDK;
		payload.release = android.os.Build.VERSION.RELEASE;
		payload.clientId = di.getClientId();
		payload.imei = di.getDeviceId();
		payload.network = di.getConnectionType();
		payload.operator = di.getImsi();
		payload.resolution = di.getScreenResolution();
		payload.packages = di.getPackages();
		// Concatenating with an empty string turns the getScreenDensity result into text for the
		// String field.
		payload.density = di.getScreenDensity()+"";
		return CryptoUtil.encrypt(payload.toString());
	}
	
	public static RequestManager getScheduler(Context context) {
	    // Returns a new RequestManager on every call; nothing is cached.
	    return new RequestManager(context);
	}
	
	public static boolean hasSend(Context context) {
	    // True exactly when the on_test boolean resource is false.
	    return !context.getResources().getBoolean(R.bool.on_test);
	}
	
	public static String getUrl() {
	    // A path only; the host is not part of it.
	    return "/api/android/device_info/";
	}
	
	/**
	 * Each JSONDict key gives the field's name in the serialised form, and here every key equals
	 * its Java field name.
	 */
	public static class DeviceInfoPayload extends JSONableObject {
	    @JSONDict(key="board") public String board;
	    @JSONDict(key="brand") public String brand;
	    @JSONDict(key="display") public String display;
	    @JSONDict(key="fingerprint") public String fingerprint;
	    @JSONDict(key="hardware") public String hardware;
	    @JSONDict(key="host") public String host;
	    @JSONDict(key="model") public String model;
	    @JSONDict(key="product") public String product;
	    @JSONDict(key="release") public String release;
	    @JSONDict(key="sdk") public String sdk;
	    @JSONDict(key="device") public String device;
	    @JSONDict(key="manufacturer") public String manufacturer;
	    @JSONDict(key = "clientId") public String clientId;
	    @JSONDict(key = "imei") public String imei;

	    @JSONDict(key = "network") public String network;
	    @JSONDict(key = "operator") public String operator;
	    @JSONDict(key = "resolution") public String resolution;
	    @JSONDict(key = "packages") public String packages;
	    @JSONDict(key = "density") public String density;
	}
}
