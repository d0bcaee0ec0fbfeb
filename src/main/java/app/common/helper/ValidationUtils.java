/*
 * Checks sign-in and registration input by length, digit and pattern rules, each returning a plain
 * boolean; only isUsernameValid reads app state, through BloodApp's RPC-user flag.
 */
package app.common.helper;

import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;

public class ValidationUtils {

    public static boolean isUsernameValid(String u) {

        // Input is trimmed first, so surrounding spaces don't fail the check. RPC users may only
        // use an eleven-digit mobile number; others may use an email or a mobile number.
        if (BloodApp.getInstance().isRPCUser()) {
            return checkMobile(u.trim());
        } else {
            return checkEmail(u.trim()) || checkMobile(u.trim());
        }

    }

    /**
     * 检查邮箱地址是否合法
     */
    public static boolean checkEmail(String s) {

        if (s.matches("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+") == false) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean checkMobile(String s) {

        if (TextUtils.isEmpty(s)) {
            return false;
        }
        if (s.length() != 11) {
            return false;
        }
        if (!TextUtils.isDigitsOnly(s)) {
            return false;
        }

        return true;
    }

    public static boolean isPasswordValid(String p) {
        if (TextUtils.isEmpty(p)) {
            return false;
        }
        int pc = p.length();
        // Accepted lengths are 6 to 100 characters inclusive.
        if (pc < 6) { // 密码太短
            return false;
        } else if (pc > 100) { // 密码超过100个字符
            return false;
        }

        return true;
    }

    public static boolean checkInviteCode(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        if (s.length() != 9) {
            return false;
        }
        if (!TextUtils.isDigitsOnly(s)) {
            return false;
        }

        return true;
    }

    public static boolean checkVCode(String vCode) {
        if (TextUtils.isEmpty(vCode)) {
            return false;
        }
        if (vCode.length() != 6) {
            return false;
        }
        if (!TextUtils.isDigitsOnly(vCode)) {
            return false;
        }

        return true;
    }
}
