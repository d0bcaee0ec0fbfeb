/*
 * Binds one HealthRecord into a list row showing date, time, value and a result line that carries
 * a face icon and a short verdict text. The static type chooses which measurement rules apply, so
 * setType must run before rows are bound, and every row of the list is judged by the same rules.
 * setData splits the stored time, then asks getFaceIdByData for the icon and getResultStringByData
 * for the text. Both parse the record's value against the same per-type thresholds, and the listen
 * verdict comes from getListenResultTxt.
 */
package app.health.checkup.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import emokit.data.HeartRateRequest;
import vitals.bloodpressure.HealthLevels;
import app.bodyindex.BodyIndexText;
import app.health.model.HealthRecord;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

public class RecordViewHolder extends G7ViewHolder<HealthRecord> {
    @ViewBinding(id = R.id.textview_date)
    public TextView mDate;
    @ViewBinding(id = R.id.textview_time)
    public TextView mTime;
    @ViewBinding(id = R.id.textview_value)
    public TextView mValue;
    @ViewBinding(id = R.id.textview_result)
    public TextView mResult;
    /**
     * Static, so one value is shared by every holder. The empty default matches none of the named
     * types: faces then come only from the normal and suspicious markers, anything else gets a
     * smile, and the result text stays empty.
     */
    public static String type = "";

    /**
     * Must be called before the adapter binds rows, because rows bound afterwards are judged by
     * whatever value is set at that moment.
     */
    public static void setType(String type){
        RecordViewHolder.type = type;
    }
    @Override
    public int getViewLayout(HealthRecord item) {
        return R.layout.item_web_data_recorder_list;
    }

    /**
     * Returns a drawable id for a sad, cry, smile or null face. Blood pressure and heart rate are
     * judged straight from the value. Every other type first checks the normal and suspicious
     * markers and only then parses the value. Parse failures are not caught here; they propagate
     * to setData, which catches them.
     */
    public int getFaceIdByData(Context context, HealthRecord mData){
        if(type.equals("bloodPressure")){
            // The value is expected as two integers joined by a slash, so "120/80" gives 120 and
            // 80. Any other shape skips to the default smile at the end.
            String[] values = mData.getValue().split("/");
            if(values.length == 2){
                // Levels other than 1 to 6 and 11 match no branch and also fall through to the
                // default smile.
                int level = HealthLevels.getBloodPressLevel(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
                if(level == 1){
                    return R.drawable.face_rili_prinksad;
                }else if(level == 2){
                    return R.drawable.face_rili_prinklaugh;
                }else if(level == 3){
                    return R.drawable.face_rili_prinksmile;
                }else if(level == 4 || level == 11){
                    return R.drawable.face_rili_prinksad;
                }else if(level == 5 || level == 6){
                    return R.drawable.face_rili_prinkcry;
                }
            }

        }else if(type.equals("heartRate")){
            // The normal band is 50 to 95 inclusive: 96 or 49 give sad, while 50 and 95 give
            // smile.
            int value = Integer.parseInt(mData.getValue());
            if(value > 95 || value < 50){
                return R.drawable.face_rili_prinksad;
            }
            return R.drawable.face_rili_prinksmile;
        }else{
            // The stored literal is compared first and the localized text second, so records saved
            // in either form match. These markers win over every per-type threshold below.
            if(mData.getValue().equals("正常") ||mData.getValue_multilang(context).equals(context.getString(R.string.cc_data_normal))){
                return R.drawable.face_rili_prinksmile;
            }else if(mData.getValue().equals("疑似") ||mData.getValue_multilang(context).equals(context.getString(R.string.cc_data_disnormal))){
                return R.drawable.face_rili_prinksad;
            }
            if(type.equals("temperature")){
                // Unlike the other types, this parses the localized value rather than the raw one.
                // A value equal to the high-temperature limit still counts as normal.
                float value = Float.parseFloat(mData.getValue_multilang(context));
                if(value > HealthRecord.tempeture_high_value()){
                    return R.drawable.face_rili_prinksad;
                }else{
                    return R.drawable.face_rili_prinksmile;
                }
            }else if(type.equals("visionValue")){
                // Values below 0.8 are sad; 0.8 itself is a smile.
                float value = Float.parseFloat(mData.getValue());
                if(value < 0.8f){
                    return R.drawable.face_rili_prinksad;
                }else{
                    return R.drawable.face_rili_prinksmile;
                }
            }else if(type.equals("kkk")){
                float value = Float.parseFloat(mData.getValue());
                // Only values strictly above 0.47 are sad.
                if(value > 0.47f){
                    return R.drawable.face_rili_prinksad;
                }else{
                    return R.drawable.face_rili_prinksmile;
                }
            }else if(type.equals("oxygen")){
                int value = Integer.parseInt(mData.getValue());
                // 89 gives sad; 90 and above give smile.
                if(value < 90){
                    return R.drawable.face_rili_prinksad;
                }else{
                    return R.drawable.face_rili_prinksmile;
                }
            }else if(type.equals("breathRate")){
                int value = Integer.parseInt(mData.getValue());
                // The normal band is 12 to 25 inclusive, so 26 or 11 give sad.
                if(value > 25){
                    return R.drawable.face_rili_prinksad;
                }else if(value < 12){
                    return R.drawable.face_rili_prinksad;
                }
                return R.drawable.face_rili_prinksmile;
            }else if(type.equals("lungsBreath")){
                int value = Integer.parseInt(mData.getValue());
                // 2500 and above is a smile.
                if(value < 2500){
                    return R.drawable.face_rili_prinksad;
                }else{
                    return R.drawable.face_rili_prinksmile;
                }
            }else if(type.equals("xinliKangya")){
                int value = Integer.parseInt(mData.getValue());
                // Only the low side is flagged here. The text method also names values above 85,
                // but those keep the smiling face.
                if(value < 70){
                    return R.drawable.face_rili_prinksad;
                }else{
                    return R.drawable.face_rili_prinksmile;
                }
            }else if(type.equals("listen")){
                // Only the part after the slash is judged, so "a/12500" gives 12500, which is
                // below 13000 and therefore sad. A value that does not split into exactly two
                // parts falls to the default smile.
                String[] values = mData.getValue().split("/");
                if(values.length == 2){
                    int value = Integer.parseInt(values[1]);
                    if(value < 13000){
                        return R.drawable.face_rili_prinksad;
                    }
                    return R.drawable.face_rili_prinksmile;
                }
            }else if(type.equals("bmi")){
                // Age and sex come from the current user held by the application singleton, not
                // from the record.
                int age = BloodApp.getInstance().getCCUser().Age;
                String sex = BloodApp.getInstance().getCCUser().Sex;
                // Without a sex, no BMI verdict is attempted and the null face is shown. The text
                // method instead assumes male.
                if(TextUtils.isEmpty(sex)){
                    return R.drawable.face_rili_null;
                }
                // A zero or negative age is looked up as 20, so age 0 is judged as a 20-year-old.
                if (age <= 0) {
                    age = 20;
                }
                String result = BodyIndexText.getBMIResult(context, Float.parseFloat(mData.getValue()), sex.equals("male"), age);
                // The face is chosen by matching the returned text against the localized BMI
                // result strings. It therefore only works if getBMIResult returns exactly those
                // strings.
                if(result.equals(context.getString(R.string.cc_data_bmi_1)) || result.equals(context.getString(R.string.cc_data_bmi_3))){
                    return R.drawable.face_rili_prinksad;
                }else if(result.equals(context.getString(R.string.cc_data_bmi_4))){
                    return R.drawable.face_rili_prinkcry;
                }else{
                    return R.drawable.face_rili_prinksmile;
                }
            }
        }

        // Reached by unknown types, unlisted pressure levels and values without the expected slash
        // form.
        return R.drawable.face_rili_prinksmile;
    }
    /**
     * Builds the short verdict text using the same per-type thresholds as getFaceIdByData,
     * returning an empty string when no verdict applies. Unlike the face method, it catches every
     * exception itself. A value that fails to parse yields the empty string, because result is
     * only assigned after parsing succeeds.
     */
    public String getResultStringByData(Context context, HealthRecord mData){
        String result = "";
        try{
            if(type.equals("bloodPressure")){
                String[] values = mData.getValue().split("/");
                if(values.length == 2){
                    int level = HealthLevels.getBloodPressLevel(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
                    // -1 marks a level with no text. Levels 1 to 6 and 11 each map to their own
                    // string.
                    int resId = -1;
                    switch(level){
                        case 1:
                            resId = com.fennonex.cardioface.R.string.short_result_blood_one;
                            break;
                        case 2:
                            resId = com.fennonex.cardioface.R.string.short_result_blood_two;
                            break;
                        case 3:
                            resId = com.fennonex.cardioface.R.string.short_result_blood_three;
                            break;
                        case 4:
                            resId = com.fennonex.cardioface.R.string.short_result_blood_four;
                            break;
                        case 5:
                            resId = com.fennonex.cardioface.R.string.short_result_blood_five;
                            break;
                        case 6:
                            resId = com.fennonex.cardioface.R.string.short_result_blood_six;
                            break;
                        case 11:
                            resId = com.fennonex.cardioface.R.string.short_result_blood_seven;
                            break;
                    }
                    if(resId == -1){
                        result = "";
                    }else{
                        result = context.getResources().getString(resId);
                    }
                    return result;

                }

            }else if(type.equals("heartRate")){
                int value = Integer.parseInt(mData.getValue());
                // Uses the same band as the face: above 95 is fast, below 50 is slow, and 50 to 95
                // is normal.
                if(value > 95){
                    result = context.getString(R.string.cc_bodywave_heart_rate_fast);
                }else if(value < 50){
                    result = context.getString(R.string.cc_bodywave_heart_rate_slow);
                }else{
                    result = context.getString(R.string.cc_bodywave_heart_rate_normal);

                }
                return result;
            }else{
                // plain normal / suspicious records get no extra result text
                if(mData.getValue().equals("正常") ||mData.getValue_multilang(context).equals(context.getString(R.string.cc_data_normal))){
                }else if(mData.getValue().equals("疑似") ||mData.getValue_multilang(context).equals(context.getString(R.string.cc_data_disnormal))){
                }else{
                    if(type.equals("temperature")){
                        float value = Float.parseFloat(mData.getValue_multilang(context));
                        if(value > HealthRecord.tempeture_high_value()){
                            result = context.getString(R.string.cc_temperature_higher);
                        }else{
                            result = context.getString(R.string.cc_temperature_normal);
                        }
                        return result;
                    }else if(type.equals("visionValue")){
                        float value = Float.parseFloat(mData.getValue());
                        if(value < 0.8f){
                            result = context.getString(R.string.cc_measure_vision_value_myopia);
                        }else{
                            // The normal text doubles as the good verdict for this type and
                            // several below.
                            result = context.getString(R.string.cc_data_normal);
                        }
                        return result;
                    }else if(type.equals("kkk")){
                        float value = Float.parseFloat(mData.getValue());
                        if(value > 0.47f){
                            result = context.getString(R.string.cc_high);
                        }else{
                            result = context.getString(R.string.cc_data_normal);
                        }
                        return result;
                    }else if(type.equals("oxygen")){
                        int value = Integer.parseInt(mData.getValue());
                        if(value < 90){
                            result = context.getString(R.string.cc_low);
                        }else{
                            result = context.getString(R.string.cc_data_normal);
                        }
                        return result;
                    }else if(type.equals("breathRate")){
                        int value = Integer.parseInt(mData.getValue());
                        if(value > 25){
                            result = context.getString(R.string.cc_fast);
                        }else if(value < 12){
                            result = context.getString(R.string.cc_slow);
                        }else{
                            result = context.getString(R.string.cc_data_normal);
                        }
                        return result;
                    }else if(type.equals("lungsBreath")){
                        int value = Integer.parseInt(mData.getValue());
                        if(value < 2500){
                            result = context.getString(R.string.cc_low);
                        }else{
                            result = context.getString(R.string.cc_data_normal);
                        }
                        return result;
                    }else if(type.equals("xinliKangya")){
                        int value = Integer.parseInt(mData.getValue());
                        if(value < 70){
                            result = context.getString(R.string.cc_poor);
                        }else if(value > 85){
                            result = context.getString(R.string.cc_excellent);
                        }else{
                            result = context.getString(R.string.cc_data_normal);
                        }
                        return result;
                    }else if(type.equals("listen")){
                        String[] values = mData.getValue().split("/");
                        if(values.length == 2){
                            // There is no early return; the text reaches the final return. For
                            // example, 14000 gives the 12000 band text here while its face is a
                            // smile, because the face threshold is 13000.
                            int value = Integer.parseInt(values[1]);
                            result = getListenResultTxt(context, value);
                        }
                    }else if(type.equals("bmi")){
                        int age = BloodApp.getInstance().getCCUser().Age;
                        String sex = BloodApp.getInstance().getCCUser().Sex;
                        // An empty sex falls back to male so that a text is still produced,
                        // whereas the face shows the null icon.
                        if(TextUtils.isEmpty(sex)){
                            sex = "male";
                        }
                        if (age <= 0) {
                            age = 20;
                        }
                        result = BodyIndexText.getBMIResult(context, Float.parseFloat(mData.getValue()), sex.equals("male"), age);
                    }
                }
            }
        }catch(Exception ee){
            ee.printStackTrace();
        }

        // Reached by the listen and bmi branches and by every case that sets no text, which return
        // the empty initial value.
        return result;
    }
    /**
     * Maps a listen value to one of seven bands by lower bound, checked from the top down. For
     * example, 16500 fails the 17000 check but passes 16000, so it gets the 16000 text. Anything
     * under 8000, including negatives, gets the lowest band.
     */
    private String getListenResultTxt(Context context, int listenValue) {
        if (listenValue >= 19000) {
            return context.getString(R.string.cc_measure_listen_result_19000_2);
        } else if (listenValue >= 17000) {
            return context.getString(R.string.cc_measure_listen_result_17000_2);
        } else if (listenValue >= 16000) {
            return context.getString(R.string.cc_measure_listen_result_16000_2);
        } else if (listenValue >= 15000) {
            return context.getString(R.string.cc_measure_listen_result_15000_2);
        } else if (listenValue >= 12000) {
            return context.getString(R.string.cc_measure_listen_result_12000_2);
        } else if (listenValue >= 8000) {
            return context.getString(R.string.cc_measure_listen_result_8000_2);
        } else {
            return context.getString(R.string.cc_measure_listen_result_0000_2);
        }
    }
    @Override
    public void setData(Context ctx, HealthRecord mData) {
        try{
            if(type.equals("emo")){
                if(!TextUtils.isEmpty(mData.getValue())){
                    // split drops trailing empty strings, so a value made only of semicolons
                    // yields an empty array. The length check guards against that case.
                    String[] value = mData.getValue().split(";");
                    if(value.length>0)
                        mValue.setText(HeartRateRequest.getStrBy_rc(ctx, value[0]));
                }
                mResult.setVisibility(View.GONE);
            }else{
                mValue.setText(mData.getValue_multilang(ctx));
                // time is stored as year-month-day-hour-minute-second
                String[] time = mData.getTime().split("-");
                // The six parts become a date joined by dashes and a time joined by colons. Any
                // other count leaves date, time, face and text untouched, although the value has
                // already been set.
                if(time.length == 6){
                    mDate.setText(time[0]+"-"+time[1]+"-"+time[2]);
                    mTime.setText(time[3]+":"+time[4]+":"+time[5]);
                    // The face is computed before the text, so if getFaceIdByData throws, the text
                    // is not set either.
                    Drawable drawable= ctx.getResources().getDrawable(getFaceIdByData(ctx, mData));
                    // setCompoundDrawables needs explicit bounds, so the drawable is sized to its
                    // minimum width and height before being placed left of the result text.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mResult.setCompoundDrawables(drawable, null, null, null);
                    mResult.setText(getResultStringByData(ctx, mData));
                }
            }
        }catch(Exception ee){
            ee.printStackTrace();
        }

    }
}
