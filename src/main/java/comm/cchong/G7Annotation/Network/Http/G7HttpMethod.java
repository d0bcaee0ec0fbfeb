/*
 * Lists the four HTTP request methods as enum constants.
 */
package comm.cchong.G7Annotation.Network.Http;

public enum G7HttpMethod {
	GET, POST, DELETE, PUT
}
