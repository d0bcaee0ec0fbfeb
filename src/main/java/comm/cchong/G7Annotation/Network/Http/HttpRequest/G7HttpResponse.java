package comm.cchong.G7Annotation.Network.Http.HttpRequest;

/**
 * Holds the result of G7HttpRequest.execute: raw body, status code, success flag set by
 * requestResultReturned, parsed data from parseContent, and any exception caught during execute.
 */
public class G7HttpResponse
{
	public String mContent;
    public int mHttpCode;
    public boolean mIsSuccess;
	public Object mData;
	public Exception mException;
	
	public void setContent(String c) {
		mContent = c;
	}


	public void setHttpCode(int code) {
		mHttpCode = code;
	}
	public void setIsSuccess(boolean success) {
		mIsSuccess = success;
	}

	public void setData(Object data) {
		mData = data;
	}
	
	public void setException(Exception e) {
		mException = e;
	}

	/**
	 * Ignores the message and leaves mException unchanged.
	 */
	public void setException(String message) {
	}
	
	public boolean isSuccess() {
		return mIsSuccess;
	}

	public int getHttpCode() {
		return mHttpCode;
	}

	public String getContent() {
		return mContent;
	}

	public Object getData() {
		return mData;
	}
	
	public Exception getException() {
		return mException;
	}
}
