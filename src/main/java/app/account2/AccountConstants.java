/*
 * Integer codes for the ways an account can sign in: username and password, then four third-party
 * logins, numbered 0 to 4, each value distinct.
 */
package app.account2;

public class AccountConstants {
    public static class AccountType {
        // 使用普通方式，也就是用户名和密码登录
        public static final int CChong_ACCOUNT = 0;
        // 使用新浪微博登陆
        public static final int SINA_ACCOUNT = 1;
        // 使用qq账号登陆
        public static final int QQ_ACCOUNT = 2;
        // 使用LEYU账号登陆
        public static final int LEYU_ACCOUNT = 3;
        public static final int WEIXIN_ACCOUNT = 4;
    }
}
