/*
 * Base for HTTP API calls: subclasses give the URL query and key/value post data, and this class
 * builds the full URL and form body, parses JSON replies into a Result, and turns failures into
 * RequestException. RequestManager sets the context before sending. requestResultReturned then
 * decides success by status code, and onRequestReturn hands the outcome to every registered
 * Callback. Each failure also advances ServerConfig's host counter.
 */
package app.media.upload;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequest;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequestCallback;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.ReqAttr;
import comm.cchong.G7Annotation.Utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@ReqAttr(charset="utf-8")
public abstract class BaseApiRequest extends G7HttpRequest implements G7HttpRequestCallback {
	
	public static interface Callback {
		public void operationExecutedSuccess(BaseApiRequest request, Result obj);
		
		public void operationExecutedFailed(BaseApiRequest request, Exception e);
	}
	
	/**
	 * Holds the parsed reply: one object from prepareResultObject for a JSON object, a List of
	 * them for a JSON array, or null.
	 */
	public static class Result {
		public Object data;
				
		public Result(Object obj) {
			this.data = obj;
		}
		
		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}
	}
	
	/**
	 * httpCode is the reply status, or 504 where a failure of another type was replaced.
	 */
	public static class RequestException extends Exception {
		public static final long serialVersionUID = 8516962562905040046L;
		public final int httpCode;
		public final String errorMsg;
		
		public RequestException(int httpCode, String errorMsg) {
			this.httpCode = httpCode;
			this.errorMsg = errorMsg;
		}
		
		public int getHttpCode() {
			return this.httpCode;
		}
		
		@Override
		public String toString() {
			return this.errorMsg;
		}
	}
	
	/**
	 * Set by RequestManager.sendOperation; getUrl, stat info and the error paths all read it, so
	 * it must be set before the request runs.
	 */
	public Context context;
	
	public FragmentActivity fragmentActivity;
	
	public ArrayList<Callback> callbacks;

    public final String Default_Error_Message = "Temporarily cannot access the server. Please retry";

    /**
     * When false, getUrl skips appendStatInfo entirely; needStatInfo gives subclasses a second way
     * to opt out.
     */
    public boolean mbAddStatInfo = true;
	
	public BaseApiRequest(Callback... callbacks) {
		super();
		this.callbacks = new ArrayList<Callback>();
		// Null or empty varargs leave the list empty, and then neither notify method calls anyone.
		if (callbacks != null && callbacks.length > 0) {
			this.callbacks.addAll(Arrays.asList(callbacks));
		}
	}
		
	public abstract String buildUrlQuery();
	public abstract String[] getPostData();
	
	public String getPostContentEncoding() {
		return "UTF-8";
	}
	
	public boolean needStatInfo() {
		return true;
	}

    public void setIsAddStatInfot(boolean bAddStatInfo) {
        mbAddStatInfo=bAddStatInfo;
    }

	public void appendStatInfo(StringBuilder sb) {
		// Nothing is added while ServerConfig cannot build the stat string.
		if (TextUtils.isEmpty(ServerConfig.getInstance(context).getStatInfo(context))) {
			return;
		}
		if (needStatInfo()) {
			// "h/api/x" becomes "h/api/x?app=..." while "h/api/x?id=3" becomes
			// "h/api/x?id=3&app=...".
			if (sb.toString().indexOf("?") < 0) {
				sb.append("?" + ServerConfig.getInstance(context).getStatInfo(context));
			} else {
				sb.append("&" + ServerConfig.getInstance(context).getStatInfo(context));
			}
		}
	}
	
	public String getRequestData() {
		StringBuilder sb = new StringBuilder();
		String[] postData = getPostData();
		if (postData == null) {
			return "";
		}
		String key = "";
		String value = "";
		// Entries are read as key, value pairs; a trailing key without a value is skipped because
		// the loop stops at length - 1, and pairs with an empty key or value are dropped, so
		// {"a","1","b","","c","x y"} gives "a=1&c=x+y".
		for (int i = 0; i < postData.length - 1; i = i + 2) {
			key = postData[i];
			value = postData[i+1];
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				continue;
			}
			try {
				value = URLEncoder.encode(value, getPostContentEncoding());
			} catch (UnsupportedEncodingException e) {
				// unsupported encoding: the value is sent unencoded
			}

            sb.append(String.format("&%s=%s", key, value, getPostContentEncoding()));
		}
		// Drops the leading "&" of the first pair.
		return sb.length() > 0 ? sb.substring(1) : "";
	}

	public String getServerAddress() {
		return ServerConfig.getInstance(context).onlineHost();
	}
	
	public String getUrl() {
		String url = buildUrlQuery();
		StringBuilder sb = new StringBuilder();
		// Queries that already start with "http" are full URLs; others get the configured host in
		// front.
		if (!url.startsWith("http")) {
			sb.append(getServerAddress());
		}
		sb.append(url);

        if (mbAddStatInfo) {
            appendStatInfo(sb);
        }
		return sb.toString();
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public FragmentActivity getFragmentActivity() {
		return fragmentActivity;
	}

	public void setFragmentActivity(FragmentActivity fragmentActivity) {
		this.fragmentActivity = fragmentActivity;
	}

	@Override
	public int getConnectionTimeout() {
		return ServerConfig.DownloadTimeOut; //connect timeout
	}
	
	public int getPriority() {
		return 0;
	}
		
	public void onRequestProgress(Integer... values) {
	}
	
	/**
	 * On success the data is the Result from parseContent; a failure of any other type becomes a
	 * RequestException with status 504 and the default network message.
	 */
	public void onRequestReturn(G7HttpResponse response) {
		if (response.isSuccess()) {
			notifyExecutedSuccess((Result) response.getData());
		} else {
			Exception exception = response.getException();
			if (!(exception instanceof RequestException)) {
				exception = new RequestException(504, context.getString(R.string.default_network_error));
			}
			notifyExecutedFailed(exception);
		}
	}
	
	public void onRequestCancelled(G7HttpResponse response) {
		
	}

    public JSONableObject prepareResultObject() {
        return null;
    }
	
	/**
	 * Returns null without a prepareResultObject, Result(null) for text that is not JSON, and null
	 * for a JSON scalar or a bad array; prepareResultObject is called again for each array
	 * element.
	 */
	public Result parseResponseString(Context context, String result) {
		if (prepareResultObject() == null) return null;
		JSONTokener jsonParser = new JSONTokener(result);
		Object o = null;
		try {
			o = jsonParser.nextValue();
		} catch (JSONException e) {
			e.printStackTrace();
			return new Result(null);
		}
		if (o instanceof JSONObject) {
			return new Result(prepareResultObject().fromJSONString(result));
		} else if (o instanceof JSONArray) {
			try {
				JSONArray jary = new JSONArray(result);
				List<Object> datas = new ArrayList<Object>();
				for (int i = 0; i < jary.length(); i++) {
					datas.add(prepareResultObject().fromJSONString(jary.getString(i)));
				}
				return new Result(datas);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	@Override
	public void requestResultReturned(G7HttpResponse response, int statusCode, String content) {
		try {
			// Errors from the superclass are only printed, so the success flag and exception below
			// are still set.
			super.requestResultReturned(response, statusCode, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 counts as success alongside every 2xx code: 204 succeeds, 302 and 404 fail.
		boolean isSuccess = statusCode == -1 || (statusCode >= 200 && statusCode < 300);
		response.setIsSuccess(isSuccess);
		if (!isSuccess) {
			Exception exception = parseExceptionContent(statusCode, content);
			response.setException(exception);
		}
	}
	
	/**
	 * Always returns a Result, whose data stays null when parsing gives nothing, since
	 * onRequestReturn casts to Result.
	 */
	public Object parseContent(String content) {
		Result result = new Result(null);
		Result parsedResult = parseResponseString(context, content);
		if (parsedResult != null)
			result.setData(parsedResult.getData());
		return result;
	}
	
	public Result testParseResult(Context context, String responseContent) {
		return parseResponseString(context, responseContent);
	}
	
	public Exception parseExceptionContent(int statusCode, String responseContent) {
		if (statusCode == 302) {
			String urlQuery = buildUrlQuery();
			if (urlQuery.startsWith("http")) {
			}
		}
		String errorMsg;
		try {
            JSONObject obj = new JSONObject(responseContent);
            // Uses the reply's "error_msg" field if present; on a missing field or any parse
            // error, the default network message.
            errorMsg = obj.optString("error_msg", context.getString(R.string.default_network_error));
		} catch (Exception e) {
			LogUtils.debug(e);
			errorMsg = context.getString(R.string.default_network_error);
		}
		return new RequestException(statusCode, errorMsg);
	}
	
	public void onRequestStart() {

	}
	
	public boolean forceLoad() {
		return true;
	}
	
	public int cacheDuration() {
		return 0;
	}
		
	public String cacheFileName() {
		return buildUrlQuery();
	}
	
	public void notifyExecutedSuccess(Result result) {
		if (callbacks.isEmpty()) {
			return;
		}
		// One throwing callback ends the loop, so later callbacks are not told; the error is only
		// logged.
		try {
			for (Callback callback : callbacks) {
				if (callback != null) {
					callback.operationExecutedSuccess(this, result);
				}
			}
		} catch (Exception e) {
			LogUtils.debug(e);
			e.printStackTrace();
		}
	}
	
	public void notifyExecutedFailed(Exception e) {
        // Runs before the empty check, so every failure advances the host counter even with no
        // callbacks.
        ServerConfig.chooseNextHost();
		if (callbacks.isEmpty()) {
			return;
		}
		// Callbacks see only RequestException; null or other types become status 504.
		if (e == null || !(e instanceof RequestException)) {
			e = new RequestException(504, context.getString(R.string.default_network_error));
		}
		try {
			for (Callback callback : callbacks) {
				if (callback != null) {
					callback.operationExecutedFailed(this, e);
				}
			}
		} catch (Exception e2) {
			LogUtils.debug(e2);
		}
	}
	
	public int sendOperation(RequestManager requestManager) {
		if (requestManager != null) {
			return requestManager.sendOperation(this);
		}
		return -1;
	}
	
}
