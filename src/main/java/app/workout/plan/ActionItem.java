/*
 * Holds one exercise row's display text, icon and action index.
 */
package app.workout.plan;

public class ActionItem {

	public String mRate;
	public int mImgIconID;
	public String mTitle;
	public int mActionID;
}
