/*
 * Android Handler that holds its Context only through a weak reference; the second constructor
 * binds it to a given Looper instead of the current thread's.
 */
package app.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class ContextHandler extends Handler {
	public WeakReference<Context> mContext;
	public ContextHandler(Context context) {
		mContext = new WeakReference<Context>(context);
	}
	public ContextHandler(Context context, Looper looper) {
		super(looper);
		mContext = new WeakReference<Context>(context);
	}
}
