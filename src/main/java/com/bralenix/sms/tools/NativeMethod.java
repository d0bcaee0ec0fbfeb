/*
 * Wraps the functions of the native library "ndktools" behind Java methods that build encrypted
 * request data for order checks and payments, and that return service URLs and names from native
 * code. The constructor loads the library, so an instance must exist before any native-backed
 * method is called. Each wrapper turns any Exception from its native call into an
 * IllegalArgumentException with a fixed message, and the original cause is not attached. Fixed
 * version strings, a payload string and a URL constant are held in Java and returned as they are.
 */
package com.bralenix.sms.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NativeMethod {

	public NativeMethod() {
		try {
			System.loadLibrary("ndktools");

		} catch (Exception e) {
			throw new IllegalArgumentException("load ndktools.so error");
		}

	}

	public static final String validCodeUrl = "http://pay.189store.com/Appstore/getValidCode";

	private static final String versionName = "1.0.0";

	private static final String versionCode = "3";

	private static final String placeholder = null;

	/**
	 * Turns bytes into lowercase hex with two characters per byte; masking with 0xFF keeps
	 * negative bytes from sign-extending, so byte -1 becomes 255 and "ff", and byte 0x0A becomes
	 * "a", padded to "0a".
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				sb.append("0").append(hex);
			} else {
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	/**
	 * Hashes the string's bytes in the platform default charset, so the same text can hash
	 * differently across charsets; the 20-byte SHA-1 digest comes back as 40 hex characters.
	 */
	private static String sha1(String data) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		md.update(data.getBytes());
		byte[] digest = md.digest();
		String result = bytesToHex(digest);
		return result;
	}

	/** 获得查询接口的加密数据 */
	public String getCheckRequestEncrypt(String AppVersion, String CPID,
			String CPkey, String IMSI, String IMEI, String ITEMID,
			String OrderID, String PackageName, String PhoneModel) {
		try {
			// The arguments go to native code unchanged and in this order.
			return getCheckEncrypt(AppVersion, CPID, CPkey, IMSI, IMEI, ITEMID,
					OrderID, PackageName, PhoneModel);
		} catch (Exception e) {
			throw new IllegalArgumentException("native getCheckRequestEncrypt error");
		}
	}
	
	/** 获得支付数据 */
	public String getPayRequestEncrypt(String txtOrderID,
			String txtCPID, String txtOrderName,
			String txtGoodsID, String txtOrderAmount,
			String txtOrderCurrencyType, String txtLoginName,
			String txtNotifyUrl, String txtPayType, String txtDisabledPayType,
			String txtPageUrl, String txtcallbackUrl) {
		
		try {
			// The twelve arguments are passed through in declaration order, so the native side
			// depends on that order.
			return getPayEnctypt(txtOrderID, txtCPID, txtOrderName, txtGoodsID,
					txtOrderAmount, txtOrderCurrencyType, txtLoginName, txtNotifyUrl, txtPayType, txtDisabledPayType,
					txtPageUrl, txtcallbackUrl);
		} catch (Exception e) {
			
			throw new IllegalArgumentException("native getPayRequestEncrypt error");
		}
	}
	

	/**
	 * 本地加密数据
	 */
	public String getDesiEncrypt2(String str) {
		try {
			// Delegates to the native routine; the returned string is whatever the native code
			// produces.
			return getDesiEncrypt(str);
		} catch (Exception e) {
			throw new IllegalArgumentException("native getDesiEncrypt error");
		}
	}
	
	/**
	 * 用 "+" 拼接参数
	 */
	public String joinParams(String AppKey, String PayType, int ReqTime) {
		// ReqTime is appended in decimal, so ("k", "2", 100) gives "k+2+100"; null strings appear
		// as "null".
		return AppKey + "+" + PayType + "+" + ReqTime;

	}

	/**
	 * Starts empty and holds whatever setPayload last stored, including null.
	 */
	private String payload = "";

	public void setPayload(String inPayload) {

		payload = inPayload;

	}

	/** 下订单接口路径 */
	public String getOrderRelationUrl() {
		String oderRelationUrl;
		try {
			oderRelationUrl = getOderRelationUrl();
		} catch (Exception e) {
			throw new IllegalArgumentException("native getOrderRelationUrl error");

		}
		// The log line is written only after the native call returns, because a failure leaves the
		// method at the throw.
		LogUtil.log("GCSDK", "getOrderRelationUrl");
		return oderRelationUrl;
	}

	public String getOrderMethodName() {
		String methodName;
		try {
			methodName = getMethodName();
		} catch (Exception e) {
			throw new IllegalArgumentException("native getOrderMethodName error");

		}
		LogUtil.log("GCSDK", "getOrderMethodName");
		return methodName;
	}

	public String getOrderNameSpace() {
		String nameSpace;
		try {
			nameSpace = getNameSpace();
		} catch (Exception e) {
			throw new IllegalArgumentException("native getOrderNameSpace error");

		}
		LogUtil.log("GCSDK", "getOrderNameSpace");
		return nameSpace;
	}

	/**
	 * web服务器地址
	 */
	public String getSecuritySdkUrl() {
		String securityUrl;
		try {
			securityUrl = getSecurityUrl();
		} catch (Exception e) {
			throw new IllegalArgumentException("native getSecuritySDKURL error");
		}
		// Logs a fixed "Security init" message rather than the method name.
		LogUtil.log("GCSDK", "Security init");
		return securityUrl;
	}

	public String getAppcheckUrl() {
		String postUrl;
		try {
			postUrl = getPostUrl();
		} catch (Exception e) {
			throw new IllegalArgumentException("native getAppcheckUrl error");
		}
		LogUtil.log("GCSDK", "getAppcheckUrl");
		return postUrl;
	}

	public String getValidCodeUrl() {
		return validCodeUrl;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getPayload() {
		return payload;
	}

	public String getPlaceholder() {
		// Returns the constant as it stands, which is null.
		return placeholder;
	}

	private native  String getAesiEncrypt(String str);
	private native String getDesiEncrypt(String str);

	private native String getCheckEncrypt(String AppVersion,
			String CPID, String CPkey, String IMSI, String IMEI, String ITEMID,
			String OrderID, String PackageName, String PhoneModel);
	
	private native String getPayEnctypt(String txtOrderID,
			String txtCPID, String txtOrderName,
			String txtGoodsID, String txtOrderAmount,
			String txtOrderCurrencyType, String txtLoginName,
			String txtNotifyUrl, String txtPayType, String txtDisabledPayType,
			String txtPageUrl, String txtcallbackUrl);

	private native String getOderRelationUrl();

	private native String getMethodName();

	private native String getNameSpace();

	private native String getSecurityUrl();

	private native String getPostUrl();

}
