/*
 * Holds one family entry as read from the family-list JSON, with each field filled from the key
 * named in its annotation.
 */
package app.family;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class FamilyMember extends JSONableObject {
    @JSONDict(key = "date")
    public String date;

    @JSONDict(key = "mobile")
    public String mobile;

    @JSONDict(key = "relation")
    public String relation;

    @JSONDict(key = "userface")
    public String userface;

    @JSONDict(key = "nickname")
    public String nickname;
}
