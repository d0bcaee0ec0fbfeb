package app.common.device.helper;

import android.content.Context;

/**
 * Reads the device's advertising id (OAID) for the ad SDK.
 *
 * Stand-in for the helper over the MSA OAID SDK (com.bun.miitmdid), which is not available here:
 * it answers as that SDK does on a device without OAID support, with an empty id, so callers keep
 * no OAID and the ad SDK is set up without one.
 */
public class DeviceIdHelper {

	public interface IdsListener {
		void onIdsValid(String oaid);
	}

	public Context mContext;

	public DeviceIdHelper(Context context) {
		mContext = context;
	}

	public void getDeviceIds(IdsListener listener) {
		if (listener != null) {
			listener.onIdsValid("");
		}
	}
}
