package app.workout.plan;

import comm.cchong.BloodAssistant.R;

/**
 * Static lookup tables for workout plans: plan file paths per body part and level, and per-action
 * tables indexed by action id. None of these fields is final, so any code can replace them at run
 * time. mImgs holds each action's animation frames as raw resource ids, in numbered frame order,
 * one row per action id. Rows run from one frame to eight frames, so code reading them must use
 * each row's own length. Among ids 0 to 96, every one-frame row is a timed action in mUnit. mImgs
 * has 101 rows, ids 0 to 100, and its last row repeats the frames of id 40.
 */
public class WorkoutResources {

	/**
	 * Each body part has six levels in a fixed order: beginner1, beginner2, intermediate1,
	 * intermediate2, advanced1, advanced2. Level N is the Nth file in that list. Every category
	 * below keeps this six-file pattern under its own td_ folder, so a new category needs all six
	 * constants.
	 */
	public static String LEG_LEVEL_1 = "td_leg/beginner1.json";
	public static String LEG_LEVEL_2 = "td_leg/beginner2.json";
	public static String LEG_LEVEL_3 = "td_leg/intermediate1.json";
	public static String LEG_LEVEL_4 = "td_leg/intermediate2.json";
	public static String LEG_LEVEL_5 = "td_leg/advanced1.json";
	public static String LEG_LEVEL_6 = "td_leg/advanced2.json";
	
	/**
	 * Same six-level layout as the leg files, so a level number means the same difficulty step in
	 * every category.
	 */
	public static String ARM_LEVEL_1 = "td_arm/beginner1.json";
	public static String ARM_LEVEL_2 = "td_arm/beginner2.json";
	public static String ARM_LEVEL_3 = "td_arm/intermediate1.json";
	public static String ARM_LEVEL_4 = "td_arm/intermediate2.json";
	public static String ARM_LEVEL_5 = "td_arm/advanced1.json";
	public static String ARM_LEVEL_6 = "td_arm/advanced2.json";
	
	public static String ABS_LEVEL_1 = "td_abs/beginner1.json";
	public static String ABS_LEVEL_2 = "td_abs/beginner2.json";
	public static String ABS_LEVEL_3 = "td_abs/intermediate1.json";
	public static String ABS_LEVEL_4 = "td_abs/intermediate2.json";
	public static String ABS_LEVEL_5 = "td_abs/advanced1.json";
	public static String ABS_LEVEL_6 = "td_abs/advanced2.json";
	
	public static String ASS_LEVEL_1 = "td_ass/beginner1.json";
	public static String ASS_LEVEL_2 = "td_ass/beginner2.json";
	public static String ASS_LEVEL_3 = "td_ass/intermediate1.json";
	public static String ASS_LEVEL_4 = "td_ass/intermediate2.json";
	public static String ASS_LEVEL_5 = "td_ass/advanced1.json";
	public static String ASS_LEVEL_6 = "td_ass/advanced2.json";
	
	public static String BODY_LEVEL_1 = "td_body/beginner1.json";
	public static String BODY_LEVEL_2 = "td_body/beginner2.json";
	public static String BODY_LEVEL_3 = "td_body/intermediate1.json";
	public static String BODY_LEVEL_4 = "td_body/intermediate2.json";
	public static String BODY_LEVEL_5 = "td_body/advanced1.json";
	public static String BODY_LEVEL_6 = "td_body/advanced2.json";
	
	/**
	 * True marks a timed action whose rate is shown in seconds. False marks a counted action whose
	 * rate is shown as repetitions. WorkoutAdapter reads it directly as mUnit[actionId], so the
	 * position is the action id: entry 0 is abdominal crunch and entry 3 is plank. The table holds
	 * 97 entries, ids 0 to 96. An action id outside that range makes the lookup throw
	 * ArrayIndexOutOfBoundsException. Positions must stay aligned with mImgs, so a new action goes
	 * at the same index in both tables, and existing entries must never be reordered.
	 */
	public static boolean[] mUnit = {
		false,//abdominal_crunch
		false,//leg_raise
		false,//sit_ups
		true,//plank
		false,//reverse_crunch
		true,//side_plank
		false,//long_hand_crunch
		false,//russian_twist
		false,//bicycle_crunch
		false,//cobras
		false,//bird_dog
		true,//bridge
		false,//mountain_climber
		false,//cross_arm_crunch
		false,//one_leg_bridge
		false,//jumping_jacks
		true,//straight_arm_plank
		false,//wall_push_up
		false,//Triceps dip on chair
		false,//Step up onto chair
		false,//push_up
		false,//squat
		false,//Side Lunge
		false,//Push-up with rotation
		false,//lunge
		false,//Wide-placed arm push-up
		false,//burpee
		false,//curtsy_lunge
		false,//Incline(elevated) push-up
		true,//Side plank (right)
		false,//Diamond (close hand) push-up
		false,//Split squat right
		false,//Split squat left
		false,//High knees
		false,//Knee push-up
		true,//Side plank (left)
		true,//Wall sit
		false,//Lunge knee hops - left
		false,//Lunge knee hops - right
		false,//Decline push-up
		false,//Jumping squat
		false,//One Leg Push Ups
		false,//Staggered Push Ups
		false,//Backward lunge with front kick - right
		false,//Backward lunge with front kick - left
		false,//Spiderman Push Up
		false,//Hindu Push Up
		false,//Donkey kick right
		false,//Butt Bridges
		false,//Donkey kick left
		false,//Fire hydrant right
		false,//Fire hydrant left
		false,//Froggy Glutes Lifts
		false,//Reverse Flutter Kicks
		false,//Standing Glute Kickbacks
		false,//Pile squat
		false,//Sumo Squat Calf Raises
		false,//Glute kick back
		false,//Side-lying leg lift
		false,//Sumo Squat Leg Raises
		false,//Hip bridge leg lift
		false,//Arm circles
		false,//Punches
		true,//Floor triceps dips
		false,//Arm raises
		false,//Chest press pulse
		false,//Diagonal plank
		false,//Reverse push-up
		false,//Plank taps
		false,//Box push up
		false, //side lying leg lift right
		false, //Roundhouse squat kick
		false, //Squat thrust with a twist
		false, //Single leg calf raise left
		false, //Single leg calf raise right
		false, //Bulgarian split squat left
		false, //Bottom leg lift right
		false, //Sumo squat calf raises
		false, //Bottom Leg Lift Left
		false, //Tip toe squat
		false, //Side leg circles left
		false, //Scissors
		false, //Side lying leg lift left
		false, //Side leg circles right
		false, //Lunge Twist
		false, //Bulgarian split squat right
		false, //Skater jump
		false, //Side hops
		false, //Backward lunge
		false, //Superman
		false, //Plank with leg up
		false, //Glute kick back left
		false, //Glute kick back right
		false, //Hip bridge leg lift left
		false, //Hip lift leg lift right
		false, //水平支撑开合跳
		false  // 跳板
	};
	
	
	/**
	 * 对应的资源文件
	 */
	public static int[][] mImgs = {
		{R.raw.abdominal_crunch_1,R.raw.abdominal_crunch_2},//abdominal_crunch
		{R.raw.leg_raise_1,R.raw.leg_raise_2},//leg_raise
		{R.raw.sit_ups_1,R.raw.sit_ups_2},//sit_ups
		{R.raw.plank_1},//plank
		{R.raw.reverse_crunch_1,R.raw.reverse_crunch_2},//reverse_crunch
		{R.raw.side_plank_1},//side_plank
		{R.raw.long_arm_crunch_1,R.raw.long_arm_crunch_2},//long_hand_crunch
		{R.raw.russian_twist_1,R.raw.russian_twist_2},//russian_twist
		{R.raw.bicycle_crunch_1,R.raw.bicycle_crunch_2,R.raw.bicycle_crunch_3,R.raw.bicycle_crunch_4},//bicycle_crunch
		{R.raw.cobras_1,R.raw.cobras_2},//cobras
		{R.raw.bird_dog_1,R.raw.bird_dog_2},//bird_dog
		{R.raw.bridge_1},//bridge
		{R.raw.mountain_climber_1,R.raw.mountain_climber_2,R.raw.mountain_climber_3,R.raw.mountain_climber_4},//mountain_climber
		{R.raw.cross_arm_crunch_1,R.raw.cross_arm_crunch_2},//cross_arm_crunch
		{R.raw.one_leg_bridge_1,R.raw.one_leg_bridge_2},//one_leg_bridge
		{R.raw.jumping_jacks_1,R.raw.jumping_jacks_2,R.raw.jumping_jacks_3,R.raw.jumping_jacks_4,R.raw.jumping_jacks_5,R.raw.jumping_jacks_6},//jumping_jacks
		{R.raw.straight_arm_plank_1},//straight_arm_plank
		{R.raw.wall_push_up_1,R.raw.wall_push_up_2},//wall_push_up
		{R.raw.triceps_dip_on_chair_1,R.raw.triceps_dip_on_chair_2},//Triceps dip on chair
		{R.raw.step_up_onto_chair_1,R.raw.step_up_onto_chair_2,R.raw.step_up_onto_chair_3,R.raw.step_up_onto_chair_4,R.raw.step_up_onto_chair_5},//Step up onto chair
		{R.raw.push_up_1,R.raw.push_up_2},//push_up
		{R.raw.squat_1,R.raw.squat_2},//squat
		{R.raw.side_lunge_1,R.raw.side_lunge_2,R.raw.side_lunge_3,R.raw.side_lunge_4},//Side Lunge
		{R.raw.push_up_rotation_1,R.raw.push_up_rotation_2,R.raw.push_up_rotation_3,R.raw.push_up_rotation_4},//Push-up with rotation
		{R.raw.lunge_1,R.raw.lunge_2,R.raw.lunge_3,R.raw.lunge_4},//lunge
		{R.raw.wide_arm_push_up_1,R.raw.wide_arm_push_up_2},//Wide-placed arm push-up
		{R.raw.burpee_1,R.raw.burpee_2,R.raw.burpee_3,R.raw.burpee_4,R.raw.burpee_5,R.raw.burpee_6,R.raw.burpee_7},//burpee
		{R.raw.curtsy_lunge_1,R.raw.curtsy_lunge_2,R.raw.curtsy_lunge_3,R.raw.curtsy_lunge_4},//curtsy_lunge
		{R.raw.incline_push_up_1,R.raw.incline_push_up_2},//Incline(elevated) push-up
		{R.raw.right_side_plank_1},//Side plank (right)
		{R.raw.diamond_push_up_1,R.raw.diamond_push_up_2},//Diamond (close hand) push-up
		{R.raw.split_squat_right_1,R.raw.split_squat_right_2},//Split squat right
		{R.raw.split_squat_left_1,R.raw.split_squat_left_2},//Split squat left
		{R.raw.high_knees_1,R.raw.high_knees_2,R.raw.high_knees_3,R.raw.high_knees_4},//High knees
		{R.raw.knee_push_up_1,R.raw.knee_push_up_2},//Knee push-up
		{R.raw.left_side_plank_1},//Side plank (left)
		{R.raw.wall_sit_1},//Wall sit
		{R.raw.lunge_knee_hops_left_1,R.raw.lunge_knee_hops_left_2,R.raw.lunge_knee_hops_left_3},//Lunge knee hops - left
		{R.raw.lunge_knee_hops_right_1,R.raw.lunge_knee_hops_right_2,R.raw.lunge_knee_hops_right_3},//Lunge knee hops - right
		{R.raw.decline_push_up_1,R.raw.decline_push_up_2},// Decline push-up
		{R.raw.jumping_squat_1, R.raw.jumping_squat_2},
		{R.raw.one_leg_push_up_1, R.raw.one_leg_push_up_2},//One Leg Push Ups
		{R.raw.staggered_push_up_1, R.raw.staggered_push_up_2},//Staggered Push Ups
		{R.raw.backward_lunge_with_front_kick_right_1,R.raw.backward_lunge_with_front_kick_right_2,R.raw.backward_lunge_with_front_kick_right_3},
		{R.raw.backward_lunge_with_front_kick_left_1,R.raw.backward_lunge_with_front_kick_left_2,R.raw.backward_lunge_with_front_kick_left_3},
		{R.raw.spiderman_push_up_1,R.raw.spiderman_push_up_2,R.raw.spiderman_push_up_3,R.raw.spiderman_push_up_4},
		{R.raw.hindu_push_up_1,R.raw.hindu_push_up_2,R.raw.hindu_push_up_3},//Hindu Push Up
		{R.raw.donkey_kick_right_1,R.raw.donkey_kick_right_2},//Donkey kick right
		{R.raw.butt_bridge_1,R.raw.butt_bridge_2},//Butt Bridges
		{R.raw.donkey_kick_left_1,R.raw.donkey_kick_left_2},//Donkey kick left
		{R.raw.fire_hydrant_right_1,R.raw.fire_hydrant_right_2},//Fire hydrant right
		{R.raw.fire_hydrant_left_1,R.raw.fire_hydrant_left_2},//Fire hydrant left
		{R.raw.froggy_glutes_lifts_1,R.raw.froggy_glutes_lifts_2},//Froggy Glutes Lifts
		{R.raw.reverse_flutter_kicks_1,R.raw.reverse_flutter_kicks_2,R.raw.reverse_flutter_kicks_3,R.raw.reverse_flutter_kicks_4},//Reverse Flutter Kicks
		{R.raw.standing_glute_kickbacks_1,R.raw.standing_glute_kickbacks_2},//Standing Glute Kickbacks
		{R.raw.pile_squat_1,R.raw.pile_squat_2},//Pile squat
		{R.raw.sumo_squat_calf_1,R.raw.sumo_squat_calf_2},// Sumo Squat Calf Raises
		{R.raw.glute_kick_back_1,R.raw.glute_kick_back_2},//Glute kick back
		{R.raw.side_lying_leg_lift_1,R.raw.side_lying_leg_lift_2},//Side-lying leg lift
		{R.raw.sumo_squat_leg_raise_1,R.raw.sumo_squat_leg_raise_2,R.raw.sumo_squat_leg_raise_3,R.raw.sumo_squat_leg_raise_4},//Sumo Squat Leg Raises
		{R.raw.hip_bridge_leg_lift_1,R.raw.hip_bridge_leg_lift_2},//Hip bridge leg lift
		{R.raw.arm_circles_1,R.raw.arm_circles_2,R.raw.arm_circles_3,R.raw.arm_circles_4},//Arm circles
		{R.raw.puches_1,R.raw.puches_2},//Punches
		{R.raw.floor_triceps_dips_1,R.raw.floor_triceps_dips_2},//Floor triceps dips
		{R.raw.arm_raises_1,R.raw.arm_raises_2},//Arm raises
		{R.raw.chest_press_pulse_1,R.raw.chest_press_pulse_2},//Chest press pulse
		{R.raw.diagonal_plank_1,R.raw.diagonal_plank_2,R.raw.diagonal_plank_3,R.raw.diagonal_plank_4},//Diagonal plank
		{R.raw.reverse_push_up_1,R.raw.reverse_push_up_2,R.raw.reverse_push_up_3},//Reverse push-up
		{R.raw.plank_taps_1,R.raw.plank_taps_2,R.raw.plank_taps_3,R.raw.plank_taps_4},//Plank taps
		{R.raw.box_push_up_1,R.raw.box_push_up_2},//Box push up
		{R.raw.side_lying_leg_lift_right_1, R.raw.side_lying_leg_lift_right_2}, //Side lying leg lift right
		{R.raw.roundhouse_squat_kick_1, R.raw.roundhouse_squat_kick_2, R.raw.roundhouse_squat_kick_3, R.raw.roundhouse_squat_kick_4, R.raw.roundhouse_squat_kick_5, R.raw.roundhouse_squat_kick_6, R.raw.roundhouse_squat_kick_7, R.raw.roundhouse_squat_kick_8}, //Roundhouse squat kick
		{R.raw.squat_thrust_with_twist_1, R.raw.squat_thrust_with_twist_2, R.raw.squat_thrust_with_twist_3, R.raw.squat_thrust_with_twist_4, R.raw.squat_thrust_with_twist_5, R.raw.squat_thrust_with_twist_6, R.raw.squat_thrust_with_twist_7, R.raw.squat_thrust_with_twist_8}, //Squat thrust with a twist
		{R.raw.single_leg_calf_raise_left_1, R.raw.single_leg_calf_raise_left_2},//Single leg calf raise left
		{R.raw.single_leg_calf_raise_right_1, R.raw.single_leg_calf_raise_right_2},//Single leg calf raise right
		{R.raw.bulgarian_split_squat_left_1, R.raw.bulgarian_split_squat_left_2}, //Bulgarian split squat left
		{R.raw.bottom_leg_lift_right_1, R.raw.bottom_leg_lift_right_2}, //Bottom Leg Lift Right
		{R.raw.sumo_squat_calf_raise_1, R.raw.sumo_squat_calf_raise_2}, //Sumo squat calf raises
		{R.raw.bottom_leg_lift_left_1, R.raw.bottom_leg_lift_left_2}, //Bottom Leg Lift Left
		{R.raw.tip_toe_squat_1, R.raw.tip_toe_squat_2}, //Tip toe squat
		{R.raw.side_leg_circles_left_1, R.raw.side_leg_circles_left_2, R.raw.side_leg_circles_left_3, R.raw.side_leg_circles_left_4}, //Side leg circles left
		{R.raw.scissors_1, R.raw.scissors_2, R.raw.scissors_3, R.raw.scissors_4}, //Scissors
		{R.raw.side_lying_leg_lift_left_1, R.raw.side_lying_leg_lift_left_2}, //Side lying leg lift left
		{R.raw.side_leg_circles_right_1, R.raw.side_leg_circles_right_2, R.raw.side_leg_circles_right_3, R.raw.side_leg_circles_right_4}, //Side leg circles right
		{R.raw.lunge_twist_1, R.raw.lunge_twist_2, R.raw.lunge_twist_3, R.raw.lunge_twist_4, R.raw.lunge_twist_5, R.raw.lunge_twist_6, R.raw.lunge_twist_7, R.raw.lunge_twist_8}, //Lunge twist
		{R.raw.bulgarian_split_squat_right_1, R.raw.bulgarian_split_squat_right_2}, //bulgarian split squat right
		{R.raw.skater_jump_1, R.raw.skater_jump_2, R.raw.skater_jump_3, R.raw.skater_jump_4}, //skater jump
		{R.raw.side_hop_1, R.raw.side_hop_2, R.raw.side_hop_3, R.raw.side_hop_4, R.raw.side_hop_5, R.raw.side_hop_6}, //Side hops
		{R.raw.backward_lunge_1, R.raw.backward_lunge_2, R.raw.backward_lunge_3, R.raw.backward_lunge_4}, //Backward lunge
		{R.raw.superman_1, R.raw.superman_2}, //Superman
		{R.raw.plank_leg_up_1, R.raw.plank_leg_up_2, R.raw.plank_leg_up_3, R.raw.plank_leg_up_4}, //Plank leg up
		{R.raw.glute_kick_back_left_1, R.raw.glute_kick_back_left_2}, //Glute kick back left
		{R.raw.glute_kick_back_right_1, R.raw.glute_kick_back_right_2}, //Glute kick back right
		{R.raw.hip_bridge_leg_lift_left_1, R.raw.hip_bridge_leg_lift_left_2}, //Hip bridge leg lift left
		{R.raw.hip_bridge_leg_lift_right_1, R.raw.hip_bridge_leg_lift_right_2}, //Hip bridge leg lift right
		{R.raw.sb_sbcj_01, R.raw.sb_sbcj_02, R.raw.sb_sbcj_03}, //水平支撑开合跳
		{R.raw.sb_jb_01, R.raw.sb_jb_01}, //跳板
		{R.raw.sb_szpbzc_01,R.raw.sb_szpbzc_02, R.raw.sb_szpbzc_03, R.raw.sb_szpbzc_04}, //腹卷起
		{R.raw.sb_ygstj_01}, //引体上升
		{R.raw.sb_zgstj_01},//单杠挺腿跳
		{R.raw.jumping_squat_1, R.raw.jumping_squat_2} //深蹲跳
        
	};
}
