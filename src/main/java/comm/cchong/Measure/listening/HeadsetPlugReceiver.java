/*
 * Forwards a broadcast's integer "state" extra to the Handler given to setSendHandler as an
 * inverted message code: state 0 posts what=1, state 1 posts what=0, and any other value or a
 * missing extra posts nothing.
 */
package comm.cchong.Measure.listening;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class HeadsetPlugReceiver extends BroadcastReceiver {
	public static final String TAG = "HeadsetPlugReceiver";
	public Handler sendHandler;



	public Handler getSendHandler() {
		return sendHandler;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
		// setSendHandler must run before a broadcast carrying a state of 0 or 1 arrives. Each
		// branch builds its own Message, because a Message cannot be sent twice.
		if (intent.hasExtra("state")){
			if (intent.getIntExtra("state", 0)==0){

				Message msg = new Message();
				msg.what = 1;
				sendHandler.sendMessage(msg);

			}else if(intent.getIntExtra("state",0)==1){

				Message msg = new Message();
				msg.what = 0;
				sendHandler.sendMessage(msg);

			}
		}
    }

	public void setSendHandler(Handler sendHandler) {
		this.sendHandler = sendHandler;
	}
}
