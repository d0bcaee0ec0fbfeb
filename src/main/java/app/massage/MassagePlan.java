/*
 * Holds a parsed massage plan: its id and an ordered list of exercise items, each naming an action
 * id and a time string. Two static tables of 44 names each are kept here too, one with the
 * massageCoin_ prefix and one with massageTrain_.
 */
package app.massage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class MassagePlan extends JSONableObject {

	@JSONDict(key = "id")
	public int id = 0;
	
	@JSONDict(key = "exercise")
	public ArrayList<MassagePlanItem> exercise;

	/**
	 * Entry i holds massageCoin_ followed by i+1, so index with a zero-based position from 0 to
	 * 43.
	 */
	public static String sCoinTable[] = {"massageCoin_1", "massageCoin_2", "massageCoin_3", 
		"massageCoin_4", "massageCoin_5", "massageCoin_6", 
		"massageCoin_7", "massageCoin_8", "massageCoin_9", 
		"massageCoin_10", "massageCoin_11", "massageCoin_12", 
		"massageCoin_13", "massageCoin_14", "massageCoin_15", 
		"massageCoin_16", "massageCoin_17", "massageCoin_18", 
		"massageCoin_19", "massageCoin_20",  "massageCoin_21", 
		"massageCoin_22", "massageCoin_23",  "massageCoin_24", 
		"massageCoin_25", "massageCoin_26",  "massageCoin_27", 
		"massageCoin_28", "massageCoin_29",  "massageCoin_30", 
		"massageCoin_31", "massageCoin_32",  "massageCoin_33", 
		"massageCoin_34", "massageCoin_35",  "massageCoin_36", 
		"massageCoin_37", "massageCoin_38",  "massageCoin_39", 
		"massageCoin_40", "massageCoin_41",  "massageCoin_42", 
		"massageCoin_43", "massageCoin_44"
		};
	
	/**
	 * Same layout as sCoinTable: entry i is massageTrain_ followed by i+1, indexes 0 to 43.
	 */
	public static String sTrainTable[] = {"massageTrain_1", "massageTrain_2", "massageTrain_3", 
		"massageTrain_4", "massageTrain_5", "massageTrain_6", 
		"massageTrain_7", "massageTrain_8", "massageTrain_9", 
		"massageTrain_10", "massageTrain_11", "massageTrain_12", 
		"massageTrain_13", "massageTrain_14", "massageTrain_15", 
		"massageTrain_16", "massageTrain_17", "massageTrain_18", 
		"massageTrain_19", "massageTrain_20",  "massageTrain_21", 
		"massageTrain_22", "massageTrain_23",  "massageTrain_24", 
		"massageTrain_25", "massageTrain_26",  "massageTrain_27", 
		"massageTrain_28", "massageTrain_29",  "massageTrain_30", 
		"massageTrain_31", "massageTrain_32",  "massageTrain_33", 
		"massageTrain_34", "massageTrain_35",  "massageTrain_36", 
		"massageTrain_37", "massageTrain_38",  "massageTrain_39", 
		"massageTrain_40", "massageTrain_41",  "massageTrain_42", 
		"massageTrain_43", "massageTrain_44"
		};
	
	public static class MassagePlanItem extends JSONableObject{

		/**
		 * Starts at 1 until a parsed value replaces it.
		 */
		@JSONDict(key = "actionId")
		public int actionId = 1;
		
		/**
		 * Stored as text with default "120", the same number as MassageActionInfo.playlenth, so
		 * numeric use needs parsing first.
		 */
		@JSONDict(key = "time")
		public String time = "120";
		
	}
}
