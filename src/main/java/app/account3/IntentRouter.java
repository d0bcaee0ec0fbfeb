package app.account3;

import android.content.Context;
import android.content.Intent;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BBS.ForumList.BBSForumClassListActivity;
import comm.cchong.BBS.News.NewsDetailActivity;
import comm.cchong.BBS.News.NewsListActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.DataRecorder.MPChart.EmoListActivity;
import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;
import comm.cchong.DataRecorder.MPChart.HistoryBubbleChartActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.DataRecorder.MPChart.HistoryTwoBarChartActivity;
import comm.cchong.DataRecorder.MPChart.WaveListActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainExericeActivity;
import comm.cchong.HealthPlan.listen.ListenTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainShuiqianActivity;
import comm.cchong.HealthPlan.vision.VisionTrainBlindMoveActivity;
import comm.cchong.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainTwoObjectActivity;
import comm.cchong.HealthPlan.vision.VisionTrainUpDownBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainZayanActivity;
import comm.cchong.HealthPlan.workout.NeckExeActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureDirectMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateDirectMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateDirectMeasureActivity2;
import comm.cchong.Measure.heartrate.HeartRateDirectMeasureActivity;
import comm.cchong.Measure.listening.ListenDirectMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreathDirectMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenDirectMeasureActivity;
import comm.cchong.Measure.vision.VisionSemangActivity;
import comm.cchong.Measure.vision.VisionSeruoActivity;
import comm.cchong.Measure.vision.VisionValueActivity;
import comm.cchong.Measure.xinli.XinliKangyaDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliYiyuDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliZibiDirectMeasureActivity;
import comm.cchong.PersonCenter.Account.BmiCalActivity;

public class IntentRouter {
	/**
	 * Returns the measurement screen for a type. The literal is always the receiver of equals, so
	 * a null type matches no branch and reaches the fallback instead of throwing a
	 * NullPointerException.
	 */
	public static Intent getCheckIntentByType(Context context, String type) {
		if ("bloodPressure".equals(type)) {
			return NV.buildIntent(context, BloodPressureDirectMeasureActivity.class);
		} else if ("bmi".equals(type)) {
			return NV.buildIntent(context, BmiCalActivity.class);
		} else if ("visionValue".equals(type)) {
			return NV.buildIntent(context, VisionValueActivity.class);
		} else if ("visionSemang".equals(type)) {
			return NV.buildIntent(context, VisionSemangActivity.class);
		} else if ("visonSeruo".equals(type)) {
			return NV.buildIntent(context, VisionSeruoActivity.class);
		} else if ("listen".equals(type)) {
			return NV.buildIntent(context, ListenDirectMeasureActivity.class);
		} else if ("heartRate".equals(type)) {
			return NV.buildIntent(context, HeartRateDirectMeasureActivity.class);
		} else if ("breathRate".equals(type)) {
			return NV.buildIntent(context, BreathRateDirectMeasureActivity.class);
		} else if ("breathRate2".equals(type)) {
			return NV.buildIntent(context, BreathRateDirectMeasureActivity2.class);
		} else if ("lungsBreath".equals(type)) {
			return NV.buildIntent(context, LungsBreathDirectMeasureActivity.class);
		} else if ("oxygen".equals(type)) {
			return NV.buildIntent(context, OxygenDirectMeasureActivity.class);
		} else if ("xinliKangya".equals(type)) {
			return NV.buildIntent(context, XinliKangyaDirectMeasureActivity.class);
		} else if ("xinliYiyu".equals(type)) {
			return NV.buildIntent(context, XinliYiyuDirectMeasureActivity.class);
		} else if ("xinliZibi".equals(type)) {
			return NV.buildIntent(context, XinliZibiDirectMeasureActivity.class);
		} else if ("kkk".equals(type)) {
			// kkk, wave and emo all return the same BodyWaveActivity intent as the fallback below.
			return NV.buildIntent(context, BodyWaveActivity.class);
		} else if ("wave".equals(type)) {
			return NV.buildIntent(context, BodyWaveActivity.class);
		} else if ("emo".equals(type)) {
			return NV.buildIntent(context, BodyWaveActivity.class);
		}

		// Fallback for null, unknown and misspelled types. A new measurement type needs its own
		// branch above, or it quietly opens BodyWaveActivity.
		return NV.buildIntent(context, BodyWaveActivity.class);
	}

	/**
	 * Returns the history screen for a type. Two-series types use HistoryTwoBarChartActivity with
	 * left and right unit labels, visionSemang, visonSeruo, xinliYiyu and xinliZibi use
	 * HistoryBubbleChartActivity, and most others use HistoryBarChartActivity. Each chart intent
	 * carries the key as "type" and a localized title as "type_name", both read from string
	 * resources at call time.
	 */
	public static Intent getDataListIntentByType(Context context, String type) {
		if ("bloodPressure".equals(type)) {
			// Blood pressure puts the high label in unit_left and the low label in unit_right, the
			// opposite order from listen below.
			return NV.buildIntent(context, HistoryTwoBarChartActivity.class,
			        "type", "bloodPressure".toString(),
			        "type_name",
			        context.getResources().getString(R.string.cc_data_bloodpress),
			        "unit_left",
			        context.getResources().getString(R.string.cc_data_bloodpress_high),
			        "unit_right",
			        context.getResources().getString(R.string.cc_data_bloodpress_low));
		} else if ("stature".equals(type)) {
			// stature, weight, bmi and temperature pass data_add_measure as false. The remaining
			// chart branches leave that extra out entirely.
			return NV.buildIntent(context, HistoryBarChartActivity.class, "type", "stature",
			        "type_name", context.getString(R.string.cc_data_height),
			        "data_add_measure", false);
		} else if ("weight".equals(type)) {
			return NV.buildIntent(context, HistoryBarChartActivity.class, "type", "weight",
			        "type_name", context.getString(R.string.cc_data_weight),
			        "data_add_measure", false);
		} else if ("bmi".equals(type)) {
			return NV.buildIntent(context, HistoryBarChartActivity.class, "type", "bmi",
			        "type_name", context.getString(R.string.cc_data_bmi),
			        "data_add_measure", false);
		} else if ("temperature".equals(type)) {
			return NV.buildIntent(context, HistoryBarChartActivity.class, "type", "temperature",
			        "type_name", context.getString(R.string.cc_data_temperature),
			        "data_add_measure", false);
		} else if ("visionValue".equals(type)) {
			return NV.buildIntent(context, HistoryBarChartActivity.class, "type",
			        "visionValue", "type_name", context.getString(R.string.cc_data_vision_value));
		} else if ("visionSemang".equals(type)) {
			return NV.buildIntent(context, HistoryBubbleChartActivity.class, "type",
			        "visionSemang", "type_name",
			        context.getString(R.string.cc_data_vision_semang));
		} else if ("visonSeruo".equals(type)) {
			return NV.buildIntent(context, HistoryBubbleChartActivity.class, "type",
			        "visonSeruo", "type_name",
			        context.getString(R.string.cc_data_vision_seruo));
		} else if ("listen".equals(type)) {
			// listen reuses the two-bar chart with the low label on the left and the high label on
			// the right.
			return NV.buildIntent(context, HistoryTwoBarChartActivity.class,
			        "type", "listen", "type_name", context
			                .getResources().getString(R.string.cc_data_listen), "unit_left", context
			                .getResources().getString(R.string.cc_low), "unit_right", context
			                .getResources().getString(R.string.cc_high));
		} else if ("heartRate".equals(type)) {
			return NV.buildIntent(context, HistoryBarChartActivity.class,
			        "type", "heartRate", "type_name", context
			                .getString(R.string.cc_data_heartrate));
		} else if ("breathRate".equals(type)) {
			return NV.buildIntent(context, HistoryBarChartActivity.class,
			        "type", "breathRate", "type_name", context
			                .getString(R.string.cc_data_breathrate));
		} else if ("lungsBreath".equals(type)) {
			return NV.buildIntent(context, HistoryBarChartActivity.class,
			        "type", "lungsBreath", "type_name", context
			                .getString(R.string.cc_data_lungsbreath));
		} else if ("oxygen".equals(type)) {
			return NV.buildIntent(context, HistoryBarChartActivity.class,
			        "type", "oxygen", "type_name", context
			                .getString(R.string.cc_data_oxygen));
		} else if ("xinliKangya".equals(type)) {
			return NV.buildIntent(context, HistoryBarChartActivity.class,
			        "type", "xinliKangya", "type_name", context
			                .getString(R.string.cc_data_xinli_kangya));
		} else if ("xinliYiyu".equals(type)) {
			return NV.buildIntent(context, HistoryBubbleChartActivity.class,
			        "type", "xinliYiyu", "type_name", context
			                .getString(R.string.cc_data_xinli_yiyu));
		} else if ("xinliZibi".equals(type)) {
			return NV.buildIntent(context, HistoryBubbleChartActivity.class,
			        "type", "xinliZibi", "type_name", context
			                .getString(R.string.cc_data_xinli_zibi));
		} else if ("kkk".equals(type)) {
			// kkk passes data_add_edit as false instead of data_add_measure.
			return NV.buildIntent(context, HistoryBarChartActivity.class, "type", "kkk",
			        "type_name", context.getString(R.string.cc_data_xuezhi),
			        "data_add_edit", false);
		} else if ("wave".equals(type)) {
			// wave and emo open list screens and pass no type or title extras.
			return NV.buildIntent(context, WaveListActivity.class);
		} else if ("emo".equals(type)) {
			return NV.buildIntent(context, EmoListActivity.class);
		} else {
			// Any other type, null included, gets the general measure-data history intent from
			// HistoryGrapActivity.
			return HistoryGrapActivity.getHistoryGrapActivity_MeasureData(context);
		}
	}

	/**
	 * Returns the exercise screen for a plan type, or null when nothing matches, unlike the two
	 * methods above, so callers must check for null before starting an activity. Each vision type
	 * has its own activity. The five listenTrain types share ListenTrainExericeActivity and differ
	 * only in the "step" extra, for example listenTrain3 sends step 3. The workout types mostly
	 * share WorkoutLevelActivity and differ in the z4 extra.
	 */
	public static Intent getExeIntentByType(Context context, String type) {
		if ("visionTrain1".equals(type)) {
			return NV.buildIntent(context, VisionTrainExericeActivity.class);
		} else if ("visionTrain2".equals(type)) {
			return NV.buildIntent(context, VisionTrainCloseTwoEyeActivity.class);
		} else if ("visionTrain3".equals(type)) {
			return NV.buildIntent(context, VisionTrainBlindMoveActivity.class);
		} else if ("visionTrain4".equals(type)) {
			return NV.buildIntent(context, VisionTrainRandomBallActivity.class);
		} else if ("visionTrain5".equals(type)) {
			return NV.buildIntent(context, VisionTrainLeftRightBallActivity.class);
		} else if ("visionTrain6".equals(type)) {
			return NV.buildIntent(context, VisionTrainUpDownBallActivity.class);
		} else if ("visionTrain7".equals(type)) {
			return NV.buildIntent(context, VisionTrainFocusActivity.class);
		} else if ("visionTrain8".equals(type)) {
			return NV.buildIntent(context, VisionTrainZayanActivity.class);
		} else if ("visionTrain9".equals(type)) {
			return NV.buildIntent(context, VisionTrainTwoObjectActivity.class);
		} else if ("listenTrain1".equals(type)) {
			return NV.buildIntent(context, ListenTrainExericeActivity.class, "step", 1);
		} else if ("listenTrain2".equals(type)) {
			return NV.buildIntent(context, ListenTrainExericeActivity.class, "step", 2);
		} else if ("listenTrain3".equals(type)) {
			return NV.buildIntent(context, ListenTrainExericeActivity.class, "step", 3);
		} else if ("listenTrain4".equals(type)) {
			return NV.buildIntent(context, ListenTrainExericeActivity.class, "step", 4);
		} else if ("listenTrain5".equals(type)) {
			return NV.buildIntent(context, ListenTrainExericeActivity.class, "step", 5);
		} else if ("bloodPressTrain1".equals(type)) {
			return NV.buildIntent(context, BloodPressTrainExericeActivity.class);
		} else if ("weightTrain1".equals(type)) {
			return NV.buildIntent(context, LoseWeightTrainExericeActivity.class);
		} else if ("weightTrain2".equals(type)) {
			return NV.buildIntent(context, LoseWeightTrainShuiqianActivity.class);
		} else if ("sevenMinitesTrain".equals(type)) {
			// sevenMinitesTrain passes LEVEL_TYPE_HIIT as z4, and the next three branches pass the
			// ABS, ASS and LEG constants the same way.
			return NV.buildIntent(context, WorkoutLevelActivity.class, "z4",
			        WorkoutLevelActivity.LEVEL_TYPE_HIIT);
		} else if ("workoutABSTrain".equals(type)) {
			return NV.buildIntent(context, WorkoutLevelActivity.class, "z4",
			        WorkoutLevelActivity.LEVEL_TYPE_ABS);
		} else if ("workoutASSTrain".equals(type)) {
			return NV.buildIntent(context, WorkoutLevelActivity.class, "z4",
			        WorkoutLevelActivity.LEVEL_TYPE_ASS);
		} else if ("workoutLegTrain".equals(type)) {
			return NV.buildIntent(context, WorkoutLevelActivity.class, "z4",
			        WorkoutLevelActivity.LEVEL_TYPE_LEG);
		} else if ("workoutNeckTrain".equals(type)) {
			return NV.buildIntent(context, NeckExeActivity.class);
		}
		// Unknown and null types reach here.
		return null;
	}

	public static Intent getIntentByURL(Context context, final String url) {
		try {
			// A null url throws here; the catch below turns that into a null result.
			if (!url.startsWith("cchong://")) {
				return null;
			}

			String[] pieces = url.substring("cchong://".length()).split("/");
			if (pieces.length < 1)
				return null;

			String type = pieces[0];
			if (type.equals("news")) {
				if (pieces.length >= 2) {
					// Integer.parseInt throws on ids such as abc or 9999999999, which overflows
					// int. The catch then returns null rather than falling back to the list
					// screen.
					return NV.buildIntent(context, NewsDetailActivity.class, "z0",
					        Integer.parseInt(pieces[1]));
				} else {
					return NV.buildIntent(context, NewsListActivity.class);
				}
			} else if (type.equals("topic")) {
				if (pieces.length >= 2) {
					// Topic ids follow the same parse rule and go into the topic_id extra.
					return NV.buildIntent(context, BBSDetailActivity.class, "topic_id",
					        Integer.parseInt(pieces[1]));
				} else {
					return NV.buildIntent(context, BBSForumClassListActivity.class);
				}
			} else if (type.equals("check")) {
				if (pieces.length >= 2) {
					return IntentRouter.getCheckIntentByType(context, pieces[1]);
				} else {
					return NV.buildIntent(context, BodyWaveActivity.class);
				}
			} else if (type.equals("view_data_list")) {
				if (pieces.length >= 2) {
					// An unknown chart type here yields the general history screen, matching the
					// one-segment case below.
					return IntentRouter.getDataListIntentByType(context, pieces[1]);
				} else {
					return HistoryGrapActivity.getHistoryGrapActivity_MeasureData(context);
				}
			} else if (type.equals("exe_plan")) {
				// Without a second segment, exe_plan falls through to the final null. With one,
				// the result is still null for an unknown plan type.
				if (pieces.length >= 2) {
					String exeType = pieces[1];
					return getExeIntentByType(context, pieces[1]);
				}
			} else if (type.equals("data_item")) {
			}
		} catch (Exception e) {
			// The stack trace is only printed, so a caller sees null and cannot tell a bad id from
			// an unsupported URL.
			e.printStackTrace();
		}

		// Reached by unmatched first segments, including data_item.
		return null;
	}
}
