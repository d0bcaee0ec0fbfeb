/*
 * One entry in a user list, shown by UserViewHolder, with fields mapped to JSON keys by @JSONDict.
 */
package app.userpage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class UserItem extends JSONableObject
{
    @JSONDict(key = {"fun_num"})
    public int fun_num = 0;
    
    @JSONDict(key = {"topic_num"})
    public int topic_num = 0;

    @JSONDict(key = { "coin_num" })
    public int coin_num = 0;

    @JSONDict(key = { "is_fun" })
    public boolean is_fun = false;
    
    /**
     * Unlike the counts, the three strings start as null; setData passes username on as the
     * user_code and as the add-notice id.
     */
    @JSONDict(key = { "username" })
    public String username;                    //用户名

    @JSONDict(key = { "nickname" })
    public String nickname;                    //用户昵称

    @JSONDict(key = { "userface" })
    public String userface;                    //用户头像
}
