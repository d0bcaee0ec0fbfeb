/*
 * The user's delivery address, with name, phone, region levels and a free-text line, parsed from
 * the "res" object of StoreAddressRequest.
 */
package app.store;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class StoreAddress extends JSONableObject {
    @JSONDict(key = "realname")
    public String realname;
    
    @JSONDict(key = "phone")
    public String phone;
    
    @JSONDict(key = "province")
    public String province;
    
    @JSONDict(key = "city")
    public String city;
    
    @JSONDict(key = "county")
    public String county;
    
    @JSONDict(key = "content")
    public String content;
}
