/*
 * Plain holder for the values that HttpAdapter's JSON parsing copies out of a reply.
 */
package app.net;

public class ApiResult {
	public String Result = "unkonw error";
	public String data = "";
        public String info1 = "";
        public String info2 = "";
}
