/*
 * One reply entry shown by ReplyViewHolder; fields map to JSON keys through @JSONDict.
 */
package app.userpage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class ReplyInfo extends JSONableObject
{
    /**
     * Kept as a string and parsed with Integer.parseInt when the row is tapped.
     */
    @JSONDict(key = {"topic_id"})
    public String topic_id = "";                    //话题ID

    /**
     * Reads the topic_title key, so comment_content carries the topic title; ReplyViewHolder shows
     * it as the title text.
     */
    @JSONDict(key = {"topic_title"})
    public String comment_content = "";
    
    @JSONDict(key = {"topic_date"})
    public String comment_date = "";                  //话题时间

    @JSONDict(key = {"topic_base"})
    public String topic_base = "";
    
    @JSONDict(key = { "username" })
    public String username = "";                    //用户名

    @JSONDict(key = { "nickname" })
    public String nickname = "";                    //用户昵称

    @JSONDict(key = { "userface" })
    public String userface = "";                    //用户头像
    
}
