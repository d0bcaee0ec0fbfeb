package comm.cchong.BloodAssistant.Modules.AskDoctor.Data;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

/**
 * Why the user can't ask now: the two texts shown at the top of ProblemLimitActivity.
 */
public class ProblemLimitInfo extends JSONableObject {
	@JSONDict(key = "header")
	public String header;

	@JSONDict(key = "subheader")
	public String subheader;
}
