/*
 * Runs HTTP requests on thread pools, one per priority level, and posts their progress and results
 * as callbacks to a Handler on the main looper. sendRequest wraps a G7HttpRequest in an AsyncTask,
 * links the task to the request, records it in mTasks under a new id and dispatches it to a pool.
 * cancelTask finds that id and cancels the task. The static sizes and the priority level are read
 * only when the singleton is built, so they must be set before the first getInstance call. The
 * constructor and the setters change process-wide defaults for cookies, keep-alive, user agent and
 * TLS.
 */
package comm.cchong.G7Annotation.Network.Http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;

import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7CookieStore;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7CookieStore22;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequest;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequestCallback;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;
import java.net.CookieManager;
import java.net.CookiePolicy;
import comm.cchong.G7Annotation.OS.AsyncTask;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class G7HttpClient {
	/**
	 * Priority is an index into mExecutors: 0 starts the search at the first pool, and
	 * MIN_PRIORITY (-1) is mapped to the last pool.
	 */
	public static final int MAX_PRIORITY = 0;
	public static final int MIN_PRIORITY = -1;
	public static final int DEF_PRIORITY_LEVEL = 3;
	public static final int DEF_CORE_POOL_SIZE = 2;
	public static final int DEF_MAX_POOL_SIZE = 2;
	public static int sPriorityLevel = DEF_PRIORITY_LEVEL;
	public static int sCorePoolSize = DEF_CORE_POOL_SIZE;
	public static int sMaxPoolSize = DEF_MAX_POOL_SIZE;
	public static G7HttpClient sHttpClient = null;
	public static Handler sHandler = null;

	public Context mContext;
	/**
	 * Static counter; each dispatch increments it and returns the new value as the task id.
	 */
	public static int TASK_ID;
	/**
	 * Pairs of task id and a weak reference to the task; an entry is removed when its task
	 * completes or is cancelled, or by cancelTask.
	 */
	public List<Pair<Integer, WeakReference<AsyncTask>>> mTasks;
	public ThreadPoolExecutor[] mExecutors = null;

	/**
	 * The Handler is bound to the main looper of the Context given on the first call, and later
	 * Contexts are ignored.
	 */
	public static G7HttpClient getInstance(Context context) {
		if (sHttpClient == null) {
			sHttpClient = new G7HttpClient(context);
			sHandler = new Handler(context.getMainLooper());
		}

		return sHttpClient;
	}

	public static void setCorePoolSize(int corePoolSize) {
		sCorePoolSize = corePoolSize;
	}

	public static void setMaxPoolSize(int maxPoolSize) {
		sMaxPoolSize = maxPoolSize;
	}

	public static void setPriorityLevel(int priorityLevel) {
		// Zero or negative levels are ignored, which keeps at least one pool.
		if (priorityLevel > 0) {
			sPriorityLevel = priorityLevel;
		}
	}

	public G7HttpClient(Context context) {
		mContext = context;
		mTasks = new ArrayList<Pair<Integer, WeakReference<AsyncTask>>>();
		mExecutors = new ThreadPoolExecutor[sPriorityLevel];
		for (int i = 0; i < mExecutors.length; i++) {
			// Each pool has an unbounded queue, so work beyond the busy threads waits there, and
			// idle threads above the core size end after 60 seconds.
			mExecutors[i] = new ThreadPoolExecutor(sCorePoolSize, sMaxPoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}

		// java.net.CookieManager only exists from Gingerbread on. The app's minimum release
		// (minSdkVersion 19) is above that, so the first branch never runs. CookieHandler.setDefault
		// is process-wide, so each new client replaces the handler.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			CookieHandler.setDefault(new CookieManager(new G7CookieStore22(context), CookiePolicy.ACCEPT_ALL));
		} else {
			CookieHandler.setDefault(new java.net.CookieManager(new G7CookieStore(context), java.net.CookiePolicy.ACCEPT_ALL));
		}
	}

	/**
	 * The hooks never run callbacks directly; each one posts every callback to sHandler.
	 */
	private AsyncTask obtainTask(final G7HttpRequest request, final G7HttpRequestCallback... callbacks) {
		return new AsyncTask<Object, Integer, G7HttpResponse>() {
			@Override
			public void onPreExecute() {
				for (final G7HttpRequestCallback callback : callbacks) {
					sHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onRequestStart();
						}
					});
				}
			}

			@Override
			public void onProgressUpdate(final Integer... params) {
				for (final G7HttpRequestCallback callback : callbacks) {
					sHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onRequestProgress(params);
						}
					});
				}
			}

			@Override
			public G7HttpResponse doInBackground(Object... nothing) {
				return request.execute();
			}

			@Override
			public void onCancelled(final G7HttpResponse response) {
				super.onPostExecute(response);

				request.cancel();

				removeSelfFromTasks();

				for (final G7HttpRequestCallback callback : callbacks) {
					sHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onRequestCancelled(response);
						}

					});
				}
			}

			@Override
			public void onPostExecute(final G7HttpResponse response) {
				super.onPostExecute(response);

				// For a cancelled request this returns early, so onRequestReturn is not posted and
				// the mTasks entry is not removed here.
				if (request.isCanceled())
					return;

				removeSelfFromTasks();

				for (final G7HttpRequestCallback callback : callbacks) {
					sHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onRequestReturn(response);
						}
					});
				}
			}

			// Finds this task's entry by identity and removes only the first match.
			public void removeSelfFromTasks() {
				for (Pair<Integer, WeakReference<AsyncTask>> criticalSection : mTasks) {
					AsyncTask task = criticalSection.second.get();
					if (task == this) {
						mTasks.remove(criticalSection);
						break;
					}
				}
			}
		};
	}

	// Runs on the first executor from the priority with a free thread, else on the one with the shortest queue.
	private int dispatchRequest(AsyncTask task, int priority) {
		mTasks.add(new Pair<Integer, WeakReference<AsyncTask>>(++TASK_ID, new WeakReference<AsyncTask>(task)));
		int minTaskExecutorId = 0;
		int minTaskNumber = -1;
		// Example with 3 pools and sMaxPoolSize 2: priority 1 tries pool 1, then pool 2. If both
		// have 2 active threads and queues of 4 and 1, the task goes to pool 2. A priority at or
		// above the pool count skips the loop and uses pool 0.
		priority = -1 == priority ? mExecutors.length - 1 : priority;
		for (int i = priority; i < mExecutors.length; i++) {
			ThreadPoolExecutor executor = mExecutors[i];
			if (executor.getActiveCount() < sMaxPoolSize) {
				task.executeOnExecutor(executor);
				return TASK_ID;
			} else {
				int wattingCount = executor.getQueue().size();
				if (minTaskNumber < 0 || wattingCount < minTaskNumber) {
					minTaskNumber = wattingCount;
					minTaskExecutorId = i;
				}
			}
		}
		ThreadPoolExecutor executor = mExecutors[minTaskExecutorId];
		task.executeOnExecutor(executor);
		return TASK_ID;
	}

	public void cancelTask(int id) {
		for (Pair<Integer, WeakReference<AsyncTask>> criticalSection : mTasks) {
			// An id that is unknown or already removed has no effect.
			if (criticalSection.first != id)
				continue;

			AsyncTask task = criticalSection.second.get();
			if (task != null)
				task.cancel(true);

			mTasks.remove(criticalSection);

			break;
		}
	}

	public int sendRequest(G7HttpRequest request, G7HttpRequestCallback... callbacks) {
		return sendRequest(0, request, callbacks);
	}

	public int sendRequest(int priority, G7HttpRequest request, G7HttpRequestCallback... callbacks) {
		AsyncTask task = obtainTask(request, callbacks);
		request.setTask(task);
		return dispatchRequest(task, priority);
	}

	public void setUserAgent(String agent) {
		System.setProperty("http.agent", agent);
	}

	public void setSSLVerifier(HostnameVerifier verifier) {
		// This applies to every HttpsURLConnection in the process, not only to this client's
		// requests.
		HttpsURLConnection.setDefaultHostnameVerifier(verifier);
	}

	public void setSSLKeyStore(KeyStore keyStore) {
		// Any failure while building the factory is swallowed, leaving the previous default socket
		// factory in place.
		try {
			SSLSocketFactoryEx sslSocketFactoryEx = new SSLSocketFactoryEx(keyStore);

			HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactoryEx.getSSLSocketFactory());
		} catch (Exception e) {

		}
	}
}
