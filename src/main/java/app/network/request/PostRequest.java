/*
 * Base for API requests sent with POST; subclasses supply the URL, post data and response parsing.
 */
package app.network.request;

import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;

import app.media.upload.BaseApiRequest;

public abstract class PostRequest extends BaseApiRequest {
	public PostRequest(Callback callback) {
		super(callback);
	}

	@Override
	public G7HttpMethod getMethod() {
		return G7HttpMethod.POST;
	}

}
