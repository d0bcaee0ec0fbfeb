/*
 * Posts the app's package name to a version-check endpoint and parses the JSON reply into a
 * VersionInfo describing the latest version, update link and forced-update fields.
 */
package app.network.request;

import android.content.Context;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

/**
 * API 升级服务
 */
public class CheckVersionRequest extends PostRequest {
	public class VersionInfo extends JSONableObject {
		@JSONDict(key = "latest_version")
		public String latest_version;

		@JSONDict(key = "update_url")
		public String update_url;

		@JSONDict(key = "update_packetname")
		public String update_packetname;

		@JSONDict(key = "force_update")
		public boolean force_update = false;

		@JSONDict(key = "force_version")
		public String force_version;

		@JSONDict(key = "status")
		public String status;

		@JSONDict(key = "msg")
		public String msg;
	}

	public String phone;

	public CheckVersionRequest(Callback callback) {
		super(callback);
	}

	@Override
	public String buildUrlQuery() {
		return "http://www.service.example/api/do_version.php?Action=CheckVersion_v2";
	}

	@Override
	public String[] getPostData() {
		// Name/value pairs flattened into one array: the key package_name followed by the running
		// app's package name.
		return new String[] { "package_name", BloodApp.getInstance().getPackageName() };
	}

	@Override
	public Result parseResponseString(Context con, String response) {
		VersionInfo info = new VersionInfo();
		// The VersionInfo returned by fromJSONString becomes the result.
		return new Result(info.fromJSONString(response));
	}
}
