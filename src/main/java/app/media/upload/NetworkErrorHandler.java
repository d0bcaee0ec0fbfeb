/*
 * Holds a static network error hook whose body does nothing.
 */
package app.media.upload;

import android.content.Context;

public class NetworkErrorHandler {
	
	public static void handleNetworkError(Context context, int errorCode) {
		
	}
}
