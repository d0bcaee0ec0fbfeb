/*
 * Base for API requests sent with the DELETE method and no body parameters; subclasses supply the
 * URL and parsing.
 */
package app.network.request;

import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;

import app.media.upload.BaseApiRequest;

public abstract class DeleteRequest extends BaseApiRequest {
	public DeleteRequest(Callback callback) {
		super(callback);
	}

	@Override
	public G7HttpMethod getMethod() {
		return G7HttpMethod.DELETE;
	}

	@Override
	public String[] getPostData() {
		return null;
	}
}
