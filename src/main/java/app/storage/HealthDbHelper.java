/*
 * Stores health measurements, training sessions and coin records in many SQLite tables that all
 * share one layout: an autoincrement _id plus value, month, day, time, tick and user text columns.
 * A subclass supplies the database helper through getAdapter, and getDb opens the database on
 * first use and caches the handle for every later call. cretaTijianTable, reached through
 * initDatabaseNew, creates every table with IF NOT EXISTS and must run on a fresh database before
 * reads or writes succeed. Read methods map rows into HealthRecord objects and fall back to an
 * empty list or a blank record on any error. insertTijianItem and removeTijianItem change the
 * local table and then send a DataUploadRequest or DataRemoveRequest through a new RequestManager;
 * the _Local, restore and update paths only touch the database, and _OnlyServer only sends.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.health.model.HealthRecord;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.sync.task.DataRemoveRequest;
import app.sync.task.DataUploadRequest;

import java.util.ArrayList;

/**
 * Subclasses must implement getAdapter and getDbName; everything else is shared. Each instance
 * keeps its own cached SQLiteDatabase in db, so two instances built on different adapters read and
 * write different databases.
 */
public abstract class HealthDbHelper {
    /**
     * Filled by getDb on first use and reused after that. It is public, so outside code can read
     * or replace it. getDatabase returns it without opening anything, which gives null until some
     * query, write or table creation has run.
     */
    public SQLiteDatabase db;
    /**
     * Source of the database handle, set by init or lazily by getDb. Replacing it after db is
     * cached has no effect, because getDb consults the adapter only while db is still null.
     */
    public SqliteHelperBase adapter;
    /**
     * Set to true once getDb has obtained a handle; no method in this class sets it back to false.
     */
    public boolean IS_OPEN = false;
    /**
     * Passed to getAdapter and to each RequestManager that the upload and remove paths create.
     */
    public Context mContext;
    /**
     * Shared by every DataUploadRequest and DataRemoveRequest built here. The local insert or
     * delete has already happened before the request is sent, and neither handler touches the
     * database, so a server success or failure leaves the local tables as they were.
     */
    public BaseApiRequest.Callback callback = new BaseApiRequest.Callback() {

        @Override
        public void operationExecutedSuccess(BaseApiRequest request,
                                             BaseApiRequest.Result result) {

        }

        @Override
        public void operationExecutedFailed(BaseApiRequest request,
                                            Exception exception) {

        }
    };

    /**
     * Measurement table names, each spliced into SQL as a bare identifier. cretaTijianTable
     * creates every one of these seven with the shared schema, so a name added here also needs a
     * createTijianTable call there.
     */
    public static final String CC_STATURE_TABLE = "stature";
    public static final String CC_WEIGHT_TABLE = "weight";
    public static final String CC_FATPERCENT_TABLE = "fatPercent";
    public static final String CC_WAISTCIRCUM_TABLE = "waistCircum";
    public static final String CC_BMI_TABLE = "bmi";
    public static final String  CC_Glucose_TABLE= "glucose";
    public static final String  CC_Temperature_TABLE= "temperature";

    /**
     * All eleven are created in cretaTijianTable through these constants. Changing a value points
     * every read and write at a new table, created empty on the next cretaTijianTable run, while
     * the old rows stay in the old table.
     */
    public static final String CC_VISION_VALUE_TABLE = "visionValue";
    public static final String CC_VISION_SEMANG_TABLE = "visionSemang";
    public static final String  CC_VISION_SERUO_TABLE= "visonSeruo";
    public static final String  CC_VISION_COLOR_GAME_TABLE= "visonColorGame";
    public static final String  CC_LISTEN_TABLE= "listen";
    public static final String  CC_BLOOD_PRESSURE_TABLE= "bloodPressure";
    public static final String  CC_HEART_RATE_TABLE= "heartRate";
    public static final String  CC_BREATH_RATE_TABLE= "breathRate";
    public static final String  CC_LUNGS_BREATH_TABLE= "lungsBreath";
    public static final String  CC_Cardiogram_TABLE= "cardiogram";
    public static final String  CC_Oxygen_TABLE= "oxygen";

    /**
     * cretaTijianTable creates these six through string literals equal to these values rather than
     * through the constants. A value changed here without changing the matching literal leaves the
     * new name uncreated, and queries on it then fail and return empty results.
     */
    public static final String  CC_HEART_RATE_Rest_TABLE= "heartRateRest";
    public static final String  CC_HEART_RATE_Warmup_TABLE= "heartRateWarmup";
    public static final String  CC_HEART_RATE_Fatburn_TABLE= "heartRateFatburn";
    public static final String  CC_HEART_RATE_Youyang_TABLE= "heartRateYouyang";
    public static final String  CC_HEART_RATE_Wuyang_TABLE= "heartRateWuyang";
    public static final String  CC_HEART_RATE_Max_TABLE= "heartRateMax";


    /**
     * Created in cretaTijianTable with the shared schema; the matching coin constants further down
     * carry the same stem with a Coin suffix.
     */
    public static final String  CC_XinliKangya_TABLE= "xinliKangya";
    public static final String  CC_XinliYiyu_TABLE= "xinliYiyu";
    public static final String  CC_XinliZibi_TABLE= "xinliZibi";

    /**
     * Created in cretaTijianTable through these constants, with the same seven-column layout as
     * every other table.
     */
    public static final String  CC_KKK_TABLE= "kkk";
    public static final String  CC_Wave_TABLE= "wave";
    public static final String  CC_EMO_TABLE= "emo";

    /**
     * Created in cretaTijianTable through the literal zhongyitizhi, not through this constant, so
     * both must change together.
     */
    public static final String  CC_Zhongyitizhi_TABLE= "zhongyitizhi";

    /**
     * Of these three names, cretaTijianTable creates the value and status tables only.
     */
    public static final String CC_STEP_COUNTER_TABLE = "stepCounter";
    public static final String CC_STEP_COUNTER_VALUE_TABLE = "stepCounterValue";
    public static final String CC_STEP_COUNTER_STATUS_TABLE = "stepCounterStatus";

    //视力
    public static final String CC_VISION_TRAIN_Yanbaojiancao = "visionTrain1";
    /**
     * visionTrain1 to visionTrain9; cretaTijianTable creates each through these constants.
     */
    public static final String  CC_VISION_TRAIN_Closetwoeyes= "visionTrain2";
    public static final String  CC_VISION_TRAIN_BlindMove="visionTrain3";
    public static final String  CC_VISION_TRAIN_RandomBall="visionTrain4";
    public static final String  CC_VISION_TRAIN_LeftRight= "visionTrain5";
    public static final String  CC_VISION_TRAIN_UpDown= "visionTrain6";
    public static final String  CC_VISION_TRAIN_Focus= "visionTrain7";
    public static final String  CC_VISION_TRAIN_Zayan= "visionTrain8";
    public static final String  CC_VISION_TRAIN_Twoobject= "visionTrain9";

    //听力
    public static final String CC_LISTEN_TRAIN_1 = "listenTrain1";
    /**
     * listenTrain1 to listenTrain5, each created in cretaTijianTable through its constant.
     */
    public static final String CC_LISTEN_TRAIN_2 = "listenTrain2";
    public static final String CC_LISTEN_TRAIN_3 = "listenTrain3";
    public static final String CC_LISTEN_TRAIN_4 = "listenTrain4";
    public static final String CC_LISTEN_TRAIN_5 = "listenTrain5";

    /**
     * Created in cretaTijianTable next to the two weight training tables.
     */
    public static final String CC_BLOOD_PRESS_TRAIN = "bloodPressTrain1";
    //减肥
    public static final String CC_FAST_LOSE_WEIGHT = "weightTrain1";
    /**
     * Both weight training tables are created in cretaTijianTable through their constants.
     */
    public static final String CC_WEIGHT_TRAIN_SHUIQIAN = "weightTrain2";

    //心理
    public static final String CC_XINLI_TRAIN_1 = "xinliTrain1";

    /**
     * cretaTijianTable creates all six of these through identical string literals, not through
     * these constants, so a rename has to be applied in both places.
     */
    public static final String CC_FAST_TRAIN = "fastTrain";
    public static final String CC_FAST_TRAIN_COIN = "fastTrainCoin";
    public static final String CC_SIX_PACK_TRAIN = "sixPackTrain";
    public static final String CC_SIX_PACK_TRAIN_COIN = "sixPackTrainCoin";
    public static final String CC_BP_BTV_TRAIN = "bpBTVTrain";
    public static final String CC_BP_BTV_TRAIN_COIN = "bpBTVTrainCoin";

    //运动习惯
    public static final String CC_WORKOUT_LEG_TRAIN= "workoutLegTrain";
    public static final String CC_WORKOUT_NECK_TRAIN= "workoutNeckTrain";
    public static final String CC_WORKOUT_ASS_TRAIN= "workoutASSTrain";
    public static final String CC_WORKOUT_ABS_TRAIN= "workoutABSTrain";
    public static final String CC_WORKOUT_ARM_TRAIN= "workoutArmTrain";
    /**
     * This value is also the stem of the six _30x variants below. cretaTijianTable creates this
     * table through the constant but creates its coin table through the literal sevenMinitesCoin.
     */
    public static final String CC_WORKOUT_HIIT_TRAIN= "sevenMinitesTrain";
    /**
     * Each workout except neck has six numbered variants with suffixes _301 to _306.
     * cretaTijianTable creates every variant through its constant, each right next to the coin
     * table with the same suffix.
     */
    public static final String CC_WORKOUT_LEG_TRAIN_30_1= "workoutLegTrain_301";
    public static final String CC_WORKOUT_LEG_TRAIN_30_2= "workoutLegTrain_302";
    public static final String CC_WORKOUT_LEG_TRAIN_30_3= "workoutLegTrain_303";
    public static final String CC_WORKOUT_LEG_TRAIN_30_4= "workoutLegTrain_304";
    public static final String CC_WORKOUT_LEG_TRAIN_30_5= "workoutLegTrain_305";
    public static final String CC_WORKOUT_LEG_TRAIN_30_6= "workoutLegTrain_306";

    public static final String CC_WORKOUT_ASS_TRAIN_30_1= "workoutASSTrain_301";
    public static final String CC_WORKOUT_ASS_TRAIN_30_2= "workoutASSTrain_302";
    public static final String CC_WORKOUT_ASS_TRAIN_30_3= "workoutASSTrain_303";
    public static final String CC_WORKOUT_ASS_TRAIN_30_4= "workoutASSTrain_304";
    public static final String CC_WORKOUT_ASS_TRAIN_30_5= "workoutASSTrain_305";
    public static final String CC_WORKOUT_ASS_TRAIN_30_6= "workoutASSTrain_306";

    public static final String CC_WORKOUT_ABS_TRAIN_30_1= "workoutABSTrain_301";
    public static final String CC_WORKOUT_ABS_TRAIN_30_2= "workoutABSTrain_302";
    public static final String CC_WORKOUT_ABS_TRAIN_30_3= "workoutABSTrain_303";
    public static final String CC_WORKOUT_ABS_TRAIN_30_4= "workoutABSTrain_304";
    public static final String CC_WORKOUT_ABS_TRAIN_30_5= "workoutABSTrain_305";
    public static final String CC_WORKOUT_ABS_TRAIN_30_6= "workoutABSTrain_306";

    public static final String CC_WORKOUT_ARM_TRAIN_30_1= "workoutArmTrain_301";
    public static final String CC_WORKOUT_ARM_TRAIN_30_2= "workoutArmTrain_302";
    public static final String CC_WORKOUT_ARM_TRAIN_30_3= "workoutArmTrain_303";
    public static final String CC_WORKOUT_ARM_TRAIN_30_4= "workoutArmTrain_304";
    public static final String CC_WORKOUT_ARM_TRAIN_30_5= "workoutArmTrain_305";
    public static final String CC_WORKOUT_ARM_TRAIN_30_6= "workoutArmTrain_306";

    public static final String CC_WORKOUT_HIIT_TRAIN_30_1= "sevenMinitesTrain_301";
    public static final String CC_WORKOUT_HIIT_TRAIN_30_2= "sevenMinitesTrain_302";
    public static final String CC_WORKOUT_HIIT_TRAIN_30_3= "sevenMinitesTrain_303";
    public static final String CC_WORKOUT_HIIT_TRAIN_30_4= "sevenMinitesTrain_304";
    public static final String CC_WORKOUT_HIIT_TRAIN_30_5= "sevenMinitesTrain_305";
    public static final String CC_WORKOUT_HIIT_TRAIN_30_6= "sevenMinitesTrain_306";

    /**
     * cretaTijianTable creates every workout coin table in this block through a string literal
     * equal to the value here, never through these constants.
     */
    public static final String CC_WORKOUT_LEG_COIN= "workoutLegCoin";
    public static final String CC_WORKOUT_NECK_COIN= "workoutNeckCoin";
    public static final String CC_WORKOUT_ASS_COIN= "workoutASSCoin";
    public static final String CC_WORKOUT_ABS_COIN= "workoutABSCoin";
    public static final String CC_WORKOUT_ARM_COIN= "workoutArmCoin";
    public static final String CC_WORKOUT_HIIT_COIN= "sevenMinitesCoin";
    public static final String CC_WORKOUT_LEG_COIN_30_1= "workoutLegCoin_301";
    public static final String CC_WORKOUT_LEG_COIN_30_2= "workoutLegCoin_302";
    public static final String CC_WORKOUT_LEG_COIN_30_3= "workoutLegCoin_303";
    public static final String CC_WORKOUT_LEG_COIN_30_4= "workoutLegCoin_304";
    public static final String CC_WORKOUT_LEG_COIN_30_5= "workoutLegCoin_305";
    public static final String CC_WORKOUT_LEG_COIN_30_6= "workoutLegCoin_306";

    public static final String CC_WORKOUT_ASS_COIN_30_1= "workoutASSCoin_301";
    public static final String CC_WORKOUT_ASS_COIN_30_2= "workoutASSCoin_302";
    public static final String CC_WORKOUT_ASS_COIN_30_3= "workoutASSCoin_303";
    public static final String CC_WORKOUT_ASS_COIN_30_4= "workoutASSCoin_304";
    public static final String CC_WORKOUT_ASS_COIN_30_5= "workoutASSCoin_305";
    public static final String CC_WORKOUT_ASS_COIN_30_6= "workoutASSCoin_306";

    public static final String CC_WORKOUT_ABS_COIN_30_1= "workoutABSCoin_301";
    public static final String CC_WORKOUT_ABS_COIN_30_2= "workoutABSCoin_302";
    public static final String CC_WORKOUT_ABS_COIN_30_3= "workoutABSCoin_303";
    public static final String CC_WORKOUT_ABS_COIN_30_4= "workoutABSCoin_304";
    public static final String CC_WORKOUT_ABS_COIN_30_5= "workoutABSCoin_305";
    public static final String CC_WORKOUT_ABS_COIN_30_6= "workoutABSCoin_306";

    public static final String CC_WORKOUT_ARM_COIN_30_1= "workoutArmCoin_301";
    public static final String CC_WORKOUT_ARM_COIN_30_2= "workoutArmCoin_302";
    public static final String CC_WORKOUT_ARM_COIN_30_3= "workoutArmCoin_303";
    public static final String CC_WORKOUT_ARM_COIN_30_4= "workoutArmCoin_304";
    public static final String CC_WORKOUT_ARM_COIN_30_5= "workoutArmCoin_305";
    public static final String CC_WORKOUT_ARM_COIN_30_6= "workoutArmCoin_306";

    public static final String CC_WORKOUT_HIIT_COIN_30_1= "sevenMinitesCoin_301";
    public static final String CC_WORKOUT_HIIT_COIN_30_2= "sevenMinitesCoin_302";
    public static final String CC_WORKOUT_HIIT_COIN_30_3= "sevenMinitesCoin_303";
    public static final String CC_WORKOUT_HIIT_COIN_30_4= "sevenMinitesCoin_304";
    public static final String CC_WORKOUT_HIIT_COIN_30_5= "sevenMinitesCoin_305";
    public static final String CC_WORKOUT_HIIT_COIN_30_6= "sevenMinitesCoin_306";

    /**
     * Forty-four numbered massage tables. cretaTijianTable creates them through literals,
     * interleaved with the massageCoin table of the same number.
     */
    public static final String CC_MASSAGE_TRAIN_1 = "massageTrain_1";
    public static final String CC_MASSAGE_TRAIN_2 = "massageTrain_2";
    public static final String CC_MASSAGE_TRAIN_3 = "massageTrain_3";
    public static final String CC_MASSAGE_TRAIN_4 = "massageTrain_4";
    public static final String CC_MASSAGE_TRAIN_5 = "massageTrain_5";
    public static final String CC_MASSAGE_TRAIN_6 = "massageTrain_6";
    public static final String CC_MASSAGE_TRAIN_7 = "massageTrain_7";
    public static final String CC_MASSAGE_TRAIN_8 = "massageTrain_8";
    public static final String CC_MASSAGE_TRAIN_9 = "massageTrain_9";
    public static final String CC_MASSAGE_TRAIN_10 = "massageTrain_10";
    public static final String CC_MASSAGE_TRAIN_11 = "massageTrain_11";
    public static final String CC_MASSAGE_TRAIN_12 = "massageTrain_12";
    public static final String CC_MASSAGE_TRAIN_13 = "massageTrain_13";
    public static final String CC_MASSAGE_TRAIN_14 = "massageTrain_14";
    public static final String CC_MASSAGE_TRAIN_15 = "massageTrain_15";
    public static final String CC_MASSAGE_TRAIN_16 = "massageTrain_16";
    public static final String CC_MASSAGE_TRAIN_17 = "massageTrain_17";
    public static final String CC_MASSAGE_TRAIN_18 = "massageTrain_18";
    public static final String CC_MASSAGE_TRAIN_19 = "massageTrain_19";
    public static final String CC_MASSAGE_TRAIN_20 = "massageTrain_20";
    public static final String CC_MASSAGE_TRAIN_21 = "massageTrain_21";
    public static final String CC_MASSAGE_TRAIN_22 = "massageTrain_22";
    public static final String CC_MASSAGE_TRAIN_23 = "massageTrain_23";
    public static final String CC_MASSAGE_TRAIN_24 = "massageTrain_24";
    public static final String CC_MASSAGE_TRAIN_25 = "massageTrain_25";
    public static final String CC_MASSAGE_TRAIN_26 = "massageTrain_26";
    public static final String CC_MASSAGE_TRAIN_27 = "massageTrain_27";
    public static final String CC_MASSAGE_TRAIN_28 = "massageTrain_28";
    public static final String CC_MASSAGE_TRAIN_29 = "massageTrain_29";
    public static final String CC_MASSAGE_TRAIN_30 = "massageTrain_30";
    public static final String CC_MASSAGE_TRAIN_31 = "massageTrain_31";
    public static final String CC_MASSAGE_TRAIN_32 = "massageTrain_32";
    public static final String CC_MASSAGE_TRAIN_33 = "massageTrain_33";
    public static final String CC_MASSAGE_TRAIN_34 = "massageTrain_34";
    public static final String CC_MASSAGE_TRAIN_35 = "massageTrain_35";
    public static final String CC_MASSAGE_TRAIN_36 = "massageTrain_36";
    public static final String CC_MASSAGE_TRAIN_37 = "massageTrain_37";
    public static final String CC_MASSAGE_TRAIN_38 = "massageTrain_38";
    public static final String CC_MASSAGE_TRAIN_39 = "massageTrain_39";
    public static final String CC_MASSAGE_TRAIN_40 = "massageTrain_40";
    public static final String CC_MASSAGE_TRAIN_41 = "massageTrain_41";
    public static final String CC_MASSAGE_TRAIN_42 = "massageTrain_42";
    public static final String CC_MASSAGE_TRAIN_43 = "massageTrain_43";
    public static final String CC_MASSAGE_TRAIN_44 = "massageTrain_44";

    /**
     * Paired by number with the massageTrain names above; these are also created through literals
     * in cretaTijianTable.
     */
    public static final String CC_MASSAGE_COIN_1 = "massageCoin_1";
    public static final String CC_MASSAGE_COIN_2 = "massageCoin_2";
    public static final String CC_MASSAGE_COIN_3 = "massageCoin_3";
    public static final String CC_MASSAGE_COIN_4 = "massageCoin_4";
    public static final String CC_MASSAGE_COIN_5 = "massageCoin_5";
    public static final String CC_MASSAGE_COIN_6 = "massageCoin_6";
    public static final String CC_MASSAGE_COIN_7 = "massageCoin_7";
    public static final String CC_MASSAGE_COIN_8 = "massageCoin_8";
    public static final String CC_MASSAGE_COIN_9 = "massageCoin_9";
    public static final String CC_MASSAGE_COIN_10 = "massageCoin_10";
    public static final String CC_MASSAGE_COIN_11 = "massageCoin_11";
    public static final String CC_MASSAGE_COIN_12 = "massageCoin_12";
    public static final String CC_MASSAGE_COIN_13 = "massageCoin_13";
    public static final String CC_MASSAGE_COIN_14 = "massageCoin_14";
    public static final String CC_MASSAGE_COIN_15 = "massageCoin_15";
    public static final String CC_MASSAGE_COIN_16 = "massageCoin_16";
    public static final String CC_MASSAGE_COIN_17 = "massageCoin_17";
    public static final String CC_MASSAGE_COIN_18 = "massageCoin_18";
    public static final String CC_MASSAGE_COIN_19 = "massageCoin_19";
    public static final String CC_MASSAGE_COIN_20 = "massageCoin_20";
    public static final String CC_MASSAGE_COIN_21 = "massageCoin_21";
    public static final String CC_MASSAGE_COIN_22 = "massageCoin_22";
    public static final String CC_MASSAGE_COIN_23 = "massageCoin_23";
    public static final String CC_MASSAGE_COIN_24 = "massageCoin_24";
    public static final String CC_MASSAGE_COIN_25 = "massageCoin_25";
    public static final String CC_MASSAGE_COIN_26 = "massageCoin_26";
    public static final String CC_MASSAGE_COIN_27 = "massageCoin_27";
    public static final String CC_MASSAGE_COIN_28 = "massageCoin_28";
    public static final String CC_MASSAGE_COIN_29 = "massageCoin_29";
    public static final String CC_MASSAGE_COIN_30 = "massageCoin_30";
    public static final String CC_MASSAGE_COIN_31 = "massageCoin_31";
    public static final String CC_MASSAGE_COIN_32 = "massageCoin_32";
    public static final String CC_MASSAGE_COIN_33 = "massageCoin_33";
    public static final String CC_MASSAGE_COIN_34 = "massageCoin_34";
    public static final String CC_MASSAGE_COIN_35 = "massageCoin_35";
    public static final String CC_MASSAGE_COIN_36 = "massageCoin_36";
    public static final String CC_MASSAGE_COIN_37 = "massageCoin_37";
    public static final String CC_MASSAGE_COIN_38 = "massageCoin_38";
    public static final String CC_MASSAGE_COIN_39 = "massageCoin_39";
    public static final String CC_MASSAGE_COIN_40 = "massageCoin_40";
    public static final String CC_MASSAGE_COIN_41 = "massageCoin_41";
    public static final String CC_MASSAGE_COIN_42 = "massageCoin_42";
    public static final String CC_MASSAGE_COIN_43 = "massageCoin_43";
    public static final String CC_MASSAGE_COIN_44 = "massageCoin_44";

    // coin
    public static final String CC_COIN_GAIN = "coinGain"; //金币记录
    /**
     * Coin tables use the same schema as the measurement tables, so coin data sits in the same
     * value, day, tick and user columns. cretaTijianTable creates each name in this block through
     * its constant.
     */
    public static final String CC_COIN_STATURE_TABLE = "statureCoin";
    public static final String CC_COIN_WEIGHT_TABLE = "weightCoin";
    public static final String CC_COIN_VISION_VALUE_TABLE = "visionValueCoin";
    public static final String CC_COIN_VISION_SEMANG_TABLE = "visionSemangCoin";
    public static final String  CC_COIN_VISION_SERUO_TABLE= "visonSeruoCoin";
    public static final String  CC_COIN_VISION_COLOR_GAME_TABLE= "visonColorGameCoin";
    public static final String  CC_COIN_LISTEN_TABLE= "listenCoin";
    public static final String  CC_COIN_BLOOD_PRESSURE_TABLE= "bloodPressureCoin";
    public static final String  CC_COIN_HEART_RATE_TABLE= "heartRateCoin";
    public static final String  CC_COIN_BREATH_RATE_TABLE= "breathRateCoin";
    public static final String  CC_COIN_LUNGS_BREATH_TABLE= "lungsBreathCoin";
    public static final String  CC_COIN_Cardiogram_TABLE= "cardiogramCoin";
    public static final String  CC_COIN_Oxygen_TABLE= "oxygenCoin";


    public static final String  CC_COIN_XinliKangya_TABLE= "xinliKangyaCoin";
    public static final String  CC_COIN_XinliYiyu_TABLE= "xinliYiyuCoin";
    public static final String  CC_COIN_XinliZibi_TABLE= "xinliZibiCoin";

    public static final String  CC_COIN_KKK_TABLE= "kkkCoin";
    public static final String  CC_COIN_WAVE_TABLE= "waveCoin";
    public static final String  CC_COIN_EMO_TABLE= "emoCoin";

    /**
     * Created in cretaTijianTable through the literal zhongyitizhiCoin rather than this constant.
     */
    public static final String  CC_COIN_Zhongyitizhi_TABLE= "zhongyitizhiCoin";

    /**
     * visionCoin1 to visionCoin9, each created in cretaTijianTable through its constant.
     */
    public static final String CC_VISION_COIN_Yanbaojiancao = "visionCoin1";
    public static final String  CC_VISION_COIN_Closetwoeyes= "visionCoin2";
    public static final String  CC_VISION_COIN_BlindMove="visionCoin3";
    public static final String  CC_VISION_COIN_RandomBall="visionCoin4";
    public static final String  CC_VISION_COIN_LeftRight= "visionCoin5";
    public static final String  CC_VISION_COIN_UpDown= "visionCoin6";
    public static final String  CC_VISION_COIN_Focus= "visionCoin7";
    public static final String  CC_VISION_COIN_Zayan= "visionCoin8";
    public static final String  CC_VISION_COIN_Twoobject= "visionCoin9";
    // 听力方面的金币
    public static final String CC_LISTEN_COIN_1 = "listenCoin1";
    public static final String CC_LISTEN_COIN_2 = "listenCoin2";
    public static final String CC_LISTEN_COIN_3 = "listenCoin3";
    public static final String CC_LISTEN_COIN_4 = "listenCoin4";
    public static final String CC_LISTEN_COIN_5 = "listenCoin5";

    // 健康评估血压金币
    public static final String CC_BLOOD_PRESS_COIN_1 = "bloodPressCoin1";
    // 减肥金币
    public static final String CC_LOSEWEIGHT_FAST_COIN = "weightCoin1";
    /**
     * Both weight coin tables are created in cretaTijianTable; weightCoin1 and weightCoin2 are
     * names distinct from weightCoin above, so each gets its own table.
     */
    public static final String CC_LOSEWEIGHT_SHUIQIAN_COIN = "weightCoin2";
    // 心理训练
    public static final String CC_XINLI_COIN_1 = "xinliCoin1";

    // 分享
    public static final String CC_SHARE_COIN = "shareCoin";

    /**
     * Created in cretaTijianTable right after the share coin table.
     */
    public static final String CC_CPA_COIN = "cpaCoin";

    // 记录cpu新闻阅览
    public static final String CC_CPU_NEWS = "cpu_news";

    //新闻

    public static final String CC_YD_NEWS = "yd_news";

    // common keys
    public static final String KEY_VALUE = "cc_value";
    /**
     * Column names used by the schema in createTijianTable and by every query and ContentValues in
     * this class. Because the columns are declared TEXT, values written as numbers are stored and
     * compared as text.
     */
    public static final String KEY_MONTH = "cc_month";
    public static final String KEY_DAY = "cc_day";
    public static final String KEY_TIME = "cc_time";
    public static final String KEY_EXTRA = "cc_extra";
    public static final String KEY_USER= "cc_user";
    /**
     * The tick identifies a record for removeTijianItem and restoreItemToLocal, and it is the sort
     * key for every ordered query. Since the column is TEXT, ordering compares characters: 99
     * sorts after 100, so ticks follow numeric order only when they all have the same number of
     * digits.
     */
    public static final String KEY_TICK = "cc_tick";

    /**
     * Only stores the context; no database is opened here. Calling init first is optional, since
     * getDb fetches an adapter itself when none is set.
     */
    public HealthDbHelper(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * Lazily opens the database. It reuses db when set; otherwise it asks the subclass for an
     * adapter if none exists, takes the database from it and caches the handle. Every read and
     * write here goes through this method, so a null adapter or database shows up as a
     * NullPointerException inside whichever caller triggered the open.
     */
    private SQLiteDatabase getDb() {
        if (db == null) {
            if (adapter == null) {
                adapter = getAdapter(mContext);
            }
            db = adapter.getDatabase();

            // Marks that a handle has been obtained.
            IS_OPEN  = true;
        }

        return db;

    }

    /**
     * Implemented by subclasses; the database itself is reached only through getAdapter in this
     * class.
     */
    public abstract String getDbName();

    /**
     * Factory for the helper that owns the database. It is called by init, and by getDb when
     * adapter is still null.
     */
    public abstract SqliteHelperBase getAdapter(Context context);

    /**
     * Every table gets the same layout: an autoincrement _id plus six TEXT NOT NULL columns. IF
     * NOT EXISTS turns a repeat call into a no-op. An existing table keeps its rows and its
     * current columns even if the layout here has changed since it was created.
     */
    public void createTijianTable(String tableName) {

        try {

            // tableName is concatenated into the SQL text, so it must be a plain identifier.
            // SQLite matches table names case-insensitively, so two names that differ only in case
            // refer to the same table.
            getDb().execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT ,"

                    + KEY_VALUE + " TEXT NOT NULL ,"

                    + KEY_MONTH+ " TEXT NOT NULL ,"

                    + KEY_DAY + " TEXT NOT NULL ,"

                    + KEY_TIME + " TEXT NOT NULL ,"

                    + KEY_TICK + " TEXT NOT NULL ,"
                    + KEY_USER + " TEXT NOT NULL "
                    + ");");

        } catch (SQLException e) {

            // Errors are printed, and a NullPointerException is dropped without output. The method
            // returns normally either way, so the caller cannot tell whether the table exists, and
            // cretaTijianTable simply moves on to its next name.
            e.printStackTrace();

        } catch (NullPointerException npe) {

        }

    }

    /**
     * Creates in one pass every table this helper reads or writes. Each createTijianTable call
     * handles its own failures, so one bad name does not stop the rest. Because each call uses IF
     * NOT EXISTS, running this again leaves existing tables alone and creates only names added
     * since the last run.
     */
    public void cretaTijianTable() {

        // The first block, measurement tables, goes through the constants declared at the top.
        createTijianTable(CC_STATURE_TABLE);
        createTijianTable(CC_WEIGHT_TABLE);
        createTijianTable(CC_FATPERCENT_TABLE);
        createTijianTable(CC_WAISTCIRCUM_TABLE);
        createTijianTable(CC_BMI_TABLE);


        createTijianTable(CC_Glucose_TABLE);
        createTijianTable(CC_Temperature_TABLE);

        createTijianTable(CC_VISION_VALUE_TABLE);
        createTijianTable(CC_VISION_SEMANG_TABLE);
        createTijianTable(CC_VISION_SERUO_TABLE);
        createTijianTable(CC_VISION_COLOR_GAME_TABLE);
        createTijianTable(CC_LISTEN_TABLE);
        createTijianTable(CC_BLOOD_PRESSURE_TABLE);
        createTijianTable(CC_HEART_RATE_TABLE);
        createTijianTable(CC_BREATH_RATE_TABLE);
        createTijianTable(CC_LUNGS_BREATH_TABLE);
        createTijianTable(CC_Cardiogram_TABLE);
        createTijianTable(CC_Oxygen_TABLE);

        createTijianTable(CC_XinliKangya_TABLE);
        createTijianTable(CC_XinliYiyu_TABLE);
        createTijianTable(CC_XinliZibi_TABLE);

        createTijianTable(CC_KKK_TABLE);
        createTijianTable(CC_Wave_TABLE);
        createTijianTable(CC_EMO_TABLE);

        // The step counter value and status tables are created here; they go through their
        // constants like the block above.
        createTijianTable(CC_STEP_COUNTER_VALUE_TABLE);
        createTijianTable(CC_STEP_COUNTER_STATUS_TABLE);


        // 视力训练
        createTijianTable(CC_VISION_TRAIN_Yanbaojiancao);
        createTijianTable(CC_VISION_TRAIN_Closetwoeyes);
        createTijianTable(CC_VISION_TRAIN_BlindMove);
        createTijianTable(CC_VISION_TRAIN_RandomBall);
        createTijianTable(CC_VISION_TRAIN_LeftRight);
        createTijianTable(CC_VISION_TRAIN_UpDown);
        createTijianTable(CC_VISION_TRAIN_Focus);
        createTijianTable(CC_VISION_TRAIN_Zayan);
        createTijianTable(CC_VISION_TRAIN_Twoobject);


        createTijianTable(CC_LISTEN_TRAIN_1);
        createTijianTable(CC_LISTEN_TRAIN_2);
        createTijianTable(CC_LISTEN_TRAIN_3);
        createTijianTable(CC_LISTEN_TRAIN_4);
        createTijianTable(CC_LISTEN_TRAIN_5);

        createTijianTable(CC_BLOOD_PRESS_TRAIN);

        createTijianTable(CC_FAST_LOSE_WEIGHT);
        createTijianTable(CC_WEIGHT_TRAIN_SHUIQIAN);

        createTijianTable(CC_XINLI_TRAIN_1);

        // 金币表
        createTijianTable(CC_COIN_GAIN);
        createTijianTable(CC_COIN_STATURE_TABLE);
        createTijianTable(CC_COIN_WEIGHT_TABLE);
        createTijianTable(CC_COIN_VISION_VALUE_TABLE);
        createTijianTable(CC_COIN_VISION_SEMANG_TABLE);
        createTijianTable(CC_COIN_VISION_SERUO_TABLE);
        createTijianTable(CC_COIN_VISION_COLOR_GAME_TABLE);
        createTijianTable(CC_COIN_LISTEN_TABLE);
        createTijianTable(CC_COIN_BLOOD_PRESSURE_TABLE);
        createTijianTable(CC_COIN_HEART_RATE_TABLE);
        createTijianTable(CC_COIN_BREATH_RATE_TABLE);
        createTijianTable(CC_COIN_LUNGS_BREATH_TABLE);
        createTijianTable(CC_COIN_Cardiogram_TABLE);
        createTijianTable(CC_COIN_Oxygen_TABLE);

        createTijianTable(CC_COIN_XinliKangya_TABLE);
        createTijianTable(CC_COIN_XinliYiyu_TABLE);
        createTijianTable(CC_COIN_XinliZibi_TABLE);

        createTijianTable(CC_COIN_KKK_TABLE);
        createTijianTable(CC_COIN_WAVE_TABLE);
        createTijianTable(CC_COIN_EMO_TABLE);

        // 视力金币
        createTijianTable(CC_VISION_COIN_Yanbaojiancao);
        createTijianTable(CC_VISION_COIN_Closetwoeyes);
        createTijianTable(CC_VISION_COIN_BlindMove);
        createTijianTable(CC_VISION_COIN_RandomBall);
        createTijianTable(CC_VISION_COIN_LeftRight);
        createTijianTable(CC_VISION_COIN_UpDown);
        createTijianTable(CC_VISION_COIN_Focus);
        createTijianTable(CC_VISION_COIN_Zayan);
        createTijianTable(CC_VISION_COIN_Twoobject);

        // 听力金币
        createTijianTable(CC_LISTEN_COIN_1);
        createTijianTable(CC_LISTEN_COIN_2);
        createTijianTable(CC_LISTEN_COIN_3);
        createTijianTable(CC_LISTEN_COIN_4);
        createTijianTable(CC_LISTEN_COIN_5);

        //血压
        createTijianTable(CC_BLOOD_PRESS_COIN_1);

        // 减肥
        createTijianTable(CC_LOSEWEIGHT_FAST_COIN);
        createTijianTable(CC_LOSEWEIGHT_SHUIQIAN_COIN);

        // 心理
        createTijianTable(CC_XINLI_COIN_1);

        // 分享
        createTijianTable(CC_SHARE_COIN);
        //cpa
        createTijianTable(CC_CPA_COIN);

        createTijianTable(CC_CPU_NEWS);

        createTijianTable(CC_YD_NEWS);

        // From here on many names are passed as literals that equal constants declared above; a
        // renamed constant needs its literal updated here too.
        createTijianTable("fastTrain");
        createTijianTable("fastTrainCoin");
        createTijianTable("sixPackTrain");
        createTijianTable("sixPackTrainCoin");
        createTijianTable(CC_WORKOUT_HIIT_TRAIN);
        createTijianTable("sevenMinitesCoin");
        createTijianTable("workoutLegTrain");
        createTijianTable("workoutLegCoin");
        createTijianTable("workoutABSTrain");
        createTijianTable("workoutABSCoin");
        createTijianTable("workoutASSTrain");
        createTijianTable("workoutASSCoin");
        createTijianTable("workoutNeckTrain");
        createTijianTable("workoutNeckCoin");
        createTijianTable("bpBTVTrain");
        createTijianTable("bpBTVTrainCoin");

        // Massage tables 1 to 44, each coin table created immediately before the train table with
        // the same number.
        createTijianTable("massageCoin_1");
        createTijianTable("massageTrain_1");
        createTijianTable("massageCoin_2");
        createTijianTable("massageTrain_2");
        createTijianTable("massageCoin_3");
        createTijianTable("massageTrain_3");
        createTijianTable("massageCoin_4");
        createTijianTable("massageTrain_4");
        createTijianTable("massageCoin_5");
        createTijianTable("massageTrain_5");
        createTijianTable("massageCoin_6");
        createTijianTable("massageTrain_6");
        createTijianTable("massageCoin_7");
        createTijianTable("massageTrain_7");
        createTijianTable("massageCoin_8");
        createTijianTable("massageTrain_8");
        createTijianTable("massageCoin_9");
        createTijianTable("massageTrain_9");
        createTijianTable("massageCoin_10");
        createTijianTable("massageTrain_10");
        createTijianTable("massageCoin_11");
        createTijianTable("massageTrain_11");
        createTijianTable("massageCoin_12");
        createTijianTable("massageTrain_12");
        createTijianTable("massageCoin_13");
        createTijianTable("massageTrain_13");
        createTijianTable("massageCoin_14");
        createTijianTable("massageTrain_14");
        createTijianTable("massageCoin_15");
        createTijianTable("massageTrain_15");
        createTijianTable("massageCoin_16");
        createTijianTable("massageTrain_16");
        createTijianTable("massageCoin_17");
        createTijianTable("massageTrain_17");
        createTijianTable("massageCoin_18");
        createTijianTable("massageTrain_18");
        createTijianTable("massageCoin_19");
        createTijianTable("massageTrain_19");
        createTijianTable("massageCoin_20");
        createTijianTable("massageTrain_20");
        createTijianTable("massageCoin_21");
        createTijianTable("massageTrain_21");
        createTijianTable("massageCoin_22");
        createTijianTable("massageTrain_22");
        createTijianTable("massageCoin_23");
        createTijianTable("massageTrain_23");
        createTijianTable("massageCoin_24");
        createTijianTable("massageTrain_24");
        createTijianTable("massageCoin_25");
        createTijianTable("massageTrain_25");
        createTijianTable("massageCoin_26");
        createTijianTable("massageTrain_26");
        createTijianTable("massageCoin_27");
        createTijianTable("massageTrain_27");
        createTijianTable("massageCoin_28");
        createTijianTable("massageTrain_28");
        createTijianTable("massageCoin_29");
        createTijianTable("massageTrain_29");
        createTijianTable("massageCoin_30");
        createTijianTable("massageTrain_30");
        createTijianTable("massageCoin_31");
        createTijianTable("massageTrain_31");
        createTijianTable("massageCoin_32");
        createTijianTable("massageTrain_32");
        createTijianTable("massageCoin_33");
        createTijianTable("massageTrain_33");
        createTijianTable("massageCoin_34");
        createTijianTable("massageTrain_34");
        createTijianTable("massageCoin_35");
        createTijianTable("massageTrain_35");
        createTijianTable("massageCoin_36");
        createTijianTable("massageTrain_36");
        createTijianTable("massageCoin_37");
        createTijianTable("massageTrain_37");
        createTijianTable("massageCoin_38");
        createTijianTable("massageTrain_38");
        createTijianTable("massageCoin_39");
        createTijianTable("massageTrain_39");
        createTijianTable("massageCoin_40");
        createTijianTable("massageTrain_40");
        createTijianTable("massageCoin_41");
        createTijianTable("massageTrain_41");
        createTijianTable("massageCoin_42");
        createTijianTable("massageTrain_42");
        createTijianTable("massageCoin_43");
        createTijianTable("massageTrain_43");
        createTijianTable("massageCoin_44");
        createTijianTable("massageTrain_44");


        // Thirty-day variants: train tables go through constants and coin tables through literals,
        // pairwise by suffix.
        createTijianTable(CC_WORKOUT_HIIT_TRAIN_30_1);
        createTijianTable("sevenMinitesCoin_301");
        createTijianTable(CC_WORKOUT_HIIT_TRAIN_30_2);
        createTijianTable("sevenMinitesCoin_302");
        createTijianTable(CC_WORKOUT_HIIT_TRAIN_30_3);
        createTijianTable("sevenMinitesCoin_303");
        createTijianTable(CC_WORKOUT_HIIT_TRAIN_30_4);
        createTijianTable("sevenMinitesCoin_304");
        createTijianTable(CC_WORKOUT_HIIT_TRAIN_30_5);
        createTijianTable("sevenMinitesCoin_305");
        createTijianTable(CC_WORKOUT_HIIT_TRAIN_30_6);
        createTijianTable("sevenMinitesCoin_306");

        createTijianTable(CC_WORKOUT_ABS_TRAIN_30_1);
        createTijianTable("workoutABSCoin_301");
        createTijianTable(CC_WORKOUT_ABS_TRAIN_30_2);
        createTijianTable("workoutABSCoin_302");
        createTijianTable(CC_WORKOUT_ABS_TRAIN_30_3);
        createTijianTable("workoutABSCoin_303");
        createTijianTable(CC_WORKOUT_ABS_TRAIN_30_4);
        createTijianTable("workoutABSCoin_304");
        createTijianTable(CC_WORKOUT_ABS_TRAIN_30_5);
        createTijianTable("workoutABSCoin_305");
        createTijianTable(CC_WORKOUT_ABS_TRAIN_30_6);
        createTijianTable("workoutABSCoin_306");

        createTijianTable(CC_WORKOUT_ASS_TRAIN_30_1);
        createTijianTable("workoutASSCoin_301");
        createTijianTable(CC_WORKOUT_ASS_TRAIN_30_2);
        createTijianTable("workoutASSCoin_302");
        createTijianTable(CC_WORKOUT_ASS_TRAIN_30_3);
        createTijianTable("workoutASSCoin_303");
        createTijianTable(CC_WORKOUT_ASS_TRAIN_30_4);
        createTijianTable("workoutASSCoin_304");
        createTijianTable(CC_WORKOUT_ASS_TRAIN_30_5);
        createTijianTable("workoutASSCoin_305");
        createTijianTable(CC_WORKOUT_ASS_TRAIN_30_6);
        createTijianTable("workoutASSCoin_306");

        createTijianTable(CC_WORKOUT_LEG_TRAIN_30_1);
        createTijianTable("workoutLegCoin_301");
        createTijianTable(CC_WORKOUT_LEG_TRAIN_30_2);
        createTijianTable("workoutLegCoin_302");
        createTijianTable(CC_WORKOUT_LEG_TRAIN_30_3);
        createTijianTable("workoutLegCoin_303");
        createTijianTable(CC_WORKOUT_LEG_TRAIN_30_4);
        createTijianTable("workoutLegCoin_304");
        createTijianTable(CC_WORKOUT_LEG_TRAIN_30_5);
        createTijianTable("workoutLegCoin_305");
        createTijianTable(CC_WORKOUT_LEG_TRAIN_30_6);
        createTijianTable("workoutLegCoin_306");


        // The base arm workout and its six variants, again with train names from constants and
        // coin names from literals.
        createTijianTable(CC_WORKOUT_ARM_TRAIN);
        createTijianTable("workoutArmCoin");
        createTijianTable(CC_WORKOUT_ARM_TRAIN_30_1);
        createTijianTable("workoutArmCoin_301");
        createTijianTable(CC_WORKOUT_ARM_TRAIN_30_2);
        createTijianTable("workoutArmCoin_302");
        createTijianTable(CC_WORKOUT_ARM_TRAIN_30_3);
        createTijianTable("workoutArmCoin_303");
        createTijianTable(CC_WORKOUT_ARM_TRAIN_30_4);
        createTijianTable("workoutArmCoin_304");
        createTijianTable(CC_WORKOUT_ARM_TRAIN_30_5);
        createTijianTable("workoutArmCoin_305");
        createTijianTable(CC_WORKOUT_ARM_TRAIN_30_6);
        createTijianTable("workoutArmCoin_306");

        // Constitution tables and the six heart-rate tables, all created through literals equal to
        // the constants declared above.
        createTijianTable("zhongyitizhi");
        createTijianTable("zhongyitizhiCoin");
        createTijianTable("heartRateRest");
        createTijianTable("heartRateWarmup");
        createTijianTable("heartRateFatburn");
        createTijianTable("heartRateYouyang");
        createTijianTable("heartRateWuyang");
        createTijianTable("heartRateMax");

    }

    /**
     * Returns the cached field without opening. It gives null until getDb has run, for example
     * before the first query or before cretaTijianTable.
     */
    public SQLiteDatabase getDatabase() {
        return db;
    }


    /**
     * Reads every row of the table in ascending tick order. Any failure is printed and the rows
     * gathered so far are returned. Failures include a missing table, or a column getColumnIndex
     * cannot find: the -1 index makes getString throw. An error and an empty table can therefore
     * both produce an empty list.
     */
    public ArrayList<HealthRecord> getTijianItemAll(String tableName) {
        ArrayList<HealthRecord> tijianList = new ArrayList<HealthRecord>();
        try {
            // No bind arguments: the table name is concatenated, and ordering uses the text-typed
            // tick column.
            Cursor cursor = getDb().rawQuery(
                    "SELECT * FROM " + tableName + " ORDER BY "+KEY_TICK+" ASC", null);
            // A fresh cursor sits before the first row, so moveToNext visits each row exactly
            // once. _id is not copied into the record.
            while (cursor.moveToNext()) {
                HealthRecord item = new HealthRecord();
                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                tijianList.add(item);
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tijianList;
    }
    /**
     * 返回单表
     * 根据日期查询全部
     */
    public ArrayList<HealthRecord> getTijianItemAllByDate(String tableName,String date) {
        // Same row mapping as getTijianItemAll, limited to rows whose day equals date exactly, in
        // ascending tick order. String.valueOf turns a null date into the text null. A null
        // argument therefore matches only rows whose day holds that exact text, rather than
        // raising an error.
        ArrayList<HealthRecord> tijianList = new ArrayList<HealthRecord>();
        try {
            Cursor cursor = getDb().rawQuery(
                    "SELECT * FROM " + tableName
                            + " Where "+KEY_DAY+" = ?"
                            + " ORDER BY "+KEY_TICK+" ASC", new String[] { String.valueOf(date) });
            // Each matching row becomes a new HealthRecord, appended in cursor order so the list
            // keeps the ascending tick order.
            while (cursor.moveToNext()) {
                HealthRecord item = new HealthRecord();
                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                tijianList.add(item);
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tijianList;
    }
    public ArrayList<HealthRecord> getTijianItemAllFromDate(String tableName,String date) {
        // Rows whose day is at or after date, with the largest tick first. The >= test compares
        // text, so it follows calendar order only when every day value has one fixed-width layout
        // with the most significant part first. A day written as 9 compares greater than one
        // written as 10.
        ArrayList<HealthRecord> tijianList = new ArrayList<HealthRecord>();
        try {
            Cursor cursor = getDb().rawQuery(
                    "SELECT * FROM " + tableName
                            + " Where "+KEY_DAY+" >= ?"
                            + " ORDER BY "+KEY_TICK+" DESC", new String[] { String.valueOf(date) });
            // The list keeps the descending tick order of the query.
            while (cursor.moveToNext()) {
                HealthRecord item = new HealthRecord();
                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                tijianList.add(item);
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tijianList;
    }
    public ArrayList<HealthRecord> getTijianItemAllFromDateASC(String tableName,String date) {
        // Same filter and text comparison on day as getTijianItemAllFromDate, but with the
        // smallest tick first; only the ordering differs between the two.
        ArrayList<HealthRecord> tijianList = new ArrayList<HealthRecord>();
        try {
            Cursor cursor = getDb().rawQuery(
                    "SELECT * FROM " + tableName
                            + " Where "+KEY_DAY+" >= ?"
                            + " ORDER BY "+KEY_TICK+" ASC", new String[] { String.valueOf(date) });
            while (cursor.moveToNext()) {
                HealthRecord item = new HealthRecord();
                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                tijianList.add(item);
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tijianList;
    }

    /**
     * 返回单表
     * 根据日期查询
     */
    public HealthRecord getTijianItemByDay(String day, String tableName) {
        // Builds one record from the last row whose day equals day. When nothing matches or any
        // error occurs, it returns a freshly constructed HealthRecord untouched by this method, so
        // the return value does not tell a miss from a failure. A null day is passed straight to
        // the binding, which rejects it, and the exception is caught below.
        HealthRecord itemRet = new HealthRecord();
        try {
            String sql = "SELECT * FROM " + tableName + " WHERE "
                    + KEY_DAY + " = ?";
            Cursor cursor = getDb().rawQuery(sql,
                    new String[] { day });

            // The query has no ORDER BY, so which matching row is last depends on SQLite's scan
            // order, not on the tick.
            if (cursor.moveToLast()) {
                itemRet.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                itemRet.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                itemRet.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                itemRet.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                itemRet.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                itemRet.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemRet;
    }

    public HealthRecord getTijianItemByDayAndValue(String day, String tableName,String value) {
        // Requires both day and value to match, ordered by tick ascending. moveToLast therefore
        // picks the match with the greatest tick in text order. Both arguments go through
        // String.valueOf, so a null becomes the text null instead of failing the bind.
        HealthRecord itemRet = new HealthRecord();
        try {
            Cursor cursor = getDb().rawQuery(
                    "SELECT * FROM " + tableName
                            + " Where "+KEY_DAY+" = ?"
                            + " AND "+KEY_VALUE+" = ?"
                            + " ORDER BY "+KEY_TICK+" ASC",
                    new String[] { String.valueOf(day), String.valueOf(value) });
            // Reaches the highest-tick match. With no match the cursor is empty, and the blank
            // record created above is returned.
            if (cursor.moveToLast()) {
                itemRet.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                itemRet.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                itemRet.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                itemRet.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                itemRet.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                itemRet.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemRet;
    }

    public HealthRecord getTijianItemByMonth(String month, String tableName) {
        // Exact match on the month column; among several rows for the month, the last one in
        // SQLite's unordered scan is returned. Misses and errors both return the blank record.
        HealthRecord itemRet = new HealthRecord();
        try {
            String sql = "SELECT * FROM " + tableName + " WHERE "
                    + KEY_MONTH + " = ?";
            Cursor cursor = getDb().rawQuery(sql,
                    new String[] { month });

            // No ORDER BY in this query, so the chosen row is not tied to the tick.
            if (cursor.moveToLast()) {
                itemRet.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                itemRet.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                itemRet.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                itemRet.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                itemRet.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                itemRet.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemRet;
    }

    public HealthRecord getTijianItemByValue(String value, String tableName) {
        // Looks a record up by its stored value text. A null value reaches the binding directly,
        // which rejects it, and the blank record comes back.
        HealthRecord itemRet = new HealthRecord();
        try {
            String sql = "SELECT * FROM " + tableName + " WHERE "
                    + KEY_VALUE + " = ?";
            Cursor cursor = getDb().rawQuery(sql,
                    new String[] { value });

            // Several rows may share a value; the last one in scan order is the one copied.
            if (cursor.moveToLast()) {
                itemRet.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                itemRet.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                itemRet.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                itemRet.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                itemRet.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                itemRet.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemRet;
    }

    /**
     * 返回单表
     * 查询最新的历史数据
     */
    public HealthRecord getTijianItemLatest(String tableName) {
        // Returns the record with the greatest tick in text order, or the blank record for an
        // empty or missing table.
        HealthRecord tijianItem = new HealthRecord();
        try {
            Cursor cursor = getDb().rawQuery("SELECT * FROM " + tableName + " ORDER BY "+KEY_TICK+" DESC LIMIT 1 ", null);
            // DESC LIMIT 1 leaves at most one row, so moveToLast lands on that single row.
            if (cursor.moveToLast()) {
                tijianItem.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                tijianItem.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                tijianItem.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                tijianItem.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                tijianItem.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                tijianItem.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tijianItem;
    }

    /**
     * 返回单表
     * 查询最旧的历史数据
     */
    public HealthRecord getTijianItemOldest(String tableName) {
        // Mirror of getTijianItemLatest: ASC LIMIT 1 yields the row with the smallest tick text,
        // or the blank record when the table is empty.
        HealthRecord tijianItem = new HealthRecord();
        try {
            Cursor cursor = getDb().rawQuery("SELECT * FROM " + tableName + " ORDER BY "+KEY_TICK+" ASC LIMIT 1 ", null);
            // With LIMIT 1 the last row is also the only row.
            if (cursor.moveToLast()) {
                tijianItem.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                tijianItem.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                tijianItem.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                tijianItem.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                tijianItem.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                tijianItem.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tijianItem;
    }

    /**
     * Fetches a new adapter from the subclass, but db stays cached, so calling this after any
     * query does not switch the database in use.
     */
    public void init() {
        adapter = getAdapter(mContext);
    }

    /**
     * Entry point for schema setup. The first createTijianTable call inside cretaTijianTable opens
     * the database through getDb.
     */
    public void initDatabaseNew() {

        cretaTijianTable();
    }

    /**
     * 插入单表
     * 插入单条记录
     */
    public void insertTijianItem(HealthRecord item, String tableName) {
        // Writes the record locally, then sends an upload of the same record. The upload goes out
        // even if the local insert failed. Every column is NOT NULL, so a record with any null
        // field fails the insert with a constraint SQLException, which is printed here. A
        // NullPointerException from getDb is not caught; it ends the method before the upload.
        ContentValues values = new ContentValues();
        values.put(KEY_VALUE, item.getValue());
        values.put(KEY_USER, item.getUserName());
        values.put(KEY_MONTH, item.getMonth());
        values.put(KEY_DAY, item.getDay());
        values.put(KEY_TIME, item.getTime());
        // The tick is written exactly as the record holds it, and becomes the key later used to
        // delete or restore this row.
        values.put(KEY_TICK, item.getTick());

        try {
            // insertOrThrow raises SQLException on failure instead of returning -1, so the catch
            // below is where a failed insert ends up.
            getDb().insertOrThrow(tableName, null, values);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 上传
        DataUploadRequest request = new DataUploadRequest(tableName,item,callback);
        // A new RequestManager is created on every call. The request carries the table name and
        // the record, and its outcome goes to the shared callback.
        RequestManager mgr = new RequestManager(mContext);
        mgr.sendOperation(request);
    }
    /**
     * 插入单表
     * 插入单条记录
     */
    public void insertTijianItem_Local(HealthRecord item, String tableName) {
        // Same local insert as insertTijianItem, with no network request. updateTijianItem_Local
        // also uses it when no row exists for the day.
        ContentValues values = new ContentValues();
        values.put(KEY_VALUE, item.getValue());
        values.put(KEY_USER, item.getUserName());
        values.put(KEY_MONTH, item.getMonth());
        values.put(KEY_DAY, item.getDay());
        values.put(KEY_TIME, item.getTime());
        values.put(KEY_TICK, item.getTick());

        try {
            // Only SQLException is caught. A failure to open the database propagates to the
            // caller.
            getDb().insertOrThrow(tableName, null, values);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    /**
     * 仅上传单条记录到服务器，不写入本地
     */
    public void insertTijianItem_OnlyServer(HealthRecord item, String tableName) {
        // Sends the upload without touching the database, so this path works even before any table
        // has been created.
        ContentValues values = new ContentValues();
        values.put(KEY_VALUE, item.getValue());
        values.put(KEY_USER, item.getUserName());
        values.put(KEY_MONTH, item.getMonth());
        values.put(KEY_DAY, item.getDay());
        values.put(KEY_TIME, item.getTime());
        values.put(KEY_TICK, item.getTick());

        // 上传
        DataUploadRequest request = new DataUploadRequest(tableName,item,callback);
        // Another new RequestManager, as in insertTijianItem; the server receives the record and
        // table name only.
        RequestManager mgr = new RequestManager(mContext);
        mgr.sendOperation(request);
    }
    /**
     * 单表删除数据
     * 根据tick来删除
     */
    public void removeTijianItem(HealthRecord item, String tableName) {
        // Deletes every row whose tick text equals the record's tick, so duplicates sharing a tick
        // all go. It then sends a DataRemoveRequest whether or not any row matched. Only
        // SQLException is caught, so other failures from getDb reach the caller and the request is
        // never sent.
        String removeKey = String.valueOf(item.getTick());
        String[] args = { removeKey };
        try {
            // The tick is bound as an argument; a record whose tick is null becomes the text null
            // here and deletes only rows holding that text.
            getDb().delete(tableName, KEY_TICK + "=?",
                    args);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 上传
        DataRemoveRequest request = new DataRemoveRequest(tableName,item,callback);
        // The remove request is sent after the local delete, using the shared callback.
        RequestManager mgr = new RequestManager(mContext);
        mgr.sendOperation(request);
    }
    /**
     * 恢复数据到本地
     * 根据item的tick判断本地是否有数据，如果没有，恢复数据到本地
     */
    public void restoreItemToLocal(HealthRecord item,String tableName){
        // Inserts the record only when no row with its tick exists, so restoring the same record
        // twice leaves one row: the first call inserts tick T, and the second finds count 1 and
        // skips. Nothing is sent to the server. Every failure, including the existence check, is
        // printed and ignored.
        try {
            Cursor cursor = getDb().rawQuery(
                    "SELECT * FROM " + tableName
                            + " WHERE "+KEY_TICK+"=?", new String[] { String.valueOf(item.getTick()) });
            // The cursor is closed before the insert, so only the count carries over.
            int count = cursor.getCount();
            cursor.close();
            // A count of zero, or below, means the tick is absent and the record is inserted.
            if (count <= 0) {
                //插入本地
                ContentValues values = new ContentValues();
                values.put(KEY_VALUE, item.getValue());
                values.put(KEY_USER, item.getUserName());
                values.put(KEY_MONTH, item.getMonth());
                values.put(KEY_DAY, item.getDay());
                values.put(KEY_TIME, item.getTime());
                values.put(KEY_TICK, item.getTick());

                // Any NOT NULL violation throws here and is caught by the handler below.
                getDb().insertOrThrow(tableName, null, values);

            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    public void updateTijianItem_Local(HealthRecord item,String tableName) {
        try {
            // Upsert keyed on day, not tick. If any row has the record's day, every such row is
            // overwritten with all six values, so two rows for one day become identical apart from
            // _id. Otherwise the record is inserted through insertTijianItem_Local. No server
            // request is made.
            Cursor cursor = getDb()
                    .rawQuery(
                            "SELECT * FROM "
                                    + tableName
                                    + " WHERE "+KEY_DAY+"=?",
                            new String[] { String.valueOf(item.getDay()) });
            int count = cursor.getCount();
            cursor.close();
            // At least one row for this day exists, so the existing rows are rewritten instead of
            // adding one.
            if (count > 0) {
                ContentValues values = new ContentValues();
                values.put(KEY_VALUE, item.getValue());
                values.put(KEY_USER, item.getUserName());
                values.put(KEY_MONTH, item.getMonth());
                values.put(KEY_DAY, item.getDay());
                values.put(KEY_TIME, item.getTime());
                values.put(KEY_TICK, item.getTick());
                // The day value is both the match key and one of the values written, so matched
                // rows keep their day.
                String[] args = { String.valueOf(item.getDay()) };
                getDb().update(tableName, values,
                        KEY_DAY + "=?", args);

            } else {
                // No row for the day, so the record goes in as a new row without upload.
                insertTijianItem_Local(item,tableName);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The same day-keyed update runs again after the branch above, with identical values.
        // After the insert branch it matches only the new row; after the update branch it rewrites
        // the same rows; either way the table ends as the branch left it. If the first block
        // threw, this is the only write attempted. Only SQLException is caught here.
        ContentValues values1 = new ContentValues();
        values1.put(KEY_VALUE, item.getValue());
        values1.put(KEY_USER, item.getUserName());
        values1.put(KEY_MONTH, item.getMonth());
        values1.put(KEY_DAY, item.getDay());
        values1.put(KEY_TIME, item.getTime());
        values1.put(KEY_TICK, item.getTick());
        try {
            String[] args = { String.valueOf(item.getDay()) };
            getDb().update(tableName, values1, KEY_DAY + "=?", args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
