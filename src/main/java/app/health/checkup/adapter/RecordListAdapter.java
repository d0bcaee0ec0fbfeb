/*
 * Feeds a ListView with the stored health records of one measurement type, loaded once from the
 * checkup database when the adapter is built and shown in reverse of the order the query returns.
 * Each row shows the value, its date and time, a face icon and a short verdict. The icon and the
 * verdict come from per-type threshold rules in getFaceIdByData and getResultStringByData, both
 * keyed on the type string. Tapping a row opens the matching result screen through an intent from
 * getIntent. The delete button removes the record from the database and from the in-memory list
 * together, then notifies an optional SyncListener. getListButtonWidth and getListHeightHint build
 * throwaway rows through getView to size the surrounding layout.
 */
package app.health.checkup.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vitals.bloodpressure.HealthLevels;
import app.storage.CheckupDataAccess;
import app.storage.HealthDbHelper;
import app.bodyindex.BodyIndexText;
import app.health.model.HealthRecord;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.bloodpressure.BloodPressureResultActivity;
import comm.cchong.Measure.breatheRate.BreathRateResultActivity;
import comm.cchong.Measure.heartrate.HeartrateResultActivity;
import comm.cchong.Measure.listening.ListenMeasureResultActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreatheResultActivity;
import comm.cchong.Measure.oxygen.OxygenResultActivity;
import comm.cchong.Measure.vision.VisionValueResultActivity;
import comm.cchong.Measure.xinli.XinliKangyaResultActivity;

import java.util.ArrayList;

/**
 * All state is held in public fields; list backs getCount, getItem, getListHeightHint and the
 * delete handler, and initList fills it.
 */
public class RecordListAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    /**
     * Records in query order; rows read it backwards, so row position p maps to index size-1-p.
     */
    public ArrayList<HealthRecord> list;
    public int mWhiteColor;
    public int mGreenColor;
    /**
     * Selects the branch in the face, verdict and intent methods; a type with no branch gets the
     * smiling face, an empty verdict and no intent.
     */
    public String type = "";
    /**
     * Empty means every record of the type. Otherwise initList runs the date-filtered ascending
     * query. Only the four-argument constructor sets it, and it does so before the query runs.
     */
    public String begin_date = "";
    /**
     * Optional; null-checked before use and called after each delete.
     */
    public SyncListener mSyncList = null;

    /**
     * Reads the two colours and replaces list with a fresh query result. begin_date must be set
     * before this runs, since it picks which query is used.
     */
    public void initList(Context context, String _type) {
        mWhiteColor = context.getResources().getColor(R.color.text_white);
        mGreenColor = context.getResources().getColor(R.color.health_plan_sport_presses);
        HealthDbHelper db = CheckupDataAccess.getInstance(context);
        if (TextUtils.isEmpty(begin_date)) {
            list = db.getTijianItemAll(_type);
        } else {
            list = db.getTijianItemAllFromDateASC(_type, begin_date);
        }
    }

    /**
     * begin_date keeps its empty default here, so all records of _type are loaded.
     */
    public RecordListAdapter(Context context, String _type) {
        this.type = _type;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // 查询 数据库 生成链表
        initList(context, _type);
    }

    /**
     * The listener is assigned after the load; initList does not read it.
     */
    public RecordListAdapter(Context context, String _type, SyncListener syncLisener) {
        this.type = _type;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // 查询 数据库 生成链表
        initList(context, _type);
        this.mSyncList = syncLisener;
    }

    public RecordListAdapter(Context context, String _type, String _date, SyncListener syncLisener) {
        this.type = _type;
        this.mContext = context;
        // Assigned before initList so the date-filtered query is chosen.
        this.begin_date = _date;
        this.mInflater = LayoutInflater.from(context);
        // 查询 数据库 生成链表
        initList(context, _type);

        this.mSyncList = syncLisener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Picks the face drawable for one record. Branches are tried in order: blood pressure and
     * heart rate are judged by their numbers, but for every later type a localized value equal to
     * the normal or abnormal text decides first. A null record, an unparseable value or a wrong
     * split ends in the catch or falls through to the smiling default at the end.
     */
    public int getFaceIdByData(HealthRecord tf) {
        try {
            if (type.equals("bloodPressure")) {
                // Blood pressure is stored as high/low, e.g. "130/85" gives 130 and 85 for the
                // level lookup. Any other number of parts falls through to the default face.
                String data[] = tf.getValue().split("/");
                if (data.length == 2) {
                    // Levels 1, 4 and 11 give a sad face, 2 laughing, 3 smiling, 5 and 6 crying.
                    // Any other level returns nothing here and ends at the default smile.
                    int tmp = HealthLevels.getBloodPressLevel(Integer.parseInt(data[0]),
                            Integer.parseInt(data[1]));
                    if (tmp == 1) {
                        return R.drawable.face_rili_prinksad;
                    } else if (tmp == 2) {
                        return R.drawable.face_rili_prinklaugh;
                    } else if (tmp == 3) {
                        return R.drawable.face_rili_prinksmile;
                    } else if (tmp == 4 || tmp == 11) {
                        return R.drawable.face_rili_prinksad;
                    } else if (tmp == 5 || tmp == 6) {
                        return R.drawable.face_rili_prinkcry;
                    }
                }
            } else if (type.equals("heartRate")) {
                // Same limits as the result text: fast above 95, slow below 50.
                int heart_rate = Integer.parseInt(tf.getValue());
                // Both bounds are exclusive: 50 and 95 count as normal, 49 and 96 do not.
                if (heart_rate > 95 || heart_rate < 50) {
                    return R.drawable.face_rili_prinksad;
                } else {
                    return R.drawable.face_rili_prinksmile;
                }

            } else if (tf.getValue_multilang(mContext).equals(mContext.getString(R.string.cc_data_normal))) {
                // Reached for every type after heartRate. A localized value matching the normal
                // text smiles and one matching the abnormal text is sad, before any threshold
                // below is tried.
                return R.drawable.face_rili_prinksmile;
            } else if (tf.getValue_multilang(mContext).equals(mContext.getString(R.string.cc_data_disnormal))) {
                return R.drawable.face_rili_prinksad;
            } else if (type.equals("temperature")) {
                // Parses the localized value, not the raw one, against the shared high limit from
                // HealthRecord. A value equal to the limit counts as normal.
                if (Float.parseFloat(tf.getValue_multilang(mContext)) > HealthRecord.tempeture_high_value()) {
                    return R.drawable.face_rili_prinksad;
                } else {
                    return R.drawable.face_rili_prinksmile;
                }
            } else if (type.equals("visionValue")) {
                // Below 0.8 is sad; 0.8 itself smiles.
                if (Float.parseFloat(tf.getValue()) < 0.8f) {
                    return R.drawable.face_rili_prinksad;
                } else {
                    return R.drawable.face_rili_prinksmile;
                }
            } else if (type.equals("kkk")) {
                // Above 0.47 is sad; 0.47 itself smiles.
                if (Float.parseFloat(tf.getValue()) > 0.47f) {
                    return R.drawable.face_rili_prinksad;
                } else {
                    return R.drawable.face_rili_prinksmile;
                }
            } else if (type.equals("visionValue")) {
                if (Float.parseFloat(tf.getValue()) < 0.8f) {
                    return R.drawable.face_rili_prinksad;
                } else {
                    return R.drawable.face_rili_prinksmile;
                }
            } else if (type.equals("oxygen")) {
                // Below 90 is sad; 90 smiles.
                if (Integer.parseInt(tf.getValue()) < 90) {
                    return R.drawable.face_rili_prinksad;
                } else {
                    return R.drawable.face_rili_prinksmile;
                }
            } else if (type.equals("breathRate")) {
                // Normal band is 12 to 25 inclusive; e.g. 26 and 11 are both sad.
                if (Integer.parseInt(tf.getValue()) > 25) {
                    return R.drawable.face_rili_prinksad;
                } else if (Integer.parseInt(tf.getValue()) < 12) {
                    return R.drawable.face_rili_prinksad;
                } else {
                    return R.drawable.face_rili_prinksmile;
                }
            } else if (type.equals("lungsBreath")) {
                // Below 2500 is sad.
                if (Integer.parseInt(tf.getValue()) < 2500) {
                    return R.drawable.face_rili_prinksad;
                } else {
                    return R.drawable.face_rili_prinksmile;
                }
            } else if (type.equals("xinliKangya")) {
                // Below 70 is sad. The verdict text splits 70 and above further, but the face does
                // not.
                if (Integer.parseInt(tf.getValue()) < 70) {
                    return R.drawable.face_rili_prinksad;
                } else {
                    return R.drawable.face_rili_prinksmile;
                }
            } else if (type.equals("listen")) {
                // Hearing is stored as a start~end range and only the upper end is judged; e.g.
                // "8000~15000" gives 15000, which is not below 13000, so it smiles. A value
                // without exactly one "~" falls to the default.
                String data[] = tf.getValue_multilang(mContext).split("~");
                if (data.length == 2) {
                    if (Integer.parseInt(data[1].trim()) < 13000) {
                        return R.drawable.face_rili_prinksad;
                    } else {
                        return R.drawable.face_rili_prinksmile;
                    }
                }
            } else if (type.equals("bmi")) {
                // Age and sex come from the app-wide user profile. An empty sex gives the neutral
                // face rather than a guess, unlike the verdict text, which assumes male. An age of
                // zero or less is treated as 20.
                int age = BloodApp.getInstance().getCCUser().Age;
                String sex = BloodApp.getInstance().getCCUser().Sex;
                if (TextUtils.isEmpty(sex)) {
                    return R.drawable.face_rili_null;
                }
                if (age <= 0) {
                    age = 20;
                }
                float val = Float.parseFloat(tf.getValue());
                String bmi_result = BodyIndexText.getBMIResult(mContext, val, sex.equals("male"), age);
                // Compares the BodyIndexText verdict with the bmi_1 and bmi_3 texts (sad) and the
                // bmi_4 text (crying); any other verdict smiles.
                if (bmi_result.equals(mContext.getString(R.string.cc_data_bmi_1))) {
                    return R.drawable.face_rili_prinksad;
                } else if (bmi_result.equals(mContext.getString(R.string.cc_data_bmi_3))) {
                    return R.drawable.face_rili_prinksad;
                } else if (bmi_result.equals(mContext.getString(R.string.cc_data_bmi_4))) {
                    return R.drawable.face_rili_prinkcry;
                } else {
                    return R.drawable.face_rili_prinksmile;
                }
            } else if (type.equals("glucose")) {
                // Glucose and fatPercent get the neutral face for every value.
                return R.drawable.face_rili_null;
            } else if (type.equals("fatPercent")) {
                return R.drawable.face_rili_null;
            }
        } catch (Exception e) {
            // Failures are only logged; the method then returns the smiling default below.
            e.printStackTrace();
        }

        // 默认微笑
        return R.drawable.face_rili_prinksmile;
    }

    @Override
    public Object getItem(int pos) {
        // Reversed index: with 5 records, position 0 reads index 4 and position 4 reads index 0.
        return list.get(list.size() - 1 - pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is the backing-list index, not a database key, and it shifts after any delete.
        return list.size() - 1 - pos;
    }

    /**
     * Caches the row's views so a recycled row skips findViewById; it is stored as the row's tag.
     */
    public static class ViewHolder {
        public TextView value;
        public TextView time;
        public TextView date;
        public TextView result;
        public View divider;
        public View delete;
    }

    /**
     * Builds the result-screen intent for the record's type from alternating key/value pairs,
     * always with showCoin false. Types without a branch here (temperature, kkk, bmi, fatPercent,
     * glucose) and values that fail to parse give null, and the row click then does nothing.
     */
    private Intent getIntent(HealthRecord tf) {

        try {

            if (type.equals("bloodPressure")) {
                String data[] = tf.getValue().split("/");
                if (data.length == 2) {
                    // Trimming lets "120 / 80" parse here, while the face and verdict code parse
                    // the untrimmed parts.
                    data[0] = data[0].trim();
                    data[1] = data[1].trim();
                    return NV.buildIntent(mContext, BloodPressureResultActivity.class,
                            new Object[]{
                                    "high",
                                    Integer.parseInt(data[0]),
                                    "low",
                                    Integer.parseInt(data[1]),
                                    "showCoin",
                                    Boolean.FALSE,
                            });
                }
            } else if (type.equals("heartRate")) {
                return NV.buildIntent(mContext, HeartrateResultActivity.class, new Object[]{
                        "rate",
                        Integer.parseInt(tf.getValue()),
                        "showCoin",
                        Boolean.FALSE,
                });
            } else if (type.equals("oxygen")) {
                return NV.buildIntent(mContext, OxygenResultActivity.class, new Object[]{
                        "rate",
                        Integer.parseInt(tf.getValue()),
                        "showCoin",
                        Boolean.FALSE,
                });
            } else if (type.equals("visionValue")) {
                return NV.buildIntent(mContext, VisionValueResultActivity.class, new Object[]{
                        "value",
                        Float.parseFloat(tf.getValue()),
                        "showCoin",
                        Boolean.FALSE,
                });
            } else if (type.equals("listen")) {
                // Uses the localized value, like the face check, and passes both ends of the
                // range.
                String data[] = tf.getValue_multilang(mContext).split("~");
                if (data.length == 2) {
                    data[0] = data[0].trim();
                    data[1] = data[1].trim();
                    return NV.buildIntent(mContext, ListenMeasureResultActivity.class, new Object[]{
                            "valueStart",
                            Integer.parseInt(data[0]),
                            "valueEnd",
                            Integer.parseInt(data[1]),
                            "showCoin",
                            Boolean.FALSE,
                    });
                }
            } else if (type.equals("breathRate")) {
                return NV.buildIntent(mContext, BreathRateResultActivity.class, new Object[]{
                        "rate",
                        Integer.parseInt(tf.getValue()),
                        "showCoin",
                        Boolean.FALSE,
                });
            } else if (type.equals("lungsBreath")) {
                return NV.buildIntent(mContext, LungsBreatheResultActivity.class, new Object[]{
                        "rate",
                        Integer.parseInt(tf.getValue()),
                        "showCoin",
                        Boolean.FALSE,
                });
            } else if (type.equals("xinliKangya")) {
                return NV.buildIntent(mContext, XinliKangyaResultActivity.class, new Object[]{
                        "value",
                        Integer.parseInt(tf.getValue()),
                        "showCoin",
                        Boolean.FALSE,
                });
            }
        } catch (Exception e) {
            // ignore
        }

        // Also reached for a blood-pressure or hearing value that does not split into exactly two
        // parts.
        return null;
    }

    /**
     * Returns a pixel width derived from the screen width, shrunk by the first row's delete button
     * and a margin allowance.
     */
    public int getListButtonWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        // Fallback used when the list is empty or the computed width is out of range; e.g. a 1080
        // px screen gives 810.
        int button_width = width * 3 / 4;
        if (getCount() > 0) {
            // Builds row 0 through getView with no convertView and no parent, so that throwaway
            // row also gets its listeners and the position-0 guide setup.
            View v = this.getView(0, null, null);
            // calculate the button width
            View button = v.findViewById(R.id.remove_data);

            // measure(0, 0) passes an UNSPECIFIED spec of size 0, so the button reports its
            // natural size.
            button.measure(0, 0);
            // Example: width 1080, button 200 and margin1 10 px give 1080 - 200 - 280 = 600.
            button_width = (width - button.getMeasuredWidth() - mContext.getResources()
                    .getDimensionPixelSize(R.dimen.margin1) * 28);
            // A margin or button large enough to leave nothing, or a result not narrower than the
            // screen, reverts to three quarters.
            if ((button_width <= 0) || (button_width >= width)) {
                button_width = width * 3 / 4;
            }

        }

        return button_width;
    }

    /**
     * Sums the heights of freshly built rows for every record. Each row is inflated and measured,
     * so the cost grows with the list.
     */
    public int getListHeightHint() {
        int height = 0;
        for (int i = 0; i < getCount(); i++) {
            View v = this.getView(i, null, null);
            height += v.getMeasuredHeight();
            TextView value = (TextView) v.findViewById(R.id.textview_value);
            TextView time = (TextView) v.findViewById(R.id.textview_time);
            TextView date = (TextView) v.findViewById(R.id.textview_date);
            TextView result = (TextView) v.findViewById(R.id.textview_result);
            HealthRecord tf;
            // Texts are filled from list.get(i), indexing the backing list in query order rather
            // than through getItem's reversed index.
            tf = list.get(i);
            // 向TextView中赋值
            value.setText(tf.getValue_multilang(mContext).replace("/", "\n").replace("~", "~\n"));

            String t[] = tf.getTime().split("-");
            if (t.length == 6) {
                date.setText(t[0] + "-" + t[1] + "-" + t[2]);
                time.setText(t[3] + ":" + t[4] + ":" + t[5]);
            }

            // TextView的图像替换
            Drawable drawable = mContext.getResources().getDrawable(getFaceIdByData(tf));
            /** 下面这一步是必须的 */
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // 显示在左侧
            result.setCompoundDrawables(drawable, null, null, null);
            result.setText(getResultStringByData(mContext, tf));

            // Measured after the texts are set, so values split over several lines count at their
            // full height.
            v.measure(0, 0);

            height += v.getMeasuredHeight();
        }

        return height;
    }

    /**
     * Gives the short verdict text shown beside the face. It uses the same branch order as
     * getFaceIdByData, so a localized normal or abnormal value gives an empty verdict for every
     * type after heartRate. Any failure, and any type without a branch such as glucose, gives an
     * empty string.
     */
    public String getResultStringByData(Context context, HealthRecord tf) {

        try {

            if (type.equals("bloodPressure")) {
                String data[] = tf.getValue().split("/");
                if (data.length == 2) {
                    int ret = HealthLevels.getBloodPressLevel(Integer.parseInt(data[0]),
                            Integer.parseInt(data[1]));
                    // -1 marks a level that has no text.
                    int resid = -1;

                    // Levels 1 to 6 and 11 map to seven short strings from a second resource
                    // class; any other level yields an empty string.
                    switch (ret) {
                        case 1:
                            resid = com.fennonex.cardioface.R.string.short_result_blood_one;
                            break;
                        case 2:
                            resid = com.fennonex.cardioface.R.string.short_result_blood_two;
                            break;
                        case 3:
                            resid = com.fennonex.cardioface.R.string.short_result_blood_three;
                            break;
                        case 4:
                            resid = com.fennonex.cardioface.R.string.short_result_blood_four;
                            break;
                        case 5:
                            resid = com.fennonex.cardioface.R.string.short_result_blood_five;
                            break;
                        case 6:
                            resid = com.fennonex.cardioface.R.string.short_result_blood_six;
                            break;
                        case 11:
                            resid = com.fennonex.cardioface.R.string.short_result_blood_seven;
                            break;
                        default:
                            resid = -1;
                            break;
                    }

                    if (resid == -1) {
                        return "";
                    } else {
                        // This branch reads strings through the context argument; every other
                        // branch uses mContext.
                        return context.getResources().getString(resid);
                    }
                }
            } else if (type.equals("heartRate")) {
                // Same exclusive bounds as the face: 95 and 50 are normal.
                int heart_rate = Integer.parseInt(tf.getValue());

                if (heart_rate > 95) {
                    // 心率过快
                    return mContext.getString(R.string.cc_bodywave_heart_rate_fast);
                } else if (heart_rate < 50) {
                    // 心率过慢
                    return mContext.getString(R.string.cc_bodywave_heart_rate_slow);
                } else {
                    // 心率正常
                    return mContext.getString(R.string.cc_bodywave_heart_rate_normal);
                }
            } else if (tf.getValue_multilang(mContext).equals(mContext.getString(R.string.cc_data_normal))) {
                // A localized normal or abnormal value gets no verdict text; only the face marks
                // it.
                return "";
            } else if (tf.getValue_multilang(mContext).equals(mContext.getString(R.string.cc_data_disnormal))) {
                return "";
            } else if (type.equals("temperature")) {
                if (Float.parseFloat(tf.getValue_multilang(mContext)) > HealthRecord.tempeture_high_value()) {
                    return mContext.getString(R.string.cc_temperature_higher);
                } else {
                    return mContext.getString(R.string.cc_temperature_normal);
                }
            } else if (type.equals("visionValue")) {
                if (Float.parseFloat(tf.getValue()) < 0.8f) {
                    return mContext.getString(R.string.cc_measure_vision_value_myopia);
                } else {
                    return mContext.getString(R.string.cc_data_normal);
                }
            } else if (type.equals("kkk")) {
                if (Float.parseFloat(tf.getValue()) > 0.47f) {
                    return mContext.getString(R.string.cc_high);
                } else {
                    return mContext.getString(R.string.cc_data_normal);
                }
            } else if (type.equals("oxygen")) {
                if (Integer.parseInt(tf.getValue()) < 90) {
                    return mContext.getString(R.string.cc_low);
                } else {
                    return mContext.getString(R.string.cc_data_normal);
                }
            } else if (type.equals("breathRate")) {
                if (Integer.parseInt(tf.getValue()) > 25) {
                    return mContext.getString(R.string.cc_fast);
                } else if (Integer.parseInt(tf.getValue()) < 12) {
                    return mContext.getString(R.string.cc_slow);
                } else {
                    return mContext.getString(R.string.cc_data_normal);
                }
            } else if (type.equals("lungsBreath")) {
                if (Integer.parseInt(tf.getValue()) < 2500) {
                    return mContext.getString(R.string.cc_low);
                } else {
                    return mContext.getString(R.string.cc_data_normal);
                }
            } else if (type.equals("xinliKangya")) {
                // Three bands: below 70 poor, 70 to 85 normal, above 85 excellent.
                int score = Integer.parseInt(tf.getValue());
                if (score < 70) {
                    return mContext.getString(R.string.cc_poor);
                } else if (score > 85) {
                    return mContext.getString(R.string.cc_excellent);
                } else {
                    return mContext.getString(R.string.cc_data_normal);
                }
            } else if (type.equals("listen")) {
                String data[] = tf.getValue_multilang(mContext).split("~");
                if (data.length == 2) {
                    // Only the upper end is used, e.g. "8000~15000" gives 15000 and the 15000 band
                    // text.
                    return getListenResultTxt(context, Integer.parseInt(data[1].trim()));
                }
            } else if (type.equals("bmi")) {
                // An empty sex defaults to male and an age of zero or less to 20, so a verdict
                // still appears where the face shows the neutral icon.
                int age = BloodApp.getInstance().getCCUser().Age;
                String sex = BloodApp.getInstance().getCCUser().Sex;
                if (TextUtils.isEmpty(sex)) {
                    sex = "male";
                }
                if (age <= 0) {
                    age = 20;
                }
                float val = Float.parseFloat(tf.getValue());
                String bmi_result = BodyIndexText.getBMIResult(mContext, val, sex.equals("male"), age);
                return bmi_result;
            } else if (type.equals("fatPercent")) {
                // Same defaults as bmi, then the fat-rate verdict from BodyIndexText.
                int age = BloodApp.getInstance().getCCUser().Age;
                String sex = BloodApp.getInstance().getCCUser().Sex;
                if (TextUtils.isEmpty(sex)) {
                    sex = "male";
                }
                if (age <= 0) {
                    age = 20;
                }
                float val = Float.parseFloat(tf.getValue());
                String fat_rate_result = BodyIndexText.getFatRateResult(mContext, val, sex.equals("male"), age);
                return fat_rate_result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for glucose, for types without a branch, for unsplittable values and after any
        // caught failure.
        return "";
    }

    /**
     * Thresholds are checked from the highest down and the first one reached wins; e.g. 16500
     * gives the 16000 text and 7999 the lowest band. The parameter named mContext shadows the
     * field.
     */
    private String getListenResultTxt(Context mContext, int seekValue) {

        if (seekValue >= 19000) {
            return mContext.getString(R.string.cc_measure_listen_result_19000_2);
        } else if (seekValue >= 17000) {
            return mContext.getString(R.string.cc_measure_listen_result_17000_2);
        } else if (seekValue >= 16000) {
            return mContext.getString(R.string.cc_measure_listen_result_16000_2);
        } else if (seekValue >= 15000) {
            return mContext.getString(R.string.cc_measure_listen_result_15000_2);
        } else if (seekValue >= 12000) {
            return mContext.getString(R.string.cc_measure_listen_result_12000_2);
        } else if (seekValue >= 8000) {
            return mContext.getString(R.string.cc_measure_listen_result_8000_2);
        } else {
            return mContext.getString(R.string.cc_measure_listen_result_0000_2);
        }
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Uses the holder pattern: a new row is inflated and its views are cached only when there
        // is no convertView to recycle.
        ViewHolder holder;
        View view;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout params are not applied.
            view = mInflater.inflate(R.layout.item_data_recorder_list, null);
            holder = new ViewHolder();
            holder.value = (TextView) view.findViewById(R.id.textview_value);
            holder.time = (TextView) view.findViewById(R.id.textview_time);
            holder.date = (TextView) view.findViewById(R.id.textview_date);
            holder.result = (TextView) view.findViewById(R.id.textview_result);
            holder.divider = view.findViewById(R.id.view_divider);
            holder.delete = view.findViewById(R.id.remove_data);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // 向ListView中添加数据
        final int position = pos;
        // Final so the row-click listener below can use this record.
        final HealthRecord tf;
        // Goes through getItem, so rows appear in reverse query order.
        tf = (HealthRecord) this.getItem(position);
        if (tf != null) {
            // 得到满足标签条件的字符串
            String str = tf.getValue_multilang(mContext).replace("/", "\n").replace("~", "~\n");

            // 向TextView中赋值
            holder.value.setText(str);

            // Time is stored as six dash-separated fields; the first three become the date joined
            // with "-" and the last three the time joined with ":". Any other count leaves both
            // texts as they were.
            String t[] = tf.getTime().split("-");
            if (t.length == 6) {
                holder.date.setText(t[0] + "-" + t[1] + "-" + t[2]);
                holder.time.setText(t[3] + ":" + t[4] + ":" + t[5]);
            }
        }

        // TextView的图像替换
        Drawable drawable = mContext.getResources().getDrawable(getFaceIdByData(tf));
        /** 下面这一步是必须的 */
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // 显示在左侧
        holder.result.setCompoundDrawables(drawable, null, null, null);

        // The face above and this text come from the same record and type rules.
        holder.result.setText(getResultStringByData(mContext, tf));
        // The divider shows only under the last row; both branches set it so a recycled row never
        // keeps its old state.
        if (position == this.getCount() - 1)
            holder.divider.setVisibility(View.VISIBLE);
        else
            holder.divider.setVisibility(View.GONE);

        // The listener is replaced on every bind, and position is captured at bind time.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HealthDbHelper db = CheckupDataAccess.getInstance(mContext);

                // The database row is removed first, then the same reversed index is dropped from
                // the list. notifyDataSetChanged rebinds the rows so their captured positions are
                // refreshed, and the listener hears of the change only after the list has shrunk.
                db.removeTijianItem(list.get((list.size() - 1 - position)), type);
                list.remove(list.size() - 1 - position);

                notifyDataSetChanged();
                if (mSyncList != null) {
                    mSyncList.syncData();
                }
            }
        });

        // Tapping the row opens the result screen; a null intent is ignored.
        view.findViewById(R.id.click_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent(tf);
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }
        });

        // The guide is shown only when binding position 0, including the throwaway row built by
        // getListButtonWidth. Its fade animation hides it again when it ends.
        if (position == 0) {
            final View guide = view.findViewById(R.id.guide);
            if (guide != null) {
                guide.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.guide_fade);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Any error while hiding the guide is swallowed.
                            guide.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                });

                guide.setAnimation(anim);
            }

        }

        return view;
    }
}
