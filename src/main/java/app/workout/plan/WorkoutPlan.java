/*
 * Describes a training plan that maps to JSON through the JSONDict keys on its fields: a plan name
 * and a list of exercises, each pairing an action id with a time string. Beside it sit ten static
 * key tables, a coin table and a train table for each of five categories. Each table holds six
 * keys whose suffixes run from 301 to 306.
 */
package app.workout.plan;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

/**
 * 训练计划数据
 *
 */
public class WorkoutPlan extends JSONableObject {

    /**
     * Each table has exactly six keys at indexes 0 to 5, and an index of 6 or more throws
     * ArrayIndexOutOfBoundsException. A category's coin and train tables line up, so index 2 gives
     * suffix 303 in both.
     */
    public static String[] sCoinTable_HIIT = {
            "sevenMinitesCoin_301",
            "sevenMinitesCoin_302",
            "sevenMinitesCoin_303",
            "sevenMinitesCoin_304",
            "sevenMinitesCoin_305",
            "sevenMinitesCoin_306"
    };
    public static String[] sCoinTable_ABS = {
            "workoutABSCoin_301",
            "workoutABSCoin_302",
            "workoutABSCoin_303",
            "workoutABSCoin_304",
            "workoutABSCoin_305",
            "workoutABSCoin_306"
    };
    public static String[] sCoinTable_ASS = {
            "workoutASSCoin_301",
            "workoutASSCoin_302",
            "workoutASSCoin_303",
            "workoutASSCoin_304",
            "workoutASSCoin_305",
            "workoutASSCoin_306"
    };
    public static String[] sCoinTable_LEG = {
            "workoutLegCoin_301",
            "workoutLegCoin_302",
            "workoutLegCoin_303",
            "workoutLegCoin_304",
            "workoutLegCoin_305",
            "workoutLegCoin_306"
    };
    public static String[] sCoinTable_ARM = {
            "workoutArmCoin_301",
            "workoutArmCoin_302",
            "workoutArmCoin_303",
            "workoutArmCoin_304",
            "workoutArmCoin_305",
            "workoutArmCoin_306"
    };

    public static String[] sTrainTable_HIIT = {
            "sevenMinitesTrain_301",
            "sevenMinitesTrain_302",
            "sevenMinitesTrain_303",
            "sevenMinitesTrain_304",
            "sevenMinitesTrain_305",
            "sevenMinitesTrain_306"
    };
    public static String[] sTrainTable_ABS = {
            "workoutABSTrain_301",
            "workoutABSTrain_302",
            "workoutABSTrain_303",
            "workoutABSTrain_304",
            "workoutABSTrain_305",
            "workoutABSTrain_306"
    };
    /**
     * The comma after the last key is legal in a Java array initializer and adds no element, so
     * this table also has six entries.
     */
    public static String[] sTrainTable_ASS = {
            "workoutASSTrain_301",
            "workoutASSTrain_302",
            "workoutASSTrain_303",
            "workoutASSTrain_304",
            "workoutASSTrain_305",
            "workoutASSTrain_306",
    };
    public static String[] sTrainTable_LEG = {
            "workoutLegTrain_301",
            "workoutLegTrain_302",
            "workoutLegTrain_303",
            "workoutLegTrain_304",
            "workoutLegTrain_305",
            "workoutLegTrain_306"
    };
    public static String[] sTrainTable_ARM = {
            "workoutArmTrain_301",
            "workoutArmTrain_302",
            "workoutArmTrain_303",
            "workoutArmTrain_304",
            "workoutArmTrain_305",
            "workoutArmTrain_306"
    };

    /**
     * Maps the "exercise" JSON key; having no initializer, it starts as null, unlike name.
     */
    @JSONDict(key = "exercise")
    public ArrayList<Exercise> exercise;

    public static class Exercise extends JSONableObject {
        /**
         * Field initializers set actionId to 1 and time to "10" whenever an Exercise is
         * constructed.
         */
        @JSONDict(key = "actionId")
        public int actionId = 1;

        @JSONDict(key = "time")
        public String time = "10";
    }

    @JSONDict(key = "name")
    public String name = "";


}
