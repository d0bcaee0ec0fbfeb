/*
 * Parsed reply to a favor toggle: a succeed flag, plus a message shown to the user when it is
 * false.
 */
package app.forum;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class FavorResponse extends JSONableObject {
    @JSONDict(key = "succeed")
    public boolean isSuccess;

    @JSONDict(key = "msg")
    public String msg;
}
