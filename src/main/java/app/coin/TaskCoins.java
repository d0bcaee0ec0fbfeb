/*
 * Builds lists of coin-earning task entries and maps each task tag to a coin-type key, a reward
 * amount and a display title. TaskCoins and its nested TaskItem extend JSONableObject, and their
 * fields take their JSON names from @JSONDict keys. Each list builder walks a fixed array of tag
 * strings, creates one TaskItem per tag and fills task_value from getCoinValueByTag, so every
 * reward amount comes from that one method. getCoinTypeByTag turns a tag into a coin-type key, and
 * getStringByTag accepts either the tag or the key and returns a title from the Context's
 * resources or from a literal. Only getShejiaoTaskArrayList reads app-wide state; none of the
 * static methods needs a particular call order, and an unknown tag gives 0 coins and comes back
 * unchanged as its key and title.
 */
package app.coin;

import android.content.Context;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.common.helper.VendorChecker;

import java.util.ArrayList;

/**
 * A response object with status and message strings, two integer totals and a list of TaskItem
 * under "res"; the static helpers below never read or write these instance fields.
 */
public class TaskCoins extends JSONableObject{
	
	/**
	 * The annotation key "msg", not the field name errMsg, gives the JSON name here.
	 */
	@JSONDict(key = "msg")
	public String errMsg;
	
	/**
	 * Kept as a String, not parsed into a number or enum, so callers compare it as text.
	 */
	@JSONDict(key = "status")
	public String status;
	
	/**
	 * value and value_today are plain ints bound to the keys "value" and "value_today"; an int
	 * field that is never assigned stays at Java's default of 0.
	 */
	@JSONDict(key = "value")
	public int value;
	
	@JSONDict(key = "value_today")
	public int value_today;
	
	/**
	 * No initializer, so results is null until it is assigned; code that reads it before that must
	 * handle null.
	 */
	@JSONDict(key = "res")
	public ArrayList<TaskItem> results;
	
	/**
	 * One task row. The list builders set only task_type and task_value, leaving task_taken_value
	 * at 0 and task_status at false; the four fields are bound to JSON keys of the same names.
	 */
	public static class TaskItem extends JSONableObject{
		/**
		 * Defaults to an empty string rather than null; passed to the lookups below, "" matches no
		 * branch, so it gets 0 coins and comes back as "" for both its key and its title.
		 */
		@JSONDict(key = "task_type")
		public String task_type = "";
		
		@JSONDict(key = "task_value")
		public int task_value = 0;
		
		/**
		 * No builder in this class sets this field, so items built here keep 0.
		 */
		@JSONDict(key = "task_taken_value")
		public int task_taken_value = 0;
		
		@JSONDict(key = "task_status")
		public boolean task_status = false;
	}
	
	/**
	 * Returns a new list on every call, with one item per tag in the array's order, so the order
	 * of the literal below is the order of the result.
	 */
	public static ArrayList<TaskItem> getTaskArrayList_Fast() {
		// Every tag here is looked up in getCoinValueByTag; a tag it does not test gets task_value
		// 0 and raises no error. For example "massageTrain_24" passes the grouped massage branch
		// and gets 3.
		String [] TaskType = new String[]{
				"sevenMinitesTrain",
				"visionValue",
				"visionTrain7",
				"visionTrain2",
				"visionTrain3",
				"visionTrain4",
				"info_reply",
				"topic",
				"topic_reply",
				"bloodPressure",
				"heartRate",
				"sevenMinitesTrain_301",
				"sevenMinitesTrain_302",
				"sevenMinitesTrain_303",
				"sevenMinitesTrain_304",
				"sevenMinitesTrain_305",
				"sevenMinitesTrain_306",
				"workoutNeckTrain",
				"bpBTVTrain",
				"massageTrain_8",
				"massageTrain_11",
				"massageTrain_24",
				"massageTrain_25",
				"massageTrain_26",
				
				"listen",
				"lungsBreath",
				"oxygen",
				"breathRate",
				"zhongyitizhi",
				"visionTrain5",
				"visionTrain6",
				"visionTrain8",
				"visionTrain9",
				"workoutArmTrain",
				"workoutArmTrain_301",
				"workoutArmTrain_302",
				"workoutArmTrain_303",
				"workoutArmTrain_304",
				"workoutArmTrain_305",
				"workoutArmTrain_306",
				"workoutLegTrain",
				"workoutLegTrain_301",
				"workoutLegTrain_302",
				"workoutLegTrain_303",
				"workoutLegTrain_304",
				"workoutLegTrain_305",
				"workoutLegTrain_306",
				"workoutABSTrain",
				"workoutABSTrain_301",
				"workoutABSTrain_302",
				"workoutABSTrain_303",
				"workoutABSTrain_304",
				"workoutABSTrain_305",
				"workoutABSTrain_306",
				"workoutASSTrain",
				"workoutASSTrain_301",
				"workoutASSTrain_302",
				"workoutASSTrain_303",
				"workoutASSTrain_304",
				"workoutASSTrain_305",
				"workoutASSTrain_306",
				"visionSemang",
				"visonSeruo",
				"visonColorGame",
				"emo",
				"xinliKangya",
				"xinliYiyu",
				"xinliZibi",
				"fastTrain",
				"sixPackTrain",
				"weightTrain1",
				"weightTrain2",
				"kkk",
				"wave",
				"listenTrain1",
				"listenTrain2",
				"listenTrain3",
				"listenTrain4",
				"listenTrain5",
				"massageTrain_1",
				"massageTrain_2",
				"massageTrain_3",
				"massageTrain_4",
				"massageTrain_5",
				"massageTrain_6",
				"massageTrain_7",
				"massageTrain_9",
				"massageTrain_10",
				"massageTrain_12",
				"massageTrain_13",
				"massageTrain_14",
				"massageTrain_15",
				"massageTrain_16",
				"massageTrain_17",
				"massageTrain_18",
				"massageTrain_19",
				"massageTrain_20",
				"massageTrain_21",
				"massageTrain_22",
				"massageTrain_23",
				"massageTrain_27",
				"massageTrain_28",
				"massageTrain_29",
				"massageTrain_30",
				"massageTrain_31",
				"massageTrain_32",
				"massageTrain_33",
				"massageTrain_34",
				"massageTrain_35",
				"massageTrain_36",
				"massageTrain_37",
				"massageTrain_38",
				"massageTrain_39",
				"massageTrain_40",
				"massageTrain_41",
				"massageTrain_42",
				"massageTrain_43",
				"massageTrain_44",
		
		};
		// A fresh list with fresh items on each call, so a caller can change the result without
		// affecting later calls.
		ArrayList<TaskItem> arr = new ArrayList<TaskItem>();
		for(int i = 0; i < TaskType.length; i++)
		{
			TaskItem item = new TaskItem();
			item.task_type = TaskType[i];
			// For example "sevenMinitesTrain" gives 10, while "sevenMinitesTrain_301" gives 5
			// through the grouped _301 to _306 branch.
			item.task_value = getCoinValueByTag(item.task_type);
			
			arr.add(item);

		}
		// The list has exactly TaskType.length items; nothing is filtered out, not even tags worth
		// 0.
		return arr;
	}	

	/**
	 * Chooses one of three tag arrays from an app flag and the device vendor, then builds items
	 * the same way the other builders do; ctx is used only for the two vendor checks.
	 */
	public static ArrayList<TaskItem> getShejiaoTaskArrayList(Context ctx) {
		ArrayList<TaskItem> arr = new ArrayList<TaskItem>();
		// i is declared once, outside the branches. Only one branch runs per call, so whichever
		// loop runs still starts from 0.
		int i = 0;
		// Read from the BloodApp singleton once per call, so the result reflects the flag at call
		// time; if the flag changes later, the list has to be built again.
		boolean isCheckingVersion = BloodApp.getInstance().isKeyVersionChecking();

		// While the flag is true the list has no "tt_reward" entry, so its 300-coin item is not
		// offered; getShejiaoTaskArrayList_checking returns the same six tags.
		if (isCheckingVersion) {
			// Contains a literal Chinese tag. getCoinValueByTag tests the same literal and returns
			// 999 for it, so the two strings must stay identical character for character.
			String [] TaskType = new String[]{
					"shareCoin",
					"info_reply",
					"topic",
					"topic_reply",
					"邀请亲友奖励",
					"yd_news",
			};

			// Same per-tag build as in getTaskArrayList_Fast, reusing the i declared above.
			for(; i < TaskType.length; i++)
			{
				TaskItem item = new TaskItem();
				item.task_type = TaskType[i];
				item.task_value = getCoinValueByTag(item.task_type);

				arr.add(item);

			}

		} else {
			// Evaluated only when the flag is false. || short-circuits, so the Oppo check runs
			// only when the Huawei check returns false.
			if (VendorChecker.isVendorHuawei(ctx) || VendorChecker.isVendor_Oppo(ctx)) {

				// Adds "tt_reward" (300 coins) between the invitation tag and "yd_news".
				// getCoinValueByTag does not test "yd_news", so that item gets 0.
				String [] TaskType = new String[]{
						"shareCoin",
						"info_reply",
						"topic",
						"topic_reply",
						"邀请亲友奖励",
						"tt_reward",
						"yd_news",
				};

				// Same build loop as in the other branches; task_taken_value and task_status keep
				// their defaults.
				for(; i < TaskType.length; i++)
				{
					TaskItem item = new TaskItem();
					item.task_type = TaskType[i];
					item.task_value = getCoinValueByTag(item.task_type);

					arr.add(item);

				}
			} else {
				// Reached when the flag is false and neither vendor check returns true.
				String [] TaskType = new String[]{
						"shareCoin",
						"info_reply",
						"topic",
						"topic_reply",
						"邀请亲友奖励",
						"tt_reward",
						"yd_news",
				};


				// The loop starts at 0 because only one of the three branches runs.
				for(; i < TaskType.length; i++)
				{
					TaskItem item = new TaskItem();
					item.task_type = TaskType[i];
					item.task_value = getCoinValueByTag(item.task_type);

					arr.add(item);

				}
			}
		}


		// The result has six items when the flag is true and seven otherwise.
		return arr;
	}
	
	/**
	 * Same build loop as getTaskArrayList_Fast over another tag array. That array starts with
	 * "stepCounterValue", the only tag in it worth 100 coins.
	 */
	public static ArrayList<TaskItem> getWorkoutTaskArrayList() {
		// Shares most of its training tags with getTaskArrayList_Fast but leaves out measurement
		// and forum tags such as "bloodPressure" and "topic"; a new training tag has to be added
		// to every array that should list it.
		String [] TaskType = new String[]{
				"stepCounterValue",
				"sevenMinitesTrain",
				"visionTrain7",
				"sevenMinitesTrain_301",
				"sevenMinitesTrain_302",
				"sevenMinitesTrain_303",
				"sevenMinitesTrain_304",
				"sevenMinitesTrain_305",
				"sevenMinitesTrain_306",
				"workoutNeckTrain",
				"bpBTVTrain",
				"massageTrain_8",
				"massageTrain_11",
				"massageTrain_24",
				"massageTrain_25",
				"massageTrain_26",
							
				"visionTrain2",
				"visionTrain3",
				"visionTrain4",
				"visionTrain5",
				"visionTrain6",
				"visionTrain8",
				"visionTrain9",
				"workoutArmTrain",
				"workoutArmTrain_301",
				"workoutArmTrain_302",
				"workoutArmTrain_303",
				"workoutArmTrain_304",
				"workoutArmTrain_305",
				"workoutArmTrain_306",
				"workoutLegTrain",
				"workoutLegTrain_301",
				"workoutLegTrain_302",
				"workoutLegTrain_303",
				"workoutLegTrain_304",
				"workoutLegTrain_305",
				"workoutLegTrain_306",
				"workoutABSTrain",
				"workoutABSTrain_301",
				"workoutABSTrain_302",
				"workoutABSTrain_303",
				"workoutABSTrain_304",
				"workoutABSTrain_305",
				"workoutABSTrain_306",
				"workoutASSTrain",
				"workoutASSTrain_301",
				"workoutASSTrain_302",
				"workoutASSTrain_303",
				"workoutASSTrain_304",
				"workoutASSTrain_305",
				"workoutASSTrain_306",
				
				"fastTrain",
				"sixPackTrain",
				"weightTrain1",
				"weightTrain2",
				
				"listenTrain1",
				"listenTrain2",
				"listenTrain3",
				"listenTrain4",
				"listenTrain5",
				
				"massageTrain_1",
				"massageTrain_2",
				"massageTrain_3",
				"massageTrain_4",
				"massageTrain_5",
				"massageTrain_6",
				"massageTrain_7",
				"massageTrain_9",
				"massageTrain_10",
				"massageTrain_12",
				"massageTrain_13",
				"massageTrain_14",
				"massageTrain_15",
				"massageTrain_16",
				"massageTrain_17",
				"massageTrain_18",
				"massageTrain_19",
				"massageTrain_20",
				"massageTrain_21",
				"massageTrain_22",
				"massageTrain_23",
				"massageTrain_27",
				"massageTrain_28",
				"massageTrain_29",
				"massageTrain_30",
				"massageTrain_31",
				"massageTrain_32",
				"massageTrain_33",
				"massageTrain_34",
				"massageTrain_35",
				"massageTrain_36",
				"massageTrain_37",
				"massageTrain_38",
				"massageTrain_39",
				"massageTrain_40",
				"massageTrain_41",
				"massageTrain_42",
				"massageTrain_43",
				"massageTrain_44",
				
		};
		// A fresh list per call, so changing the result does not alter later calls.
		ArrayList<TaskItem> arr = new ArrayList<TaskItem>();
		for(int i = 0; i < TaskType.length; i++)
		{
			TaskItem item = new TaskItem();
			item.task_type = TaskType[i];
			// For example "workoutNeckTrain" gives 10, "listenTrain3" gives 2 and
			// "massageTrain_40" gives 3.
			item.task_value = getCoinValueByTag(item.task_type);
			
			arr.add(item);
		}
		
		return arr;
	}	
	
	/**
	 * Starts with "fast_check", worth 20, which none of the other list builders in this class
	 * includes.
	 */
	public static ArrayList<TaskItem> getMeasureTaskArrayList() {
		// Every tag in this array has a title branch in getStringByTag and a nonzero amount in
		// getCoinValueByTag, ranging from 1 for "visonSeruo" to 20 for "fast_check".
		String [] TaskType = new String[]{
				"fast_check",
				"bloodPressure",
				"heartRate",
				"visionValue",
				"listen",
				"lungsBreath",
				"oxygen",
				"breathRate",
				"zhongyitizhi",
				"visionSemang",
				"visonSeruo",
				"visonColorGame",
				"emo",
				"xinliKangya",
				"xinliYiyu",
				"xinliZibi",
				"kkk",
				"wave",
		};
		// Built in the same way as the other lists, with one new TaskItem per tag.
		ArrayList<TaskItem> arr = new ArrayList<TaskItem>();
		for(int i = 0; i < TaskType.length; i++)
		{
			TaskItem item = new TaskItem();
			item.task_type = TaskType[i];
			// "visonSeruo" and "visonColorGame" yield 1, the smallest nonzero amount
			// getCoinValueByTag returns; "bloodPressure" yields 5.
			item.task_value = getCoinValueByTag(item.task_type);
			
			arr.add(item);
		}
		
		return arr;
	}
	
	/**
	 * Returns the same tags as the flag-true branch of getShejiaoTaskArrayList without reading the
	 * BloodApp flag, and it needs no Context.
	 */
	public static ArrayList<TaskItem> getShejiaoTaskArrayList_checking() {

			// The amounts this array produces are shareCoin 20, info_reply 5, topic 10,
			// topic_reply 5, the Chinese invitation tag 999 and yd_news 0.
			String [] TaskType = new String[]{
					"shareCoin",
					"info_reply",
					"topic",
					"topic_reply",
					"邀请亲友奖励",
					"yd_news",
			};

		// Built in the same order as the array, so shareCoin is always first.
		ArrayList<TaskItem> arr = new ArrayList<TaskItem>();
		for(int i = 0; i < TaskType.length; i++)
		{
			TaskItem item = new TaskItem();
			item.task_type = TaskType[i];
			item.task_value = getCoinValueByTag(item.task_type);

			arr.add(item);

		}

		return arr;
	}
	
	
	/**
	 * Maps a task tag to its coin-type key through a chain of equals tests. The literal is the
	 * receiver, so a null tag matches nothing and null is returned. Unknown tags come back
	 * unchanged; for example "massageTrain_3" and "workoutABSTrain_301" return themselves.
	 */
	public static String getCoinTypeByTag (String tagUse) {
        // Most keys append "Coin" to the tag, e.g. "heartRate" becomes "heartRateCoin". Training
        // tags replace "Train" with "Coin" instead, so "visionTrain4" becomes "visionCoin4".
        if ("bloodPressure".equals(tagUse)) {
        	return "bloodPressureCoin";
        } else if ("heartRate".equals(tagUse)) {
        	return "heartRateCoin";
        } else if ("breathRate".equals(tagUse)) {
        	return "breathRateCoin";
        } else if ("lungsBreath".equals(tagUse)) {
        	return "lungsBreathCoin";
        } else if ("oxygen".equals(tagUse)) {
        	return "oxygenCoin";
        } else if ("xinliKangya".equals(tagUse)) {
        	return "xinliKangyaCoin";
        } else if ("xinliYiyu".equals(tagUse)) {
        	return "xinliYiyuCoin";
        } else if ("xinliZibi".equals(tagUse)) {
        	return "xinliZibiCoin";
        } else if ("emo".equals(tagUse)) {
        	return "emoCoin";
		} else if ("stepCounter".equals(tagUse) || "stepCounterValue".equals(tagUse)) {

			// Two input tags share this one key, so the key cannot be mapped back to a single tag;
			// getStringByTag gives all three strings the same title.
			return "coinGain";

		} else if ("visionValue".equals(tagUse)) {
        	return "visionValueCoin";
		} else if ("visionSemang".equals(tagUse)) {
        	return "visionSemangCoin";
        } else if ("visonSeruo".equals(tagUse)) {
        	return "visonSeruoCoin";
        } else if ("visonColorGame".equals(tagUse)) {
        	return "visonColorGameCoin";
        } else if ("listen".equals(tagUse)) {
        	return "listenCoin";
        } else if ("kkk".equals(tagUse)) {
        	return "kkkCoin";
        } else if ("wave".equals(tagUse)) {
        	return "waveCoin";
            
		}else if ("wave".equals(tagUse)) {
        	return "waveCoin";
        	
        } else if ("visionTrain1".equals(tagUse)) {
        	// visionTrain1 has a key here even though none of the list builders includes that tag.
        	return "visionCoin1";
            
		}else if ("visionTrain2".equals(tagUse)) {
        	return "visionCoin2";
        } else if ("visionTrain3".equals(tagUse)) {
        	return "visionCoin3";
        } else if ("visionTrain4".equals(tagUse)) {
        	return "visionCoin4";
        } else if ("visionTrain5".equals(tagUse)) {
        	return "visionCoin5";
        } else if ("visionTrain6".equals(tagUse)) {
        	return "visionCoin6";
        } else if ("visionTrain7".equals(tagUse)) {
        	return "visionCoin7";
        } else if ("visionTrain8".equals(tagUse)) {
        	return "visionCoin8";
        } else if ("visionTrain9".equals(tagUse)) {
        	return "visionCoin9";
		}

        else if ("listenTrain1".equals(tagUse)) {
        	return "listenCoin1";
        } else if ("listenTrain2".equals(tagUse)) {
        	return "listenCoin2";
        } else if ("listenTrain3".equals(tagUse)) {
        	return "listenCoin3";
        } else if ("listenTrain4".equals(tagUse)) {
        	return "listenCoin4";
        } else if ("listenTrain5".equals(tagUse)) {
        	return "listenCoin5";
        } 
        
        else if ("bloodPressTrain1".equals(tagUse)) {
        	return "bloodPressCoin1";
        } 
        else if ("weightTrain1".equals(tagUse)) {
        	return "weightCoin1";
        } else if ("weightTrain2".equals(tagUse)) {
        	return "weightCoin2";
        } else if ("bpBTVTrain".equals(tagUse)) {
        	return "bpBTVTrainCoin";
        } else if ("shareCoin".equals(tagUse)) {
        	// shareCoin maps to itself, so for this task the tag and the key are the same string.
        	return "shareCoin";
        } 
        
        else if ("fastTrain".equals(tagUse)) {
        	return "fastTrainCoin";
        } else if ("sixPackTrain".equals(tagUse)) {
        	return "sixPackTrainCoin";
        }
        else if ("sevenMinitesTrain".equals(tagUse)) {
        	// "Train" is dropped here too, giving "sevenMinitesCoin" rather than
        	// "sevenMinitesTrainCoin".
        	return "sevenMinitesCoin";
        } else if ("workoutABSTrain".equals(tagUse)) {
        	return "workoutABSCoin";
        } else if ("workoutASSTrain".equals(tagUse)) {
        	return "workoutASSCoin";
        } else if ("workoutLegTrain".equals(tagUse)) {
        	return "workoutLegCoin";
        } else if ("workoutNeckTrain".equals(tagUse)) {
			return "workoutNeckCoin";
		}
        else {
        	// Fallback: the tag itself. getStringByTag can still resolve such a value when it has
        	// a branch for the raw tag.
        	return tagUse;
        }
		
    }
	
	/**
	 * The single source of reward amounts for every list builder. Branches are tested top to
	 * bottom and the first match wins, so a tag should appear in only one branch for its amount to
	 * be predictable. A null or unknown tag returns 0.
	 */
	public static int getCoinValueByTag (String tagUse) {
        // fast_check is worth 20, the same as shareCoin.
        if ("fast_check".equals(tagUse)) {
        	return 20;
        } else if ("bloodPressure".equals(tagUse)) {
        	return 5;
        } else if ("heartRate".equals(tagUse)) {
        	return 3;
        } else if ("breathRate".equals(tagUse)) {
        	return 3;
        } else if ("lungsBreath".equals(tagUse)) {
        	return 3;
        } else if ("oxygen".equals(tagUse)) {
        	return 3;
        } else if ("xinliKangya".equals(tagUse)) {
        	return 3;
        } else if ("xinliYiyu".equals(tagUse)) {
        	return 3;
        } else if ("xinliZibi".equals(tagUse)) {
        	return 3;
        } else if ("emo".equals(tagUse)) {
        	return 3;
		} else if ("stepCounter".equals(tagUse) || "stepCounterValue".equals(tagUse)) {

			// Both step tags are worth 100, the same as in getCoinTypeByTag, where both map to
			// "coinGain".
			return 100;

		} else if ("visionValue".equals(tagUse)) {
        	return 3;
		} else if ("visionSemang".equals(tagUse)) {
        	return 3;
        } else if ("visonSeruo".equals(tagUse)) {
        	return 1;
        } else if ("visonColorGame".equals(tagUse)) {
        	return 1;
        } else if ("listen".equals(tagUse)) {
        	return 3;
        } else if ("kkk".equals(tagUse)) {
        	return 3;
        } else if ("wave".equals(tagUse)) {
        	return 3;
      
        } 
        else if ("visionTrain1".equals(tagUse)) {
            	// visionTrain1 to visionTrain9 and listenTrain1 to listenTrain5 each give 2.
            	return 2;
            } else if ("visionTrain2".equals(tagUse)) {
            	return 2;
            } else if ("visionTrain3".equals(tagUse)) {
            	return 2;
            } else if ("visionTrain4".equals(tagUse)) {
            	return 2;
            } else if ("visionTrain5".equals(tagUse)) {
            	return 2;
            } else if ("visionTrain6".equals(tagUse)) {
            	return 2;
            } else if ("visionTrain7".equals(tagUse)) {
            	return 2;
            } else if ("visionTrain8".equals(tagUse)) {
            	return 2;
            } else if ("visionTrain9".equals(tagUse)) {
            	return 2;
            } else if ("listenTrain1".equals(tagUse)) {
            	return 2;
            } else if ("listenTrain2".equals(tagUse)) {
            	return 2;
            } else if ("listenTrain3".equals(tagUse)) {
            	return 2;
            } else if ("listenTrain4".equals(tagUse)) {
            	return 2;
            } else if ("listenTrain5".equals(tagUse)) {
            	return 2;
            } else if ("bloodPressTrain1".equals(tagUse)) {
            	return 3;
            } 
	        else if ("weightTrain1".equals(tagUse)) {
            	return 3;
            } else if ("weightTrain2".equals(tagUse)) {
            	return 3;
            } else if ("bpBTVTrain".equals(tagUse)) {
	        	return 3;
	        } else if ("shareCoin".equals(tagUse)) {
	        	return 20;
	        } 
	        else if ("fastTrain".equals(tagUse)) {
	        	return 10;
	        }else if ("sixPackTrain".equals(tagUse)) {
	        	return 10;
	        } else if ("sevenMinitesTrain".equals(tagUse)) {
	        	return 10;
	        } else if ("workoutABSTrain".equals(tagUse)) {
                 return 10;
	        } else if ("workoutASSTrain".equals(tagUse)) {
	        	return 10;
	        } else if ("workoutLegTrain".equals(tagUse)) {
	        	return 10;
	        } else if ("workoutArmTrain".equals(tagUse)) {
	        	return 10;
	        } else if ("sevenMinitesTrain_301".equals(tagUse) ||  "sevenMinitesTrain_302".equals(tagUse) || "sevenMinitesTrain_303".equals(tagUse) || "sevenMinitesTrain_304".equals(tagUse) || "sevenMinitesTrain_305".equals(tagUse) || "sevenMinitesTrain_306".equals(tagUse)
					|| "workoutABSTrain_301".equals(tagUse) || "workoutABSTrain_302".equals(tagUse) || "workoutABSTrain_303".equals(tagUse) || "workoutABSTrain_304".equals(tagUse) || "workoutABSTrain_305".equals(tagUse) || "workoutABSTrain_306".equals(tagUse)
					|| "workoutASSTrain_301".equals(tagUse) || "workoutASSTrain_302".equals(tagUse) || "workoutASSTrain_303".equals(tagUse) || "workoutASSTrain_304".equals(tagUse) || "workoutASSTrain_305".equals(tagUse) || "workoutASSTrain_306".equals(tagUse)
					|| "workoutLegTrain_301".equals(tagUse) || "workoutLegTrain_302".equals(tagUse) || "workoutLegTrain_303".equals(tagUse) || "workoutLegTrain_304".equals(tagUse) || "workoutLegTrain_305".equals(tagUse) || "workoutLegTrain_306".equals(tagUse)
					|| "workoutArmTrain_301".equals(tagUse) || "workoutArmTrain_302".equals(tagUse) || "workoutArmTrain_303".equals(tagUse) || "workoutArmTrain_304".equals(tagUse) || "workoutArmTrain_305".equals(tagUse) || "workoutArmTrain_306".equals(tagUse)) {
	        	// Any of the thirty numbered _301 to _306 variants of the five workout families
	        	// gives 5, half the 10 of the unnumbered tag; for example "workoutLegTrain_304"
	        	// gives 5 and "workoutLegTrain" gives 10.
	        	return 5;
	        }  else if ("massageTrain_1".equals(tagUse)  || "massageTrain_2".equals(tagUse)  || "massageTrain_3".equals(tagUse)  || "massageTrain_4".equals(tagUse)  || "massageTrain_5".equals(tagUse)  || "massageTrain_6".equals(tagUse)  || "massageTrain_7".equals(tagUse)
					|| "massageTrain_8".equals(tagUse)  || "massageTrain_9".equals(tagUse)  || "massageTrain_10".equals(tagUse) || "massageTrain_11".equals(tagUse) || "massageTrain_12".equals(tagUse) || "massageTrain_13".equals(tagUse)
					|| "massageTrain_14".equals(tagUse) || "massageTrain_15".equals(tagUse) || "massageTrain_16".equals(tagUse) || "massageTrain_17".equals(tagUse) || "massageTrain_18".equals(tagUse) || "massageTrain_19".equals(tagUse)
					|| "massageTrain_20".equals(tagUse) || "massageTrain_21".equals(tagUse) || "massageTrain_22".equals(tagUse) || "massageTrain_23".equals(tagUse) || "massageTrain_24".equals(tagUse) || "massageTrain_25".equals(tagUse)
					|| "massageTrain_26".equals(tagUse) || "massageTrain_27".equals(tagUse) || "massageTrain_28".equals(tagUse) || "massageTrain_29".equals(tagUse) || "massageTrain_30".equals(tagUse) || "massageTrain_31".equals(tagUse)
					|| "massageTrain_32".equals(tagUse) || "massageTrain_33".equals(tagUse) || "massageTrain_34".equals(tagUse) || "massageTrain_35".equals(tagUse) || "massageTrain_36".equals(tagUse) || "massageTrain_37".equals(tagUse)
					|| "massageTrain_38".equals(tagUse) || "massageTrain_39".equals(tagUse) || "massageTrain_40".equals(tagUse) || "massageTrain_41".equals(tagUse) || "massageTrain_42".equals(tagUse) || "massageTrain_43".equals(tagUse)
					|| "massageTrain_44".equals(tagUse)
			) {
	        	// Every massageTrain_N tag, for N from 1 to 44, gives 3.
	        	return 3;
	        } else if ("workoutNeckTrain".equals(tagUse)) {
				return 10;
			} else if ("topic".equals(tagUse)) {
				return 10;
			} else if ("topic_reply".equals(tagUse)) {
				return 5;
			} else if ("info_reply".equals(tagUse)) {
				return 5;
			} else if ("zhongyitizhi".equals(tagUse)) {
				return 3;
			} else if ("cmcm_game".equals(tagUse)) {
				return 200;
			} else if ("tt_reward".equals(tagUse)) {
				// cmcm_game, tt_reward and the invitation tag return the three largest amounts:
				// 200, 300 and 999.
				return 300;
			} else if ("邀请亲友奖励".equals(tagUse)) {
				return 999;
			}
	        else {
	        	// Any other string gives 0, including "yd_news" and coin-type keys such as
	        	// "heartRateCoin", so callers must pass the tag, not its key ("shareCoin" works
	        	// only because its key and tag are the same).
	        	return 0;
	        }
		
    }
	
	/**
	 * Returns a display title for either a task tag or its getCoinTypeByTag key, so the two forms
	 * give the same result: "heartRate" and "heartRateCoin" both return
	 * cc_measure_heartrate_title. Titles come from the Context's string resources, from a string
	 * array or from literal Chinese text. A null or unmatched tag is returned as is.
	 */
	public static String getStringByTag (Context ctx, String tagUse) {
        // The literal is the receiver of each equals call, so a null tag passes every test without
        // throwing and reaches the final else.
        if ("bloodPressure".equals(tagUse) || "bloodPressureCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_measure_bloodpress_title);
        } else if ("heartRate".equals(tagUse) || "heartRateCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_measure_heartrate_title);
        } else if ("breathRate".equals(tagUse) || "breathRateCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_measure_breathrate_title);
        } else if ("lungsBreath".equals(tagUse) || "lungsBreathCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_measure_lungsbreath_title);
        } else if ("oxygen".equals(tagUse) || "oxygenCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_measure_oxygen_title);
        } else if ("xinliKangya".equals(tagUse) || "xinliKangyaCoin".equals(tagUse)) {
        	// Composite titles join two resource strings with "-": the xinli section title first,
        	// then the tab title.
        	return ctx.getString(R.string.cc_measure_xinli_title) + "-" + ctx.getResources().getString(R.string.cc_measure_xinli_tab_1);
        } else if ("xinliYiyu".equals(tagUse) || "xinliYiyuCoin".equals(tagUse)) {
        	return ctx.getString(R.string.cc_measure_xinli_title) + "-" + ctx.getResources().getString(R.string.cc_measure_xinli_tab_2);
        } else if ("xinliZibi".equals(tagUse) || "xinliZibiCoin".equals(tagUse)) {
        	return ctx.getString(R.string.cc_measure_xinli_title) + "-" + ctx.getResources().getString(R.string.cc_measure_xinli_tab_3);
        } else if ("emo".equals(tagUse) || "emoCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_measure_emo_title);
		} else if ("stepCounter".equals(tagUse) || "stepCounterValue".equals(tagUse) || "coinGain".equals(tagUse)) {
        	// coinGain is accepted here because getCoinTypeByTag maps both step tags to it.
        	return ctx.getResources().getString(R.string.cc_5000_steps_everyday);
		} else if ("visionValue".equals(tagUse) || "visionValueCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_measure_vision_tab_2);
        } else if ("visionSemang".equals(tagUse) || "visionSemangCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_measure_vision_tab_3);
        } else if ("visonSeruo".equals(tagUse) || "visonSeruoCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_measure_vision_tab_4);
        } else if ("visonColorGame".equals(tagUse) || "visonColorGameCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_measure_vision_tab_5);
        } else if ("listen".equals(tagUse) || "listenCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_measure_listen_title);
        } else if ("kkk".equals(tagUse) || "kkkCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_data_xuezhi);
        } else if ("wave".equals(tagUse) || "waveCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_data_ppg);
            
		}else if ("wave".equals(tagUse) || "waveCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_data_ppg);
        	
        } else if ("visionTrain1".equals(tagUse)  || "visionCoin1".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_train_vision_yanbaojiancao);
            
		}else if ("visionTrain2".equals(tagUse) || "visionCoin2".equals(tagUse)) {
        	// Titles for visionTrain2 to visionTrain9 share the cc_health_plan_vision prefix;
        	// visionTrain1 uses a single resource with no prefix.
        	return ctx.getString(R.string.cc_health_plan_vision) + "-" + ctx.getResources().getString(R.string.cc_train_vision_close_two_eye);
        } else if ("visionTrain3".equals(tagUse) || "visionCoin3".equals(tagUse)) {
        	return ctx.getString(R.string.cc_health_plan_vision) + "-" + ctx.getResources().getString(R.string.cc_train_vision_blind_move);
        } else if ("visionTrain4".equals(tagUse) || "visionCoin4".equals(tagUse)) {
        	return ctx.getString(R.string.cc_health_plan_vision) + "-" + ctx.getResources().getString(R.string.cc_train_vision_random_move);
        } else if ("visionTrain5".equals(tagUse) || "visionCoin5".equals(tagUse)) {
        	return ctx.getString(R.string.cc_health_plan_vision) + "-" + ctx.getResources().getString(R.string.cc_train_vision_left_right);
        } else if ("visionTrain6".equals(tagUse) || "visionCoin6".equals(tagUse)) {
        	return ctx.getString(R.string.cc_health_plan_vision) + "-" + ctx.getResources().getString(R.string.cc_train_vision_up_down);
        } else if ("visionTrain7".equals(tagUse) || "visionCoin7".equals(tagUse)) {
        	return ctx.getString(R.string.cc_health_plan_vision) + "-" + ctx.getResources().getString(R.string.cc_train_vision_circle_focus);
        } else if ("visionTrain8".equals(tagUse) || "visionCoin8".equals(tagUse)) {
        	return ctx.getString(R.string.cc_health_plan_vision) + "-" + ctx.getResources().getString(R.string.cc_train_vision_zayan);
		} else if ("visionTrain9".equals(tagUse) || "visionCoin9".equals(tagUse)) {
			return ctx.getString(R.string.cc_health_plan_vision) + "-" + ctx.getResources().getString(R.string.cc_train_vision_two_object);
		} else if ("visionTrain9".equals(tagUse) || "visionCoin9".equals(tagUse)) {
			return ctx.getString(R.string.cc_health_plan_vision) + "-" + ctx.getResources().getString(R.string.cc_train_vision_two_object);
		}
        else if ("listenCoin1".equals(tagUse) || "listenTrain1".equals(tagUse)) {
        	// Here the key is tested before the tag; the order inside the || does not change the
        	// result.
        	return ctx.getResources().getString(R.string.cc_train_listen_1);
        } else if ("listenCoin2".equals(tagUse) || "listenTrain2".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_train_listen_2);
        } else if ("listenCoin3".equals(tagUse) || "listenTrain3".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_train_listen_3);
        } else if ("listenCoin4".equals(tagUse) || "listenTrain4".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_train_listen_4);
        } else if ("listenCoin5".equals(tagUse) || "listenTrain5".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_train_listen_5);
        } 
        
        else if ("bloodPressCoin1".equals(tagUse)|| "bloodPressTrain1".equals(tagUse)) {
        	// bloodPressTrain1 and bloodPressCoin1 resolve here, but no list builder includes this
        	// tag.
        	return ctx.getResources().getString(R.string.cc_train_bloodpress_jiangyacao);
        } 
        else if ("weightTrain1".equals(tagUse) || "weightCoin1".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_train_weight_kuaisujianfei);
        } else if ("weightTrain2".equals(tagUse)|| "weightCoin2".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_train_weight_shuiqianjianfei);
        } else if ("bpBTVTrain".equals(tagUse) || "bpBTVTrainCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_train_bloodpress_btv);
        } else if ("shareCoin".equals(tagUse)) {
        	// Only "shareCoin" is tested, which is both the tag and its coin-type key.
        	return ctx.getResources().getString(R.string.share_app);
        } else if ("cpu_news".equals(tagUse) || "yd_news".equals(tagUse)) {
        	// Returns the same literal whatever the Context's resources are; "cpu_news" and
        	// "yd_news" share it.
        	return "阅读健康知识";
        }
	    else if ("tt_reward".equals(tagUse)) {
			return "看广告视频";
		}
        else if ("cmcm_game".equals(tagUse)) {
        	return "玩小游戏";
        } 
        
        else if ("fastTrain".equals(tagUse) || "fastTrainCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_train_workout_quick);
        } else if ("sixPackTrain".equals(tagUse) || "sixPackTrainCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.cc_train_workout_sixpack);
        } else if ("sevenMinitesTrain".equals(tagUse)|| "sevenMinitesCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.hiit_workout);
        } else if ("workoutABSTrain".equals(tagUse)|| "workoutABSCoin".equals(tagUse)) {
        	return ctx.getResources().getString(R.string.abs_workout);
        } else if ("workoutASSTrain".equals(tagUse)|| "workoutASSCoin".equals(tagUse)) {
	        return ctx.getResources().getString(R.string.ass_workout);
	    } else if ("workoutLegTrain".equals(tagUse)|| "workoutLegCoin".equals(tagUse)) {
	    	return ctx.getResources().getString(R.string.leg_workout);
	    } else if ("workoutArmTrain".equals(tagUse)|| "workoutArmCoin".equals(tagUse)) {
	    	return ctx.getResources().getString(R.string.arm_workout);
	    } else if ("workoutNeckTrain".equals(tagUse)|| "workoutNeckCoin".equals(tagUse)) {
			return ctx.getResources().getString(R.string.neck_workout);
		}
	    else if ("sevenMinitesTrain_301".equals(tagUse)) {
        	// Each numbered workout tag has a literal title in three dash-separated parts. These
        	// tags have no separate coin-type form, because getCoinTypeByTag returns them
        	// unchanged.
        	return "全身锻炼-30天-初级1";
        } else if ("sevenMinitesTrain_302".equals(tagUse)) {
        	return "全身锻炼-30天-初级2";
        } else if ("sevenMinitesTrain_303".equals(tagUse)) {
        	return "全身锻炼-30天-中级1";
        } else if ("sevenMinitesTrain_304".equals(tagUse)) {
        	return "全身锻炼-30天-中级2";
        } else if ("sevenMinitesTrain_305".equals(tagUse)) {
        	return "全身锻炼-30天-高级1";
        } else if ("sevenMinitesTrain_306".equals(tagUse)) {
        	return "全身锻炼-30天-高级2";
        } else if ("workoutABSTrain_301".equals(tagUse)) {
        	return "腹部锻炼-30天-初级1";
        } else if ("workoutABSTrain_302".equals(tagUse)) {
        	return "腹部锻炼-30天-初级2";
        } else if ("workoutABSTrain_303".equals(tagUse)) {
        	return "腹部锻炼-30天-中级1";
        } else if ("workoutABSTrain_304".equals(tagUse)) {
        	return "腹部锻炼-30天-中级2";
        } else if ("workoutABSTrain_305".equals(tagUse)) {
        	return "腹部锻炼-30天-高级1";
        } else if ("workoutABSTrain_306".equals(tagUse)) {
        	return "腹部锻炼-30天-高级2";
        }  else if ("workoutASSTrain_301".equals(tagUse)) {
        	return "臀部锻炼-30天-初级1";
        } else if ("workoutASSTrain_302".equals(tagUse)) {
        	return "臀部锻炼-30天-初级2";
        } else if ("workoutASSTrain_303".equals(tagUse)) {
        	return "臀部锻炼-30天-中级1";
        } else if ("workoutASSTrain_304".equals(tagUse)) {
        	return "臀部锻炼-30天-中级2";
        } else if ("workoutASSTrain_305".equals(tagUse)) {
        	return "臀部锻炼-30天-高级1";
        } else if ("workoutASSTrain_306".equals(tagUse)) {
        	return "臀部锻炼-30天-高级2";
        }  else if ("workoutLegTrain_301".equals(tagUse)) {
        	return "腿部锻炼-30天-初级1";
        } else if ("workoutLegTrain_302".equals(tagUse)) {
        	return "腿部锻炼-30天-初级2";
        } else if ("workoutLegTrain_303".equals(tagUse)) {
        	return "腿部锻炼-30天-中级1";
        } else if ("workoutLegTrain_304".equals(tagUse)) {
        	return "腿部锻炼-30天-中级2";
        } else if ("workoutLegTrain_305".equals(tagUse)) {
        	return "腿部锻炼-30天-高级1";
        } else if ("workoutLegTrain_306".equals(tagUse)) {
        	return "腿部锻炼-30天-高级2";
        }  else if ("workoutArmTrain_301".equals(tagUse)) {
        	return "手臂锻炼-30天-初级1";
        } else if ("workoutArmTrain_302".equals(tagUse)) {
        	return "手臂锻炼-30天-初级2";
        } else if ("workoutArmTrain_303".equals(tagUse)) {
        	return "手臂锻炼-30天-中级1";
        } else if ("workoutArmTrain_304".equals(tagUse)) {
        	return "手臂锻炼-30天-中级2";
        } else if ("workoutArmTrain_305".equals(tagUse)) {
        	return "手臂锻炼-30天-高级1";
        } else if ("workoutArmTrain_306".equals(tagUse)) {
        	return "手臂锻炼-30天-高级2";
        }
	    else if ("massageTrain_1".equals(tagUse)) {
        	// massageTrain_N reads element N-1 of the tuina_name array: massageTrain_1 reads index
        	// 0 and massageTrain_44 reads index 43. The array needs at least 44 entries, or the
        	// higher tags throw ArrayIndexOutOfBoundsException.
        	return ctx.getResources().getStringArray(R.array.tuina_name)[0];
        }
	    else if ("massageTrain_2".equals(tagUse)) {
	    	// Each branch fetches the whole array again through getStringArray before indexing
	    	// into it.
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[1];
	    }
	    else if ("massageTrain_3".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[2];
	    }
	    else if ("massageTrain_4".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[3];
	    }
	    else if ("massageTrain_5".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[4];
	    }
	    else if ("massageTrain_6".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[5];
	    }
	    else if ("massageTrain_7".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[6];
	    }
	    else if ("massageTrain_8".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[7];
	    }
	    else if ("massageTrain_9".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[8];
	    }
	    else if ("massageTrain_10".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[9];
	    }
	    else if ("massageTrain_11".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[10];
	    }
	    else if ("massageTrain_12".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[11];
	    }
	    else if ("massageTrain_13".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[12];
	    }
	    else if ("massageTrain_14".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[13];
	    }
	    else if ("massageTrain_15".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[14];
	    }
	    else if ("massageTrain_16".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[15];
	    }
	    else if ("massageTrain_17".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[16];
	    }
	    else if ("massageTrain_18".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[17];
	    }
	    else if ("massageTrain_19".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[18];
	    }
	    else if ("massageTrain_20".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[19];
	    }
	    else if ("massageTrain_21".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[20];
	    }
	    else if ("massageTrain_22".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[21];
	    }
	    else if ("massageTrain_23".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[22];
	    }
	    else if ("massageTrain_24".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[23];
	    }
	    else if ("massageTrain_25".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[24];
	    }
	    else if ("massageTrain_26".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[25];
	    }
	    else if ("massageTrain_27".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[26];
	    }
	    else if ("massageTrain_28".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[27];
	    }
	    else if ("massageTrain_29".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[28];
	    }
	    else if ("massageTrain_30".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[29];
	    }
	    else if ("massageTrain_31".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[30];
	    }
	    else if ("massageTrain_32".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[31];
	    }
	    else if ("massageTrain_33".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[32];
	    }
	    else if ("massageTrain_34".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[33];
	    }
	    else if ("massageTrain_35".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[34];
	    }
	    else if ("massageTrain_36".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[35];
	    }
	    else if ("massageTrain_37".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[36];
	    }
	    else if ("massageTrain_38".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[37];
	    }
	    else if ("massageTrain_39".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[38];
	    }
	    else if ("massageTrain_40".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[39];
	    }
	    else if ("massageTrain_41".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[40];
	    }
	    else if ("massageTrain_42".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[41];
	    }
	    else if ("massageTrain_43".equals(tagUse)) {
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[42];
	    }
	    else if ("massageTrain_44".equals(tagUse)) {
	    	// The last element this method indexes is 43, which sets the minimum array length of
	    	// 44.
	    	return ctx.getResources().getStringArray(R.array.tuina_name)[43];
	    }
        else if ("fast_check".equals(tagUse)) {
	    	// fast_check comes after the massage branches, which is harmless because no earlier
	    	// branch matches it.
	    	return ctx.getResources().getString(R.string.cc_bodywave_title);
	    } else if ("topic".equals(tagUse)) {
			return ctx.getResources().getString(R.string.bbs_post_topic);
		} else if ("topic_reply".equals(tagUse)) {
			return ctx.getResources().getString(R.string.bbs_post_reply);
		} else if ("info_reply".equals(tagUse)) {
			return ctx.getResources().getString(R.string.bbs_post_comment);
		} else if ("zhongyitizhi".equals(tagUse)) {
			return "中医体质测试";
        } else {
        	// Fallback returns the input unchanged, so a tag with no branch is shown as its raw
        	// string.
        	return tagUse;
        }
		
    }
	
}
