/*
 * Delivers Handler messages to a listener that is only weakly referenced, so a pending message
 * does not keep the listener alive.
 */
package app.core.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    public interface MessageListener {
        void handleMsg(Message msg);
    }

    /**
     * The listener must be strongly held elsewhere; once it is collected, later messages are
     * dropped without notice.
     */
    public final WeakReference<MessageListener> mRef;

    public WeakHandler(MessageListener listener) {
        mRef = new WeakReference<>(listener);
    }

    public WeakHandler(Looper looper, MessageListener listener) {
        super(looper);
        mRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message message) {
        MessageListener listener = mRef.get();
        // Both a collected listener and a null message skip delivery instead of throwing.
        if (listener != null && message != null) {
            listener.handleMsg(message);
        }
    }
}
