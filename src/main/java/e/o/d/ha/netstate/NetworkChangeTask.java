/*
 * Runnable that keeps a push receiver and a context and, when run, passes both to the receiver
 * class's static b method.
 */
package e.o.d.ha.netstate;

import android.content.Context;

import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

public class NetworkChangeTask implements Runnable {

    public final NetworkStatusReceiver receiver;
    public final Context context;

    public NetworkChangeTask(NetworkStatusReceiver networkStatusReceiver, Context context) {
        this.receiver = networkStatusReceiver;
        this.context = context;
    }

    @Override
    public void run() {
        NetworkStatusReceiver.b(receiver, context);
    }
}
