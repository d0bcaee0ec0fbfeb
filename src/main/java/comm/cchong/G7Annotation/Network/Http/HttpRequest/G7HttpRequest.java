/*
 * Base for one HTTP exchange over HttpURLConnection: subclasses supply the URL, the parser for the
 * reply and whether to bypass the cache, and may override the body, content type, timeout and
 * cookie handling. execute opens the connection, sets headers through setRequestProperty, writes a
 * body for POST or PUT or else connects, passes any Set-Cookie values to updateCookie, then reads
 * the body or the error body. Unless cancel was called meanwhile, it records content and status
 * and lets requestResultReturned mark success and parse. Any exception is caught and stored on the
 * returned G7HttpResponse, so execute itself does not throw. The method and charset come from the
 * ReqAttr annotation on the runtime class.
 */
package comm.cchong.G7Annotation.Network.Http.HttpRequest;

import android.os.Build;
import android.text.TextUtils;

import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;
import comm.cchong.G7Annotation.OS.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

// 协议头部注解
@ReqAttr(charset = "utf-8")
public abstract class G7HttpRequest
{
	/**
	 * Set by cancel and read once per line in readInputStream and once after reading in execute.
	 */
	public boolean mCanceled = false;
	/**
	 * Optional task that receives read progress percentages; null disables progress reporting.
	 */
	public AsyncTask<Void, Integer, G7HttpResponse> mTask;

	public G7HttpRequest() {}
	
	public void setTask(AsyncTask<Void, Integer, G7HttpResponse> task) {
		mTask = task;
	}
	
	public boolean isCanceled() {
		return mCanceled;
	}
	
	public void cancel() {
		mCanceled = true;
	}
	
	public int getConnectionTimeout() {
		// Connect timeout in milliseconds, as passed to setConnectTimeout.
		return 3000;
	}

	/**
	 * 解析返回字符串
	 * 
	 * @param content
	 * @return
	 */
	public abstract Object parseContent(String content);

	/**
	 * 设置请求数据
	 * 
	 * @return 请求数据
	 */
	public String getRequestData() {
		return "";
	}

	/**
	 * 获取URL
	 * 
	 * @return URL
	 */
	public abstract String getUrl();

	/**
	 * 是否强制加载服务器网页
	 * 
	 * @return
	 */
	public abstract boolean forceLoad();

	/**
	 * 获取HTTP METHOD(POST、GET 、PUT、DELETE)
	 * 
	 * @return HTTP 请求方式
	 */
	public G7HttpMethod getMethod() {
		// Read from the runtime class's ReqAttr annotation, so getClass must see one.
		return getClass().getAnnotation(ReqAttr.class)
				.method();
	}

	/**
	 * 获取缓存的本地文件名
	 * 
	 * @return 缓存的本地文件名
	 */
	public String cacheFileName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * 获取请求的内容类型
	 * 
	 * @return
	 */
	public String getContentType() {
		return "application/x-www-form-urlencoded";
	}

	/**
	 * 获取请求类型
	 * 
	 * @return
	 */
	public String getRequestMethod() {
		G7HttpMethod method = getMethod();
		if (method == G7HttpMethod.POST)
			return "POST";
		if (method == G7HttpMethod.DELETE)
			return "DELETE";
		if (method == G7HttpMethod.PUT)
			return "PUT";
		// Any other method value falls back to GET.
		return "GET";
	}

	/**
	 * 重定向
	 * 
	 * @return true（重定向）false（不重定向）
	 */
	public boolean followRedirects() {
		return false;
	}

	/**
	 * 获取httpRequest
	 * 
	 * @return httpRequest
	 * @throws IOException
	 */
	public HttpUriRequest obtainUriRequest() throws IOException {
		// Default gives null; execute never calls this.
		return null;
	}

	/**
	 * 处理cookie
	 * 
	 * @param cookies
	 */
	public void updateCookie(List<String> cookies) {
	}

	/**
	 * 处理http 头
	 * 
	 * @param conn
	 * @throws ProtocolException
	 */
	public void setRequestProperty(HttpURLConnection conn)
			throws ProtocolException {
		String cookie = "";
		// Below GINGERBREAD the header comes from G7CookieStore22's helper, otherwise from
		// G7CookieStore's; both read the default CookieHandler's store.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
		{
			cookie = G7CookieStore22.getCookieStr(getUrl());
		}
		else
		{
			cookie = G7CookieStore.getCookieStr(getUrl());
		}
		conn.setRequestProperty("Cookie", cookie.toString());
		conn.setRequestProperty("Content-Type", getContentType());
		// 设置超时时间
		conn.setConnectTimeout(getConnectionTimeout());
		conn.setRequestMethod(getRequestMethod());
		// forceLoad true turns caching off for this connection.
		conn.setUseCaches(!forceLoad());
		conn.setInstanceFollowRedirects(followRedirects());
	}

	/**
	 * 是否写输出
	 * 
	 * @return isNeedWriteOutput(True、False)
	 */
	public boolean needWriteOutput() {
		// GET and DELETE never send a body, and POST or PUT send one only when getRequestData is
		// non-empty.
		if ((getMethod() == G7HttpMethod.POST) || (getMethod() == G7HttpMethod.PUT))
		{
			if (!TextUtils.isEmpty(getRequestData()))
				return true;
		}
		return false;
	}

	/**
	 * 写Out流
	 * 
	 * @param out
	 * @throws IOException
	 */
	public void writeOutputStream(OutputStream out) throws IOException {
		// The body is encoded in the ReqAttr charset, for example UTF-8 by default.
		String charset = getClass().getAnnotation(ReqAttr.class).charset();
		out.write(getRequestData().getBytes(charset));
		out.flush();
	}

	/**
	 * 读取InputStream
	 */
	public String readInputStream(int size, String charset, InputStream stream) throws IOException
	{
		if (stream == null)
			return "";

		// The reader decodes with the platform default charset; the charset argument only counts
		// bytes for progress.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder sb = new StringBuilder();

		try
		{
			String temp;
			// readLine drops line terminators, so a body "a\nb" is returned as "ab".
			while ((temp = reader.readLine()) != null)
			{
				if (isCanceled())
				{
					// A cancelled read returns an empty string instead of the partial text.
					sb = new StringBuilder();
					break;
				}

				sb.append(temp);
				if ((null != mTask) && (size > -1))
				{
					// Progress is bytes read so far times 100 over the Content-Length: with size
					// 2000 and 500 bytes read it publishes 25; size -1, meaning unknown length,
					// skips reporting.
					int percent = (sb.toString().getBytes(charset).length * 100)
							/ size;
					mTask.publishProgress(percent);
				}
			}
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch (IOException e)
			{
			}
		}

		return sb.toString();
	}

	public void requestResultReturned(G7HttpResponse response, int responseCode, String content)
	{
		// Success is set whatever the status code; only non-empty content is handed to
		// parseContent.
		response.setIsSuccess(true);
		if (!TextUtils.isEmpty(content))
		{
			Object data = parseContent(content);
			response.setData(data);
		}
	}

	@SuppressWarnings("deprecation")
	public G7HttpResponse execute()
	{
		HttpURLConnection conn = null;
		InputStream isline = null;
		OutputStream outline = null;
		G7HttpResponse response = new G7HttpResponse();
		try
		{
			URL url = new URL(getUrl());
			conn = (HttpURLConnection) url.openConnection();
			setRequestProperty(conn);
			conn.setDoInput(true);
			
			if (needWriteOutput()) {
				conn.setDoOutput(true);
				// Getting the output stream opens the connection, so no separate connect call is
				// made on this path.
				outline = conn.getOutputStream();
				writeOutputStream(outline);
			} else {
				conn.connect();
			}

			Map<String, List<String>> mapHeader = conn.getHeaderFields();
			if (mapHeader != null)
			{
				List<String> cookie = mapHeader.get("Set-Cookie");
				if ((cookie != null) && (cookie.size() > 0))
				{
					updateCookie(cookie);
				}

				// On older platforms the response headers are handed to the default CookieHandler
				// here; a bad URL or storage failure is ignored.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
				{
					try
					{
						CookieHandler.getDefault().put(new URI(getUrl()), mapHeader);
					}
					catch (URISyntaxException | IOException e)
					{
					}
				}
			}

			try
			{
				isline = conn.getInputStream();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// getInputStream throws for error statuses such as 404, so the error body is read
				// instead; a null error stream yields empty content.
				isline = conn.getErrorStream();
			}
			
			int size = conn.getContentLength();
			String encoding = getClass().getAnnotation(ReqAttr.class).charset();
			// Uses the ReqAttr charset; Content-Encoding names a compression, not a charset.
			String content = readInputStream(size, encoding, isline);
			
			if (!this.isCanceled()) {
				
				response.setContent(content);
				
				int code = 401;  // Unauthorized
				try { 
					// If the status cannot be read, 401 is recorded.
					code = conn.getResponseCode(); 
				} 
				catch (IOException e) {
				}
				
				response.setHttpCode(code);
				requestResultReturned(response, code, content);
			}
			
			conn.disconnect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			response.setException(e);
		}
		finally
		{
			if (isline != null)
			{
				try
				{
					isline.close();
				}
				catch (IOException e)
				{
				}
			}
			if (outline != null)
			{
				try
				{
					outline.close();
				}
				catch (IOException e)
				{
				}
			}
			if (conn != null)
			{
				conn.disconnect();
			}
		}

		return response;
	}
}
