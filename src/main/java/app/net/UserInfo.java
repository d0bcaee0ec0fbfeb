/*
 * User account record, with each field tagged with a JSON key for the JSONableObject base, plus
 * helpers for display and storage. Static helpers turn a login type into a default avatar
 * resource, a stored photo value into a full image address, and a mobile number or user code into
 * a masked string. savePref writes most fields to the private preferences file cchong, which
 * getStoreUseName and getStoreUsePassword read back.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.Random;

public class UserInfo extends JSONableObject {
    public static final String QQ_ACCOUNT = "qq";
    public static final String SINA_ACCOUNT = "sina";
    public static final String WEIXIN_ACCOUNT = "weixin";
    public static final String CChong_ACCOUNT = "";

    @JSONDict(key = "Username")
    public String Username = "";
    @JSONDict(key = "Password")
    public String Password = "";
    @JSONDict(key = "Nickname")
    public String Nickname = "";
    @JSONDict(key = "Realname")
    public String Realname = "";
    @JSONDict(key = "Sex")
    public String Sex = "";
    @JSONDict(key = "Age")
    public int Age = 0;
    @JSONDict(key = "Email")
    public String Email = "";
    @JSONDict(key = "Mobile")
    public String Mobile = "";
    @JSONDict(key = "Photo")
    public String Photo = "";
    @JSONDict(key = "Country")
    public String Country = "";
    @JSONDict(key = "Province")
    public String Province = "";
    @JSONDict(key = "City")
    public String City = "";
    @JSONDict(key = "Coin")
    public int Coin = 0;
    @JSONDict(key = "Type")
    public String Type = ""; // 登录账号的类型
    @JSONDict(key = "Fix")
    public String Fix = "";
    @JSONDict(key = "UserCode")
    public String UserCode = "";
    @JSONDict(key = "FixTime")
    public String FixTime = "";
    @JSONDict(key = "isAdmin")
    public boolean isAdmin = false;

    public UserInfo() {
    }

    public UserInfo(String name, String nickname, String realname, String sex, int age,
            String email, String mobile, String photo, String country, String province,
            String city, int coin, String type) {
        super();
        Username = name;
        Nickname = nickname;
        Realname = realname;
        Sex = sex;
        Age = age;
        Email = email;
        Mobile = mobile;
        Photo = photo;
        Country = country;
        Province = province;
        City = city;
        Coin = coin;
        Type = type;
    }

    public static int getDefaultUserPhoto(String type) {
        // Prefixes are matched in order, so type weixin_x gives the wx icon. Anything unmatched,
        // including an empty string, gives the default portrait, and a null type throws
        // NullPointerException.
        if (type.startsWith("weibo"))
            return R.drawable.share_icon_weibo;
        else if (type.startsWith("qq"))
            return R.drawable.share_icon_qq;
        else if (type.startsWith("weixin"))
            return R.drawable.share_icon_wx;
        else
            return R.drawable.default_doc_portrait;
    }

    public String getUsablePhoto() {
        return getUsablePhoto(this.Photo);
    }

    public static String getUsablePhoto(String photo) {
        String p = "";
        // Null or empty input yields an empty string. Values starting with http, which also covers
        // https, are already full addresses and pass through unchanged.
        if (TextUtils.isEmpty(photo)) {
            p = "";
        } else if (photo.startsWith("http")) {
            p = photo;
        } else {
            p = AppConstants.QNIU_IMG_PATH + photo;
        }
        return p;
    }

    public static String getUsableNickname(Context context, String nickname) {
        if(TextUtils.isEmpty(nickname)) {
            // Falls back to a localized placeholder string resource when nickname is null or
            // empty.
            return context.getString(R.string.usercenter_no_nickname);
        } else {
            return nickname;
        }
    }

    public String getUsernamePreKey() {
        String userName = "";

        // Each of the ten passes prints a number to standard output and overwrites userName, so
        // only the tenth draw is returned. nextDouble lies in [0, 1), so the value runs from
        // 100000000 up to just below 100000000000, which is nine to eleven digits. The result does
        // not depend on the instance's fields.
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            long num = (long) (random.nextDouble() * 99900000000d + 100000000);
            System.out.println(num);
            userName = "" + num;
        }
        return userName;
    }

    public String getStoreUseName(Context context) {
        // The file name cchong and the keys must match those written in savePref. An absent key
        // returns an empty string.
        SharedPreferences sp = context.getSharedPreferences("cchong", Context.MODE_PRIVATE);
        String username = sp.getString("Username", "");
        return username;
    }

    public String getStoreUsePassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cchong", Context.MODE_PRIVATE);
        String password = sp.getString("Password", "");
        return password;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    /**
     * 保存当前的UserInfo信息
     * 
     * @param context the context
     */
    public void savePref(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cchong", Context.MODE_PRIVATE);
        // apply commits the edit in memory at once and writes it to disk in the background.
        // Nickname and isAdmin are not written to this file.
        sp.edit().putString("Username", Username)
                .putString("Password", Password)
                .putString("Realname", Realname)
                .putString("Sex", Sex)
                .putInt("Age", Age)
                .putString("Email", Email)
                .putString("Mobile", Mobile)
                .putString("Photo", Photo)
                .putString("Country", Country)
                .putString("Province", Province)
                .putInt("Coin", Coin)
                .putString("Type", Type)
                .putString("City", City)
                .putString("Fix", Fix)
                .putString("FixTime", FixTime)
                .putString("UserCode", UserCode)
                .apply();
    }

    public static String getShowUsername(String mobile) {
        String s = "";
        // Eleven characters keep the first three and last four around four stars, so 12345678901
        // gives 123****8901. Eight to ten characters keep the first six plus four stars, so
        // 12345678 gives 123456****. Shorter values come back unchanged, and null throws.
        if (mobile.length() == 11) {
            s = s + mobile.substring(0, 3);
            s = s + "****";
            s = s + mobile.substring(7, 11);
        } else if (mobile.length() >= 8) {
            s = s + mobile.substring(0, 6);
            s = s + "****";
        } else {
            s = mobile;
        }
        return s;
    }

    /**
     * 只显示后2位
     * 
     * @param orderSn
     * @return
     */
    public static String getShowUsercode(String orderSn) {
        String s = "";
        // The result is always nine stars, followed by the last two characters when there are more
        // than two, so AB123 gives *********23. Null throws.
        if (orderSn.length() > 2) {
            s = "*********";
            s = s + orderSn.substring(orderSn.length() - 2, orderSn.length());
        } else {
            s = "*********";
        }
        return s;
    }

}
