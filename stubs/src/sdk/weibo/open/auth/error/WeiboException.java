/* Stand-in for the Weibo SDK's sign-in error: its message in errorMessage. The stand-in sign-in never fails. */
package sdk.weibo.open.auth.error;

public class WeiboException extends Exception {

    public String errorMessage;
}
