/*
 * Builds a GET request for the forum class list using the "without news" query action, and parses
 * the response into a fresh ForumListResult.
 */
package app.bbs.forum;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.forum.ForumListResult;
import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class ForumClassNoNewsRequest extends GetRequest
{
	public ForumClassNoNewsRequest( BaseApiRequest.Callback callback)
	{
		super(callback);
	}
	
	@Override
	public JSONableObject prepareResultObject()
	{
		return new ForumListResult();
	}
	
	@Override
	public String buildUrlQuery()
	{
		return "http://www.forum-service.example/api/do_bbs.php?Action=getClassListWithoutNews";
	}
}
