/*
 * Sends a GET that links a user id to a registration id and a device id, joining all three into
 * the query by concatenation.
 */
package app.coin.task;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class SyncRegIdRequest extends GetRequest{

	public String mUseID;
	
	public String mRegID;
	
	public String mDeviceID;

	public SyncRegIdRequest(String mUseID, String mRegID, String mDeviceID, BaseApiRequest.Callback callback) {
		super(callback);
		
		this.mUseID = mUseID;
		this.mRegID = mRegID;
		
		// A null device id becomes empty, so the query never ends in "device_id=null".
		this.mDeviceID = (mDeviceID==null)?"":mDeviceID;
	}

	@Override
	public String buildUrlQuery() {
		return "http://www.app-backend.example/api/do_v2.php?Action=syncRegID&user_id="+mUseID+"&reg_id="+mRegID+"&device_id="+mDeviceID;
	}

}
