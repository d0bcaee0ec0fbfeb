/*
 * Keeps a file-backed cache of response strings keyed by the MD5 of a request string, each saved
 * as a serialized CacheItem with its own lifetime in seconds. setCachePath must run first: it
 * creates the directory and deletes files last modified more than seven days ago. The read and
 * write methods throw CachePathNotSetException while the path is empty. The file name is the path
 * joined directly to the hash, so the path needs a trailing separator for files to land inside the
 * directory.
 */
package comm.cchong.G7Annotation.Network.Http.HttpRequest;

import android.text.TextUtils;

import comm.cchong.G7Annotation.Utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class RequestCacheManager {

	public static class CachePathNotSetException extends Exception {
		@Override
		public String toString() {
			return "You need to set cache path before using RequestCacheManager!";
		}

		public static final long serialVersionUID = 533876430286521403L;
	}

	public static class CacheItem implements Serializable {
		public String mResponse;
		public int mCacheDuration;

		public static CacheItem cacheItem(int cache_duration, String response) {
			CacheItem item = new CacheItem();
			item.mCacheDuration = cache_duration;
			item.mResponse = response;
			return item;
		}

		public static final long serialVersionUID = 8080497660535451452L;
	}

	public static void setCachePath(String path) {
		sCachePath = path;
		File f = new File(path);
		if (!f.exists())
			f.mkdirs();
		// drop cache files older than the maximum cache duration
		long spDurationLimit = VALUE_MAX_CACHE_DURATION * 1000L;
		long spDurationNow = System.currentTimeMillis();
		// Cutoff timestamp: now minus 604,800,000 ms, so only files modified within the last seven
		// days survive.
		long spDuration = spDurationNow - spDurationLimit;
		File[] files = f.listFiles();
		if (files == null)
			return;
		for (File spFile : files) {
			long spFileDuration = spFile.lastModified();
			if (spFileDuration < spDuration) {
				spFile.delete();
			}
		}
	}

	/**
	 * 60*60*24*7 = 604,800 seconds.
	 */
	public static final int VALUE_MAX_CACHE_DURATION = 60 * 60 * 24 * 7; // seconds
																			// in
																			// 7
																			// days

	public static String sCachePath = "";

	/**
	 * Returns the exception rather than throwing it, so callers write "throw
	 * throwCachePathNotSetException()".
	 */
	public static CachePathNotSetException throwCachePathNotSetException() {
		return new CachePathNotSetException();
	}

	public static String getRequestCache(String str) throws CachePathNotSetException {
		if (TextUtils.isEmpty(sCachePath)) {
			throw throwCachePathNotSetException();
		}

		String filePath = sCachePath + StringUtils.md5(str);
		File fileIn = new File(filePath);

		if (!fileIn.exists()) {
			return null;
		}

		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			fis = new FileInputStream(fileIn);
			ois = new ObjectInputStream(fis);
			CacheItem item = (CacheItem) ois.readObject();
			// Age in whole seconds from the file's modification time. Integer division truncates,
			// so with a duration of 300 the entry is still returned at 300.9 seconds and is a miss
			// from 301 seconds on.
			long duration = (System.currentTimeMillis() - fileIn.lastModified()) / 1000;
			if (duration < item.mCacheDuration) {
				return item.mResponse;
			}
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached after read or class errors, so a failed read counts as a cache miss.
		return null;
	}

	public static boolean updateRequestCache(String str, String response, int cache_duration) throws CachePathNotSetException {
		if (TextUtils.isEmpty(sCachePath)) {
			throw throwCachePathNotSetException();
		}

		String filePath = sCachePath + StringUtils.md5(str);

		// A null or empty response writes nothing, leaves any existing file untouched and returns
		// false.
		if (!TextUtils.isEmpty(response)) {

			FileOutputStream fos = null;
			ObjectOutputStream oos = null;

			try {
				// Opening the stream overwrites any earlier file and resets its modification time,
				// which restarts the entry's age.
				fos = new FileOutputStream(filePath);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(CacheItem.cacheItem(cache_duration, response));
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (oos != null) {
						oos.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		return false;
	}

}
