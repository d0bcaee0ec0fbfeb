/*
 * Request whose URL, HTTP method, body parameters, caching and result type are all set through its
 * constructors instead of subclassing. The shorter constructors chain down to the full one,
 * defaulting to GET, no parameters, forced loading and a cache duration of 0. The response is
 * parsed by reflection into a fresh instance of mResultClazz.
 */
package app.network.request;

import android.content.Context;

import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;

import app.media.upload.BaseApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericRequest extends BaseApiRequest {
	public String mURL;

	/**
	 * Must be a JSONableObject subclass with an accessible no-argument constructor; null means no
	 * parsed result.
	 */
	public Class<?> mResultClazz;

	/**
	 * Flat name/value array returned as post data; may be null.
	 */
	public String[] mParams;

	public G7HttpMethod mMethod = G7HttpMethod.GET;

	public int mCacheDuration = 0;

	public boolean mForceLoad = true;

	public GenericRequest(String url, Class<?> resultClazz, Callback callback) {
		this(url, resultClazz, G7HttpMethod.GET, callback);
	}

	public GenericRequest(String url, Class<?> resultClazz, G7HttpMethod method, Callback callback) {
		this(url, resultClazz, null, method, callback);
	}

	public GenericRequest(String url, Class<?> resultClazz, String[] params, G7HttpMethod method, Callback callback) {
		this(url, resultClazz, params, method, true, 0, callback);
	}

	public GenericRequest(String url, Class<?> resultClazz, String[] params, G7HttpMethod method, boolean forceLoad, int cacheDuration, Callback callback) {
		super(callback);
		this.mURL = url;
		this.mResultClazz = resultClazz;
		this.mParams = params;
		this.mMethod = method;
		this.mForceLoad = forceLoad;
		this.mCacheDuration = cacheDuration;
	}

	@Override
	public String buildUrlQuery() {
		return this.mURL;
	}

	@Override
	public String[] getPostData() {
		return this.mParams;
	}

	@Override
	public Result parseResponseString(Context con, String response) {
		if (this.mResultClazz == null) {
			return new Result(null);
		}

		// A class that cannot be instantiated, or reply text that is not a JSON object, is logged
		// and yields a Result holding null.
		try {
			JSONObject jsonObj = new JSONObject(response);
			JSONableObject obj = (JSONableObject) this.mResultClazz.newInstance();
			Result result = new Result(obj.fromJSONObject(jsonObj));
			return result;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new Result(null);
	}

	@Override
	public G7HttpMethod getMethod() {
		return this.mMethod;
	}

	@Override
	public int cacheDuration() {
		return this.mCacheDuration;
	}

	@Override
	public boolean forceLoad() {
		return this.mForceLoad;
	}

}
