/*
 * One timeline topic as shown by TopicViewHolder, with fields mapped to JSON keys by @JSONDict.
 */
package app.userpage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class TopicInfo extends JSONableObject
{
    @JSONDict(key = {"topic_id"})
    public String topic_id = "";                    //话题ID

    @JSONDict(key = {"topic_title"})
    public String topic_title = "";                 //话题标题

    @JSONDict(key = {"topic_content"})
    public String topic_content = "";               //话题内容
    
    @JSONDict(key = {"topic_date"})
    public String topic_date = "";                  //话题时间

    /**
     * May hold several image names separated by '|'; TopicViewHolder shows at most the first three
     * and hides the image row when this is empty.
     */
    @JSONDict(key = {"topic_image"})
    public String topic_image = "";                  //话题配图
    
    @JSONDict(key = { "username" })
    public String username = "";                    //用户名

    @JSONDict(key = { "nickname" })
    public String nickname = "";                    //用户昵称

    @JSONDict(key = { "userface" })
    public String userface = "";                    //用户头像

    @JSONDict(key = { "comment_number" })
    public int comment_number = 0;                  //回复数
    
    /**
     * When true, TopicViewHolder shows the add-notice button for this topic's username.
     */
    @JSONDict(key = { "showAddNotice" })
    public boolean showAddNotice = false;                    //是否显示“添加关注”
    
}
