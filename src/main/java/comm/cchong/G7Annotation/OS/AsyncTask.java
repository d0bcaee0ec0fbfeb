/*
 * Runs doInBackground on an executor supplied by the caller, wrapped in a FutureTask, and posts
 * progress and the outcome to the main looper through one shared static Handler. onPreExecute runs
 * before the task is submitted. When the FutureTask finishes, its done hook delivers the result to
 * onCancelled or onPostExecute, depending on the volatile cancel flag.
 */
package comm.cchong.G7Annotation.OS;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Callable;

/**
 * A task run on a given executor, with its progress and result delivered on the main thread.
 * Unlike android.os.AsyncTask, publishProgress is public so a request can report its progress.
 */
public abstract class AsyncTask<Params, Progress, Result> {
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private volatile boolean mCancelled = false;
	private Future<?> mFuture;

	public void onPreExecute() {
	}

	public abstract Result doInBackground(Params... params);

	public void onProgressUpdate(Progress... values) {
	}

	public void onPostExecute(Result result) {
	}

	public void onCancelled(Result result) {
	}

	public boolean isCancelled() {
		return mCancelled;
	}

	public AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
		// Runs synchronously on whatever thread calls executeOnExecutor, which need not be the
		// main thread.
		onPreExecute();
		FutureTask<Result> future = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() {
				return doInBackground(params);
			}
		}) {
			@Override
			protected void done() {
				Result result = null;
				// A cancelled future would throw from get, so get is skipped and null is
				// delivered. An exception thrown by doInBackground is printed, and null goes to
				// onPostExecute.
				if (!isCancelled()) {
					try {
						result = get();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final Result delivered = result;
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						// The flag is read again on the main thread, so a cancel that arrives
						// after done but before this runnable runs still routes the result to
						// onCancelled.
						if (mCancelled) {
							onCancelled(delivered);
						} else {
							onPostExecute(delivered);
						}
					}
				});
			}
		};
		mFuture = future;
		executor.execute(future);
		return this;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled = true;
		// Returns false if executeOnExecutor was never called or the future has already completed,
		// but the flag is set in every case.
		return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
	}

	public void publishProgress(final Progress... values) {
		// Updates published after cancel are dropped; ones posted before it still reach
		// onProgressUpdate.
		if (mCancelled) {
			return;
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				onProgressUpdate(values);
			}
		});
	}
}
