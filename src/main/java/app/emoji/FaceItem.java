package app.emoji;

/**
 * One cell of the emoji keyboard: the drawable shown for it, its code in the text (such as
 * "[微笑]") and the drawable's name in the "emoji" asset. A cell with an empty character is a
 * blank filler; the cell whose id is R.drawable.face_del_icon is the delete key.
 */
public class FaceItem {
	private int id;
	private String character;
	private String faceName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
