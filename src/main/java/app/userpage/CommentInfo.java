/*
 * Holds one comment as public fields mapped to JSON keys by @JSONDict.
 */
package app.userpage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class CommentInfo extends JSONableObject
{
    /**
     * Starts at -1; here topic_id is an int, while ReplyInfo and TopicInfo keep it as a string.
     */
    @JSONDict(key = {"topic_id"})
    public int topic_id = -1;                    //话题ID

    @JSONDict(key = {"comment_content"})
    public String comment_content = "";               //评论内容
    
    @JSONDict(key = {"comment_date"})
    public String comment_date = "";                  //评论时间

    @JSONDict(key = {"topic_base"})
    public String topic_base = "";
    
}
