/* Stand-in for the Weibo SDK's sign-in error: its message in errorMessage. */
package sdk.weibo.open.auth.error;

public class WeiboException extends Exception {

    public final String errorMessage;

    public WeiboException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }
}
