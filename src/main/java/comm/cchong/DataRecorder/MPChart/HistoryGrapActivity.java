/*
 * Shows history charts for a chosen set of record types, and holds the static helpers that open it
 * for each measurement, plan or workout. Each helper builds an ArrayList of type keys and passes
 * it to NV as alternating key/value extras: always "type", sometimes a composed title under "d5",
 * and sometimes "showList" set to TRUE. The three @IntentArgs fields carry those same keys. Once
 * the activity is set up, onContinueCreate picks the title, using a fallback when none was given,
 * and forwards the type list and list flag to the HistoryGrapFragment declared in the layout.
 */
package comm.cchong.DataRecorder.MPChart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Navigator.NV;

import java.util.ArrayList;

/**
 * History Graph Activity
 * 
 */
@ContentView(id = R.layout.activity_history_grap)
public class HistoryGrapActivity extends CCSupportNetworkActivity {

    /**
     * Bound to the "type" key, which every helper here passes. The fragment receives this list
     * unchanged. It starts empty, so an intent without the extra leaves the fragment with no
     * types.
     */
    @IntentArgs(key="type")
    public ArrayList<String> mTypeList= new ArrayList<String>();
    
    /**
     * Bound to the "d5" key, which holds the finished title string. The empty default matters:
     * onContinueCreate treats empty or null as "no title given" and uses the cc_trend string
     * instead.
     */
    @IntentArgs(key="d5")
    public String mTitle = "";

    /**
     * Bound to "showList". The single-type helpers pass Boolean.TRUE. The multi-type plan helpers,
     * the MeasureData helpers and the workout/vision-training helpers leave it out, so they keep
     * the false default.
     */
    @IntentArgs(key="showList")
    public boolean mShowList = false;

    /**
     * Stays null until onContinueCreate looks up the fragment from the layout. Code that runs
     * earlier must not dereference it.
     */
    public HistoryGrapFragment mFragment = null;
    
    /**
     * Returns the Intent rather than starting it, so the caller decides how to launch it. The list
     * holds 22 keys in a fixed order. It passes no "d5" and no "showList", so the screen is titled
     * with cc_trend and the list flag stays false.
     */
    public static Intent getHistoryGrapActivity_MeasureData(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("bloodPressure"); // 血压
        typeArr.add("bmi"); // BMI
        typeArr.add("temperature"); // 体温
        typeArr.add("heartRate"); // 心率
        typeArr.add("visionValue"); // 视力
        typeArr.add("visionSemang"); // 色盲
        typeArr.add("visonSeruo"); // 色弱
        // Unlike its neighbours this key has no trailing label, but it is passed as written. The
        // same spelling is used by openHistoryGrapActivity_ColorGame and the vision plan.
        typeArr.add("visonColorGame");
        typeArr.add("listen"); // 听力
        typeArr.add("breathRate"); // 呼吸频率
        typeArr.add("lungsBreath"); // 肺活量
        typeArr.add("oxygen"); // 血氧
        typeArr.add("xinliKangya"); // 心理抗压
        typeArr.add("xinliYiyu"); // 心理抑郁
        typeArr.add("xinliZibi"); // 心理自闭
        typeArr.add("stature"); // 身高
        typeArr.add("weight"); // 体重
        typeArr.add("waistCircum"); // 腰围
        // fastTrain is a training key placed among measurement keys. It is present here but absent
        // from the list built by openHistoryGrapActivity_MeasureData.
        typeArr.add("fastTrain");
        typeArr.add("glucose"); // 血糖
        typeArr.add("kkk"); // 血脂
        // Last of the 22 keys. The list order is whatever order the fragment receives.
        typeArr.add("stepCounterValue"); // StepCounter
        return NV.buildIntent(context, HistoryGrapActivity.class, "type", typeArr);
    }

        /**
         * Starts the activity directly instead of returning an Intent. Its list matches
         * getHistoryGrapActivity_MeasureData except that it has no fastTrain and no
         * stepCounterValue, giving 20 keys. Callers picking between the two get different sets of
         * charts.
         */
        public static void openHistoryGrapActivity_MeasureData(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("bloodPressure"); // 血压
        typeArr.add("bmi"); // BMI
        typeArr.add("temperature"); // 体温
        typeArr.add("heartRate"); // 心率
        typeArr.add("visionValue"); // 视力
        typeArr.add("visionSemang"); // 色盲
        typeArr.add("visonSeruo"); // 色弱
        typeArr.add("visonColorGame");
        typeArr.add("listen"); // 听力
        typeArr.add("breathRate"); // 呼吸频率
        typeArr.add("lungsBreath"); // 肺活量
        typeArr.add("oxygen"); // 血氧
        typeArr.add("xinliKangya"); // 心理抗压
        typeArr.add("xinliYiyu"); // 心理抑郁
        typeArr.add("xinliZibi"); // 心理自闭
        typeArr.add("stature"); // 身高
        typeArr.add("weight"); // 体重
        typeArr.add("waistCircum"); // 腰围
       
        typeArr.add("glucose"); // 血糖
        typeArr.add("kkk"); // 血脂

          // Only the "type" extra is passed, so the title falls back to cc_trend and showList
          // stays false.
          NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr);
    }

    /**
     * Mixes two measurement keys with a blood-pressure training key and the step counter, four
     * keys in all. No showList flag is passed.
     */
    public static void openHistoryGrapActivity_BPPlan(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("bloodPressure");
        typeArr.add("glucose");
        typeArr.add("bloodPressTrain1");
        typeArr.add("stepCounterValue");

        String title1 = context.getString(R.string.cc_measure_bloodpress);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        // NV takes extras as alternating key and value arguments, so "type", "d5" and their values
        // must stay paired. The title is built as first string, then " - " with spaces, then the
        // second string.
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2);
    }

    /**
     * Single-type pattern shared by most helpers below. It passes one key, a title of "<data name>
     * - <statistics>", and showList TRUE so the fragment is told to show a list as well as the
     * chart.
     */
    public static void openHistoryGrapActivity_Glucose(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("glucose");
        String title1 = context.getString(R.string.cc_data_glucose);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Same single-type pattern for the heartRate key, also found in both MeasureData lists.
     */
    public static void openHistoryGrapActivity_HeartRate(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("heartRate");
        String title1 = context.getString(R.string.cc_data_heartrate);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Single-type view of bloodPressure. It differs from the blood-pressure plan helper above,
     * which adds three more keys and omits showList.
     */
    public static void openHistoryGrapActivity_BloodPressure(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("bloodPressure");
        String title1 = context.getString(R.string.cc_data_bloodpress);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Weight-loss plan with 14 keys: four body measurements, fatPercent, eight training keys and
     * the step counter. Its title uses "-" with no spaces, unlike the " - " used by the
     * measurement helpers.
     */
    public static void openHistoryGrapActivity_LoseweightPlan(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("bmi"); // BMI
        typeArr.add("stature"); // 身高
        typeArr.add("weight"); // 体重
        typeArr.add("waistCircum"); // 腰围
        // fatPercent appears here and in openHistoryGrapActivity_FatRate, but in neither
        // MeasureData list.
        typeArr.add("fatPercent"); // 体脂 
        typeArr.add("weightTrain1");
        typeArr.add("sevenMinitesTrain");
        typeArr.add("workoutABSTrain");
        typeArr.add("workoutASSTrain");
        typeArr.add("workoutLegTrain");
        typeArr.add("fastTrain");
        typeArr.add("sixPackTrain");
        typeArr.add("weightTrain2");
        
        // The step counter is appended after the training keys, so its chart comes after them in
        // the list order.
        typeArr.add("stepCounterValue");
        

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.cc_health_plan_weight);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * Vision plan: four vision measurement keys followed by visionTrain1 through visionTrain9, 13
     * keys in all. title2 is fetched before title1 here, but the composed string is still title1
     * first.
     */
    public static void openHistoryGrapActivity_VisionPlan(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visionValue");
        typeArr.add("visionSemang");
        typeArr.add("visonSeruo");
        typeArr.add("visonColorGame");
        typeArr.add("visionTrain1");
        typeArr.add("visionTrain2");
        typeArr.add("visionTrain3");
        typeArr.add("visionTrain4");
        typeArr.add("visionTrain5");
        typeArr.add("visionTrain6");
        typeArr.add("visionTrain7");
        typeArr.add("visionTrain8");
        typeArr.add("visionTrain9");

        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计
        String title1 = context.getString(R.string.cc_measure_vision);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2);
    }

    /**
     * Hearing plan: the listen measurement plus listenTrain1 through listenTrain5, six keys. No
     * showList flag.
     */
    public static void openHistoryGrapActivity_ListenPlan(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("listen");
        typeArr.add("listenTrain1");
        typeArr.add("listenTrain2");
        typeArr.add("listenTrain3");
        typeArr.add("listenTrain4");
        typeArr.add("listenTrain5");

        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计
        String title1 = context.getString(R.string.cc_data_listen);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2);
    }

    /**
     * The second title part is cc_trend, not the statistics string used by the other plans. That
     * gives a title such as "<xinli> - <trend>". The step counter is included alongside the three
     * xinli keys.
     */
    public static void openHistoryGrapActivity_XinliPlan(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("xinliKangya");
        typeArr.add("xinliYiyu"); // 心理抑郁
        typeArr.add("xinliZibi"); // 心理自闭
        typeArr.add("stepCounterValue");

        String title1 = context.getString(R.string.cc_measure_xinli);
        String title2 = context.getString(R.string.cc_trend); // 心理测量：趋势
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - " + title2);
    }

    /**
     * Single-type pattern for lungsBreath with showList TRUE.
     */
    public static void openHistoryGrapActivity_LungsBreath(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("lungsBreath");
        String title1 = context.getString(R.string.cc_data_lungsbreath);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Single-type pattern for breathRate. Its key sits next to lungsBreath in both MeasureData
     * lists.
     */
    public static void openHistoryGrapActivity_BreathRate(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("breathRate");
        String title1 = context.getString(R.string.cc_data_breathrate);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Single xinliYiyu key. The same key also appears in the xinli plan list, which has no
     * showList flag.
     */
    public static void openHistoryGrapActivity_Xinliyiyu(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("xinliYiyu");
        String title1 = context.getString(R.string.cc_data_xinli_yiyu);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Single xinliZibi key, following the same single-type pattern with showList TRUE.
     */
    public static void openHistoryGrapActivity_Xinlizibi(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("xinliZibi");
        String title1 = context.getString(R.string.cc_data_xinli_zibi);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                 + title2, "showList", Boolean.TRUE);
    }

    /**
     * Single "kkk" key, titled from cc_data_xuezhi. The key string must match the one used in both
     * MeasureData lists for the same record type to be shown.
     */
    public static void openHistoryGrapActivity_KKK(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("kkk");
        String title1 = context.getString(R.string.cc_data_xuezhi);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Single-type pattern for the oxygen key.
     */
    public static void openHistoryGrapActivity_Oxygen(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("oxygen");
        String title1 = context.getString(R.string.cc_data_oxygen);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Single visionValue key. The vision plan groups the same key with the training keys.
     */
    public static void openHistoryGrapActivity_VisionValue(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visionValue");
        String title1 = context.getString(R.string.cc_data_vision_value);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * The key spelled "visonSeruo" here is the same string used in both MeasureData lists and the
     * vision plan, so the charts line up across helpers.
     */
    public static void openHistoryGrapActivity_VisionSeruo(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visonSeruo");
        String title1 = context.getString(R.string.cc_data_vision_seruo);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Key "visionSemang" is spelled with "vision", unlike its neighbour "visonSeruo". Each helper
     * must use exactly the string the other lists use.
     */
    public static void openHistoryGrapActivity_VisionSemang(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visionSemang");
        String title1 = context.getString(R.string.cc_data_vision_semang);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Title comes from cc_measure_vision_tab_5 rather than a cc_data_ string, but otherwise this
     * follows the single-type pattern.
     */
    public static void openHistoryGrapActivity_ColorGame(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visonColorGame");
        String title1 = context.getString(R.string.cc_measure_vision_tab_5);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Single stepCounterValue key with showList TRUE. Several multi-type helpers also append this
     * key.
     */
    public static void openHistoryGrapActivity_StepNumer(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("stepCounterValue");
        String title1 = context.getString(R.string.cc_data_stepcounter);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

          NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }
    /**
     * Single listen key with showList TRUE. The hearing plan helper uses the same title1 but adds
     * the five training keys and omits showList.
     */
    public static void openHistoryGrapActivity_Listen(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("listen");
        String title1 = context.getString(R.string.cc_data_listen);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Single-type pattern for temperature.
     */
    public static void openHistoryGrapActivity_Temperature(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("temperature");
        String title1 = context.getString(R.string.cc_data_temperature);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Opens the "stature" key. The method name says Height, but the key passed is stature.
     */
    public static void openHistoryGrapActivity_Height(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("stature");
        String title1 = context.getString(R.string.cc_data_height);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Single-type pattern for the weight key.
     */
    public static void openHistoryGrapActivity_Weight(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("weight");
        String title1 = context.getString(R.string.cc_data_weight);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Opens "waistCircum", titled from cc_data_girth.
     */
    public static void openHistoryGrapActivity_Waist(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("waistCircum");
        String title1 = context.getString(R.string.cc_data_girth);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Single fatPercent key with showList TRUE, the only single-type helper for a key missing from
     * both MeasureData lists.
     */
    public static void openHistoryGrapActivity_FatRate(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("fatPercent");
        String title1 = context.getString(R.string.cc_data_fatrate);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Single-type pattern for bmi.
     */
    public static void openHistoryGrapActivity_Bmi(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("bmi");
        String title1 = context.getString(R.string.cc_data_bmi);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Workout helpers from here on pass one training key, title "<statistics>-<workout name>" with
     * no spaces, and no showList. The fragment therefore keeps the false default. This one maps
     * the HIIT title to sevenMinitesTrain.
     */
    public static void openHistoryGrapActivity_WorkoutHiit(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("sevenMinitesTrain");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.hiit_workout);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * Maps the abs workout title to workoutABSTrain, a key also listed in the weight-loss plan.
     */
    public static void openHistoryGrapActivity_WorkoutABS(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("workoutABSTrain");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.abs_workout);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * Maps the leg workout title to workoutLegTrain.
     */
    public static void openHistoryGrapActivity_WorkoutLeg(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("workoutLegTrain");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.leg_workout);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * Maps the fast weight-loss title to weightTrain1. The weight-loss plan also lists
     * weightTrain2, but no single helper here opens it.
     */
    public static void openHistoryGrapActivity_FastLoseWeight(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("weightTrain1");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.cc_train_weight_kuaisujianfei);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * workoutNeckTrain is opened only by this helper. It is not part of any multi-type list in
     * this class.
     */
    public static void openHistoryGrapActivity_WorkoutNeck(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("workoutNeckTrain");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.neck_workout);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * Maps the glute workout title to workoutASSTrain.
     */
    public static void openHistoryGrapActivity_WorkoutASS(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("workoutASSTrain");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.ass_workout);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * Opens fastTrain alone. Both the weight-loss plan and getHistoryGrapActivity_MeasureData
     * include fastTrain in their lists.
     */
    public static void openHistoryGrapActivity_WorkoutFast(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("fastTrain");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.cc_train_workout_quick);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }
    
    /**
     * Maps the six-pack title to sixPackTrain, also listed in the weight-loss plan.
     */
    public static void openHistoryGrapActivity_SixPack(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("sixPackTrain");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.cc_train_workout_sixpack);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * Single xinliKangya key. It uses the measurement style: a " - " separator and showList TRUE,
     * not the workout style.
     */
    public static void openHistoryGrapActivity_XinliKangya(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("xinliKangya");

        String title1 = context.getString(R.string.cc_data_xinli_kangya);
        String title2 = context.getString(R.string.cc_train_data_tongji); // 训练的数字统计

        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + " - "
                + title2, "showList", Boolean.TRUE);
    }

    /**
     * Vision-training helpers each open one numbered key, in the workout style. The mapping is
     * blind_move to visionTrain3, two_object to 9, random_move to 4, close_two_eye to 2,
     * left_right to 5, yanbaojiancao to 1, up_down to 6, circle to 7, and zayan to 8.
     */
    public static void openHistoryGrapActivity_blind_move(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visionTrain3");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.cc_train_vision_blind_move);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * visionTrain9 is the last of the nine keys listed by the vision plan.
     */
    public static void openHistoryGrapActivity_two_object(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visionTrain9");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.cc_train_vision_two_object);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * Opens visionTrain4 with the random-move title.
     */
    public static void openHistoryGrapActivity_random_move(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visionTrain4");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.cc_train_vision_random_move);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * Opens visionTrain2 with the close-two-eye title.
     */
    public static void openHistoryGrapActivity_close_two_eye(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visionTrain2");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.cc_train_vision_close_two_eye);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * Opens visionTrain5 with the left-right title.
     */
    public static void openHistoryGrapActivity_eye_left_right(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visionTrain5");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.cc_train_vision_left_right);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * Opens visionTrain1 with its own title string, following the same workout-style pattern.
     */
    public static void openHistoryGrapActivity_eye_yanbaojiancao(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visionTrain1");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.cc_train_vision_yanbaojiancao);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * Opens visionTrain6 with the up-down title.
     */
    public static void openHistoryGrapActivity_eye_up_down(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visionTrain6");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.cc_train_vision_up_down);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * The title comes from cc_train_vision_circle_focus, while the key is visionTrain7.
     */
    public static void openHistoryGrapActivity_eye_circle(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visionTrain7");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.cc_train_vision_circle_focus);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }

    /**
     * Opens visionTrain8. It is the last of the nine vision-training helpers.
     */
    public static void openHistoryGrapActivity_eye_zayan(final Context context) {
        ArrayList<String> typeArr = new ArrayList<String>();
        typeArr.add("visionTrain8");

        String title1 = context.getString(R.string.cc_statistics); // statistics
        String title2 = context.getString(R.string.cc_train_vision_zayan);
        NV.startActivity(context, HistoryGrapActivity.class, "type", typeArr, "d5", title1 + "-"
                + title2);
    }
    
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        
        // TextUtils.isEmpty is true for null and for "". For example,
        // openHistoryGrapActivity_MeasureData passes no "d5", so mTitle stays "" and the screen
        // shows cc_trend.
        if(TextUtils.isEmpty(mTitle)) {
        	setTitle(getString(R.string.cc_trend));
        }
        else {
        	setTitle(mTitle);
        }
        
        // The layout must contain a HistoryGrapFragment with id list_fragment. If it has none,
        // findFragmentById returns null and the next line throws NullPointerException; a different
        // fragment class there makes the cast throw ClassCastException.
        mFragment = (HistoryGrapFragment)getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        // The field's list object is handed over as is. Changes made to mTypeList afterwards refer
        // to the same object the fragment was given.
        mFragment.setTypeList(mTypeList);
        mFragment.setShowList(mShowList);
        // Always true, whatever intent opened the activity. Only the type list and the list flag
        // vary between launches.
        mFragment.setShowTitlebar(true);
    }

}
