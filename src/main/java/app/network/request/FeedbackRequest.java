/*
 * Sends user feedback with a POST whose fields all travel in the query string; the post data is an
 * empty array and the response is not parsed into a result.
 */
package app.network.request;

import android.content.Context;

import java.net.URLEncoder;

/**
 * 意见反馈
 */
public class FeedbackRequest extends PostRequest {
	public String content;
	public String version;
	public String score;
	public String deviceId;
	public String username;
	public FeedbackRequest(String content, String version, String score, String username, Callback callback) {
		super(callback);
		// Encoded once here with the platform default charset, so buildUrlQuery appends it
		// unchanged.
		this.content = URLEncoder.encode(content);
		this.version = version;
		this.score = score;
		this.username = username;
	}

	@Override
	public String[] getPostData() {
		return new String[0];
	}

	@Override
	public Result parseResponseString(Context con, String response) {
		return null;
	}

	@Override
	public String buildUrlQuery() {
		StringBuilder query = new StringBuilder();
		query.append("http://www.service.example/api/feedback.php?content=");
		query.append(content);
		query.append("&version=");
		// String.valueOf turns a null version into the text null before encoding.
		query.append(URLEncoder.encode(String.valueOf(version)));
		query.append("&score=");
		query.append(score);
		query.append("&username=");
		query.append(URLEncoder.encode(String.valueOf(username)));
		return query.toString();
	}

}
