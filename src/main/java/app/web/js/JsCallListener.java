package app.web.js;

/**
 * Callback that receives a string message when a JavaScript function is called.
 */
public interface JsCallListener {
	public void onJsFunctionCalled(String message);
}
