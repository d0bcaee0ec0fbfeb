/*
 * Plain holder for one massage exercise: id, texts and duration.
 */
package app.massage;

public class MassageExercise {

	public int id;
	public String name;
	public String intro;
	public String keypoint;
	public String howto;
	public int duration;
	
}
