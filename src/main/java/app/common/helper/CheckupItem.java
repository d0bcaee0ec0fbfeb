/*
 * Plain serializable record describing one checkup item, with string fields read through getters;
 * every field except mCheckupId carries a JSONDict key naming its JSON entry.
 */
package app.common.helper;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.io.Serializable;

public class CheckupItem extends JSONableObject implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it stops previously serialized instances
	 * from deserializing.
	 */
	public static final long serialVersionUID = 4559072702406853728L;

	/**
	 * Has no JSONDict key, so it is assigned through setCheckupId.
	 */
	public String mCheckupId;

	@JSONDict(key = "introduct")
	public String mIntroduction;

	@JSONDict(key = "notice")
	public String mNotice;

	@JSONDict(key = "alias")
	public String mAlias;

	@JSONDict(key = "clinic_guide")
	public String mClinicGuide;

	@JSONDict(key = "name")
	public String mName;

	@JSONDict(key = "normal_value")
	public String mNormalValue;

	@JSONDict(key = "price")
	public String mPrice;

	@JSONDict(key = "process")
	public String mProcess;

	public String getAlias() {
		return mAlias;
	}

	public String getCheckupId() {
		return mCheckupId;
	}

	public String getClinicGuide() {
		return mClinicGuide;
	}

	/**
	 * Returns mIntroduction, whose JSON key is "introduct".
	 */
	public String getIntroduct() {
		return mIntroduction;
	}

	public String getName() {
		return mName;
	}

	public String getNormalValue() {
		return mNormalValue;
	}

	public String getNotice() {
		return mNotice;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getProcess() {
		return mProcess;
	}

	public void setCheckupId(String id) {
		mCheckupId = id;
	}

}
