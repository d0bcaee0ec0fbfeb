/*
 * Holds one feedback entry read from JSON, with each public field tied to the response key named
 * in its JSONDict annotation.
 */
package app.feedback;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class FeedbackItem extends JSONableObject {
    @JSONDict(key = "feedback_id")
    public int feedback_id;

    @JSONDict(key = "feedback_date")
    public String feedback_date;

    @JSONDict(key = "feedback_content")
    public String feedback_content;

    @JSONDict(key = "feedback_reply")
    public String feedback_reply;

}
