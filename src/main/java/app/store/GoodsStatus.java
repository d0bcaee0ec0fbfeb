/*
 * The action, button state and text for one item, parsed from the "res" object of
 * GoodsStatusRequest's reply.
 */
package app.store;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class GoodsStatus extends JSONableObject {

    @JSONDict(key = "action")
    public String action;

    @JSONDict(key = "btn_state")
    public String btn_state;

    @JSONDict(key = "text")
    public String text;
}
