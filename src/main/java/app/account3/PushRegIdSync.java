/*
 * Sends the current user's push registration ID, stored under the regID preference, to the server
 * together with the device ID in a single request.
 */
package app.account3;

import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.common.helper.DeviceInfo;
import app.coin.task.SyncRegIdRequest;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;

public class PushRegIdSync {
    public static void trySyncMiRegID(Context c) {
        final String usr = BloodApp.getInstance().getCCUser().Username;
        final String regId = PreferenceUtils.get(c, "regID", "");
        final String imei = DeviceInfo.getInstance(c).getDeviceId();
        // TextUtils.isEmpty treats null and empty alike, so nothing is sent until both a username
        // and a stored regID exist. The device ID is not checked.
        if (TextUtils.isEmpty(usr) || TextUtils.isEmpty(regId)) {
            return;
        }
        
        RequestManager s=new RequestManager(c);
        // Both callbacks are empty, so success and failure are not handled here.
        ToastErrorListener cb=new ToastErrorListener(c) {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
			}
		};
        s.sendOperation(new SyncRegIdRequest(usr, regId, imei, cb));
    }
}
