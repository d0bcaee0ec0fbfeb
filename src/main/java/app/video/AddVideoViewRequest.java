/*
 * Sends a GET that records one view of the video with the given id; the class supplies only the
 * URL query.
 */
package app.video;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class AddVideoViewRequest extends GetRequest {

	public int mID;

	public AddVideoViewRequest(int id, final BaseApiRequest.Callback callback) {
		super(callback);

		mID = id;
	}

	@Override
	public String buildUrlQuery() {
		String url = "http://www.health-forum.example/api/do_bbs.php?Action=" + "addVideoView";
		url += "&video_id=";
		url += mID;
		return url;
	}
}
