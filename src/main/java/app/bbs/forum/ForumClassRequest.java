/*
 * Builds a GET request for the full forum class list and parses the response into a fresh
 * ForumListResult.
 */
package app.bbs.forum;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.forum.ForumListResult;
import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class ForumClassRequest extends GetRequest
{
	public ForumClassRequest( BaseApiRequest.Callback callback)
	{
		super(callback);
	}
	
	@Override
	public String buildUrlQuery() 
	{
		// The format string has no arguments, so it comes back unchanged; a '%' added to it would
		// be read as a format specifier.
		return String.format("http://www.forum-service.example/api/do_bbs.php?Action=getClassList");
	}
	
	@Override
	public JSONableObject prepareResultObject() 
	{
		return new ForumListResult();
	}

}
