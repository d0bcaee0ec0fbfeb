/*
 * Base for API requests sent with GET and no body parameters; subclasses supply the URL and result
 * handling.
 */
package app.network.request;

import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;

import app.media.upload.BaseApiRequest;

public abstract class GetRequest extends BaseApiRequest {
	public GetRequest(Callback callback) {
		super(callback);
	}

	@Override
	public G7HttpMethod getMethod() {
		return G7HttpMethod.GET;
	}

	@Override
	public String[] getPostData() {
		return null;
	}

}
