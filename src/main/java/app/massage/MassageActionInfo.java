/*
 * Plain holder for one massage action's texts, ids and play length.
 */
package app.massage;

public class MassageActionInfo {

	public int id = 0;
	public String name;
	public String intro;
	public String keypoint;
	public String howto;
	public int playlenth = 120;
	public int showImgId;
}
