/*
 * Persistent CookieStore with the same storage layout as G7CookieStore and the same preferences
 * file name, so both classes read and write the same entries. It loads the file into a URI-to-list
 * map at construction and rewrites one entry per change. Its get matches scheme, host and path
 * together and returns the stored list itself. G7HttpRequest calls this class's getCookieStr
 * instead of G7CookieStore's on platform versions below GINGERBREAD; both static helpers read the
 * default CookieHandler's store.
 */
package comm.cchong.G7Annotation.Network.Http.HttpRequest;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;

import java.net.CookieHandler;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class G7CookieStore22 implements CookieStore
{
	// cookie 本地存储key
	public static final String COOKIE_FIELD = "g7_cookie_store";
	// 本地保存地址
	public final SharedPreferences mSpePreferences;
	// 内存保存地址
	public Map<URI, List<HttpCookie>> mMapCookies;

	/**
	 * Loads each stored entry whose key parses as a URI and whose value parses as a JSON array of
	 * cookie strings; an entry failing either parse is left out of memory but kept in the file.
	 */
	public G7CookieStore22(Context context)
	{
		mMapCookies = new HashMap<URI, List<HttpCookie>>();

		mSpePreferences = context.getSharedPreferences(COOKIE_FIELD, Context.MODE_PRIVATE);
		Map<String, ?> map = mSpePreferences.getAll();
		if (map == null)
			return;
		Set<String> states = map.keySet();
		for (String str : states)
		{
			String content = (String) map.get(str);
			List<HttpCookie> cookies = new ArrayList<HttpCookie>();
			try
			{
				URI uri = new URI(str);
				JSONArray arr = new JSONArray(content);
				for (int i = 0; i < arr.length(); i++)
				{
					List<HttpCookie> listCookies = HttpCookie.parse(arr.getString(i));
					cookies.addAll(listCookies);
				}
				mMapCookies.put(uri, cookies);
			}
			catch (JSONException e)
			{
			}
			catch (URISyntaxException e)
			{
			}
		}
	}

	// 获取cookie string
	public static String getCookieStr(String url)
	{
		try
		{
			URI uri = new URI(url);
			return getCookieStr(uri);
		}
		catch (URISyntaxException e)
		{
			// A malformed URL gives an empty string, which is sent as an empty Cookie header.
			return "";
		}
	}

	// 获取cookie
	public static String getCookieStr(URI uri)
	{
		StringBuilder sb = new StringBuilder();
		// The cast requires the default CookieHandler to be a CookieManager.
		CookieManager mMgr = (CookieManager) CookieHandler.getDefault();
		CookieStore mStore = mMgr.getCookieStore();
		for (URI cUri : mStore.getURIs())
		{
			// 相同主机存储cookie
			if (cUri.getHost().equals(uri.getHost()))
			{
				List<HttpCookie> cookies = mStore.get(cUri);
				for (HttpCookie httpCookie : cookies)
				{
					// Each cookie of each matching URI is appended as its toString text and a
					// semicolon, for example "sid=1;lang=en;"; matching is on host alone, so http
					// and https keys for a.com both count.
					sb.append(String.format("%s;", httpCookie.toString()));
				}
			}
		}
		return sb.toString();
	}

	// 同步cookie,可以通过这个方法，实现一个业务页面同步cookie之后，其他网页页面可以使用cookie
	public static void syncFromURIs(URI uriFrom, URI uriTo)
	{
		CookieManager mMgr = (CookieManager) CookieHandler.getDefault();
		CookieStore mStore = mMgr.getCookieStore();
		// Which cookies are copied depends on the default store's get; with this class that is an
		// exact scheme, host and path match.
		List<HttpCookie> cookies = mStore.get(uriFrom);
		for (HttpCookie httpCookie : cookies)
		{
			mStore.add(uriTo, httpCookie);
		}
	}

	@Override
	public void add(URI uri, HttpCookie cookie)
	{
		List<HttpCookie> cookies = mMapCookies.get(uri);
		if (cookies == null)
		{
			// The list is registered on the first cookie for a URI and reused by later adds under
			// that key.
			cookies = new ArrayList<HttpCookie>();
			mMapCookies.put(uri, cookies);
		}
		// A cookie with the same name, domain and path replaces the earlier one, both in memory
		// and on disk.
		cookies.remove(cookie);
		cookies.add(cookie);

		JSONArray arr = new JSONArray();
		for (HttpCookie c : cookies)
		{
			arr.put(c.toString());
		}
		// The whole list for the URI is written again with a synchronous commit.
		mSpePreferences.edit().putString(uri.toString(), arr.toString()).commit();
	}

	@Override
	public List<HttpCookie> get(URI uri)
	{
		String strUri = String.format("%s://%s%s", uri.getScheme(), uri.getHost(), uri.getPath());
		Set<URI> uris = mMapCookies.keySet();
		for (URI u : uris)
		{
			String str = String.format("%s://%s%s", u.getScheme(), u.getHost(), u.getPath());
			if (str.equals(strUri))
			{
				// Returns the list held in the map, so a caller that changes it changes memory
				// without touching the file.
				return mMapCookies.get(u);
			}
		}
		// No matching key gives an empty new list, never null.
		return new ArrayList<HttpCookie>();
	}

	@Override
	public List<HttpCookie> getCookies()
	{
		Collection<List<HttpCookie>> list = mMapCookies.values();
		List<HttpCookie> ret = new ArrayList<HttpCookie>();
		for (List<HttpCookie> item : list)
		{
			ret.addAll(item);
		}
		return ret;
	}

	@Override
	public List<URI> getURIs()
	{
		Set<URI> ret = mMapCookies.keySet();
		return new ArrayList<URI>(ret);
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie)
	{
		boolean isSuccess = false;
		List<HttpCookie> list = mMapCookies.get(uri);
		if (list != null)
		{
			// False when the URI has no list or the cookie is absent, in which case nothing is
			// written.
			isSuccess = list.remove(cookie);
		}
		if (isSuccess)
		{
			JSONArray arr = new JSONArray();
			for (HttpCookie c : list)
			{
				arr.put(c.toString());
			}
			mSpePreferences.edit().putString(uri.toString(), arr.toString()).commit();
		}
		return isSuccess;
	}

	@Override
	public boolean removeAll()
	{
		SharedPreferences.Editor editor = mSpePreferences.edit();
		// Keys that only exist in the file, such as entries the constructor could not parse, are
		// not removed.
		Set<URI> uris = mMapCookies.keySet();
		for (URI uri : uris)
		{
			editor.remove(uri.toString());
		}
		editor.commit();
		mMapCookies.clear();
		// Always true.
		return true;
	}
}
