/*
 * Shows a BMI calculator where the user picks sex, age, height and weight, prefilled from the
 * cached user profile and today's stored checkup records. Each change to a picker or sex button
 * hides the last result. Pressing save stores height and weight as hand-entered records for the
 * chosen day and sends age and sex to the server. It then computes BMI, stores it, and shows an
 * ideal weight for adults. Height and weight stay in the local unit system and are converted
 * through HealthRecord only for the BMI formula.
 */
package comm.cchong.PersonCenter.Account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.View.ValueGallery;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.net.UserInfo;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.storage.CheckupDataAccess;
import app.storage.HealthDbHelper;
import app.bodyindex.BodyIndexText;
import app.health.model.HealthRecord;
import app.coin.task.AgeSexRequest;
import app.userpage.TickRequest;

import java.util.Calendar;

@ContentView(id = R.layout.activity_bmi_calc)
public class BmiCalActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.bmi_info)
    public TextView mBMIValue;
    @ViewBinding(id = R.id.bmi_content)
    public TextView mBMIContent;
    @ViewBinding(id = R.id.bmi_input_height)
    public ValueGallery mHeightGallery;
    @ViewBinding(id = R.id.bmi_input_weight)
    public ValueGallery mWeightGallery;
    @ViewBinding(id = R.id.activity_ehr_fillprofile_p1_valuegallery_age)
    public ValueGallery mAgeGallery;
    @ViewBinding(id = R.id.activity_ehr_fillprofile_p1_btn_male, click = "onBtnMaleClicked")
    public Button mBtnMale;
    @ViewBinding(id = R.id.activity_ehr_fillprofile_p1_btn_female, click = "onBtnFemaleClicked")
    public Button mBtnFemale;

    /**
     * Day to file the saved records under, read from the launching intent, as year-month-day
     * joined by dashes; left empty, the save uses the current time.
     */
    @IntentArgs(key = "h12")
    public String mDate = "";

    /**
     * Current picker values. Listeners and the sex buttons keep them in sync, and the save handler
     * reads only these fields, never the galleries. Height and weight are in the local unit (in/lb
     * or cm/kg).
     */
    public int mAge = 0;
    public int mHeight = 0;
    public int mWeight = 0;
    public float mBmi = 0;
    public boolean mbMale = false;

    /**
     * Checkup record store, set in onContinueCreate; the server-fetch callbacks read it too, so
     * they must not run before it is set.
     */
    public HealthDbHelper helper;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks the server for the user's stature and puts it in the height picker. If today's local
     * record is at least as new by tick, the local value wins. Returns at once when no user name
     * is cached.
     */
    private void getUserHeightFromServer() {
        final UserInfo info = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(info.Username)) {
            return;
        }

        String url = "http://www.health-app.example/api/do_userpage.php?Action=getDataItem&username=" + info.Username;
        url += "&type=";
        url += "stature";

        TickRequest req = new TickRequest(url, new BaseApiRequest.Callback() {

            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    TickRequest.TickResult tickData = (TickRequest.TickResult) result.getData();
                    String strHeight = tickData.value;

                    // Local value is preferred when its tick is greater than or equal to the
                    // server tick, so a tie keeps what is on the device.
                    HealthRecord rec = helper.getTijianItemByDay(CheckupDataAccess.getCurrentDate(), "stature");
                    if (!TextUtils.isEmpty(rec.getValue_multilang(BmiCalActivity.this))) {
                        if (Long.parseLong(rec.getTick()) >= Long.parseLong(tickData.tick)) {
                            strHeight = rec.getValue_multilang(BmiCalActivity.this);
                        }
                    }

                    // Keeps only the integer part, because the picker holds whole numbers: "172.5"
                    // becomes "172". A string without a dot is parsed as is.
                    int n_dot = strHeight.indexOf(".");
                    if (n_dot > 0)
                        strHeight = strHeight.substring(0, n_dot);
                    int height = Integer.parseInt(strHeight);
                    mHeightGallery.setCurrentValue(height);
                    mHeight = height;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure is ignored, so the picker keeps its local or default value.
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });

        getScheduler().sendOperation(req);
    }

    /**
     * Same flow as getUserHeightFromServer, but for the weight item and the weight picker.
     */
    private void getUserWeightFromServer() {
        final UserInfo info = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(info.Username)) {
            return;
        }

        String url = "http://www.health-app.example/api/do_userpage.php?Action=getDataItem&username=" + info.Username;
        url += "&type=";
        url += "weight";

        TickRequest req = new TickRequest(url, new BaseApiRequest.Callback() {

            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                try {
                    TickRequest.TickResult tickData = (TickRequest.TickResult) result.getData();
                    String strWeight = tickData.value;

                    HealthRecord rec = helper.getTijianItemByDay(CheckupDataAccess.getCurrentDate(), "weight");
                    if (!TextUtils.isEmpty(rec.getValue_multilang(BmiCalActivity.this))) {
                        if (Long.parseLong(rec.getTick()) >= Long.parseLong(tickData.tick)) {
                            strWeight = rec.getValue_multilang(BmiCalActivity.this);
                        }
                    }

                    int n_dot = strWeight.indexOf(".");
                    if (n_dot > 0)
                        strWeight = strWeight.substring(0, n_dot);

                    int weight = Integer.parseInt(strWeight);
                    mWeightGallery.setCurrentValue(weight);
                    mWeight = weight;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
            }
        });

        getScheduler().sendOperation(req);
    }

    /**
     * Sex buttons only swap backgrounds and set mbMale. The change reaches the server only on the
     * next save.
     */
    public void onBtnFemaleClicked(View v) {
        mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_female);
        mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
        mbMale = false;

        mBMIValue.setVisibility(View.INVISIBLE);
        mBMIContent.setVisibility(View.INVISIBLE);
    }

    public void onBtnMaleClicked(View v) {
        mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_male);
        mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
        mbMale = true;

        mBMIValue.setVisibility(View.INVISIBLE);
        mBMIContent.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the pickers in a fixed order: built-in defaults, then the cached profile for sex and
     * age, then today's stored height and weight. Later sources overwrite earlier ones. It then
     * installs the listeners and the save handler.
     */
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.bmi_calc_info);

        mbMale = false;
        // Defaults of age 60, 170 cm and 65 kg, converted to the local unit, stay in effect when
        // neither the profile nor today's records supply a value.
        mAge = 60;

        mHeight = HealthRecord.getHeightUnitForLocal(170);
        mWeight = HealthRecord.getWeightUnitForLocal(65);

        mBMIValue.setVisibility(View.INVISIBLE);
        mBMIContent.setVisibility(View.INVISIBLE);

        if (BloodApp.getInstance().isUSUnit()) {
            mHeightGallery.setUnitText("in");
            mWeightGallery.setUnitText("lb");
        } else {
            mHeightGallery.setUnitText("cm");
            mWeightGallery.setUnitText("kg");
        }

        // 身高范围需要设置
        mHeightGallery.setValueRange(0, HealthRecord.getHeightUnitForLocal(300), HealthRecord.getHeightUnitForLocal(170));
        mWeightGallery.setValueRange(0, HealthRecord.getWeightUnitForLocal(250), HealthRecord.getWeightUnitForLocal(65));

        helper = CheckupDataAccess.getInstance(BmiCalActivity.this);
        final UserInfo info = BloodApp.getInstance().getCCUser();
        // 确认性别
        if ("male".equals(info.Sex)) {
            mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_male);
            mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
            mbMale = true;
        } else if ("female".equals(info.Sex)) {
            mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_female);
            mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
            mbMale = false;
        }

        // 确认年龄
        if (info.Age > 0)
            mAge = info.Age;
        mAgeGallery.setCurrentValue(mAge);

        // Today's stored records override the defaults. The dot is handled the same way as in the
        // server callbacks, but here a parse error is not caught.
        HealthRecord rec = helper.getTijianItemByDay(CheckupDataAccess.getCurrentDate(), "stature");
        if (!TextUtils.isEmpty(rec.getValue_multilang(BmiCalActivity.this))) {
            String strHeight = rec.getValue_multilang(BmiCalActivity.this);
            int n_dot = strHeight.indexOf(".");
            if (n_dot > 0)
                strHeight = strHeight.substring(0, n_dot);
            int height = Integer.parseInt(strHeight);
            mHeightGallery.setCurrentValue(height);
            mHeight = height;
        }

        rec = helper.getTijianItemByDay(CheckupDataAccess.getCurrentDate(), "weight");
        if (!TextUtils.isEmpty(rec.getValue_multilang(BmiCalActivity.this))) {
            String strWeight = rec.getValue_multilang(BmiCalActivity.this);
            int n_dot = strWeight.indexOf(".");
            if (n_dot > 0)
                strWeight = strWeight.substring(0, n_dot);
            int weight = Integer.parseInt(strWeight);
            mWeightGallery.setCurrentValue(weight);
            mWeight = weight;
        }

        // Each listener copies the new value into its field and hides the result, so a BMI from
        // older inputs is never left on screen.
        mAgeGallery.setOnValueChangedListener(new ValueGallery.OnValueChangedListener() {

            @Override
            public void onValueChanged(int value) {
                mAge = value;

                mBMIValue.setVisibility(View.INVISIBLE);
                mBMIContent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        mHeightGallery.setOnValueChangedListener(new ValueGallery.OnValueChangedListener() {

            @Override
            public void onValueChanged(int value) {
                mHeight = value;

                mBMIValue.setVisibility(View.INVISIBLE);
                mBMIContent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        mWeightGallery.setOnValueChangedListener(new ValueGallery.OnValueChangedListener() {

            @Override
            public void onValueChanged(int value) {
                mWeight = value;

                mBMIValue.setVisibility(View.INVISIBLE);
                mBMIContent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        findViewById(R.id.modifypassword_button_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // The date parts are parsed as year, month, day, and the month is reduced by one
                // because Calendar months count from zero. With fewer than three parts, the
                // current time is kept. Only the date fields are changed; the time of day stays as
                // it was.
                if (!TextUtils.isEmpty(mDate)) {
                    String[] dateSplits = mDate.split("-");
                    if (dateSplits.length >= 3) {
                        cal.set(Integer.parseInt(dateSplits[0]), Integer.parseInt(dateSplits[1]) - 1, Integer.parseInt(dateSplits[2]));
                    }
                }

                // The unit text from HealthRecord.getUnit is appended to the number. The
                // "type:hand;" extra marks these records as manual entries.
                CheckupDataAccess.writeDataWithExtra(BmiCalActivity.this,
                        "stature", mHeight + HealthRecord.getUnit(BmiCalActivity.this, "stature"), "type:hand;", cal);
                CheckupDataAccess.writeDataWithExtra(BmiCalActivity.this,
                        "weight", mWeight + HealthRecord.getUnit(BmiCalActivity.this, "weight"), "type:hand;", cal);

                // The cached profile is updated only after the server accepts the change. A
                // failure toasts the exception text, or a generic network message when no
                // exception is given.
                ToastErrorListener error = new ToastErrorListener(BmiCalActivity.this) {
                    @Override
                    public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                        if (ex == null) {
                            Toast.makeText(BmiCalActivity.this, BmiCalActivity.this.getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BmiCalActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                        // save it
                        UserInfo userInfo = BloodApp.getInstance().getCCUser();
                        if (mbMale)
                            userInfo.Sex = "male";
                        else
                            userInfo.Sex = "female";
                        userInfo.Age = mAge;
                        BloodApp.getInstance().setCCUser(userInfo);
                    }
                };

                UserInfo info = BloodApp.getInstance().getCCUser();
                String strSex;
                if (mbMale)
                    strSex = "male";
                else
                    strSex = "female";
                // Age and sex are sent together with the cached credentials through a new
                // RequestManager, not the activity's scheduler. The BMI below is shown without
                // waiting for the reply.
                AgeSexRequest req = new AgeSexRequest(info.Username, info.Password, mAge + "", strSex, error);
                (new RequestManager(BmiCalActivity.this)).sendOperation(req);

                // Under 6 the BMI value view is removed from the layout and only the not-supported
                // text is shown; nothing is computed or stored.
                if (mAge < 6) {
                    mBMIValue.setVisibility(View.GONE);
                    mBMIContent.setVisibility(View.VISIBLE);
                    mBMIContent.setText(getString(R.string.bmi_calc_no_support_six));
                } else {
                    float w = HealthRecord.getWeightUnitFromLocal(mWeight);
                    float h = HealthRecord.getHeightUnitFromLocal(mHeight);
                    // The converted height is treated as centimetres and divided by 100 to give
                    // metres for the formula.
                    h /= 100;
                    // Skips the result when either value is zero, which the pickers allow, and so
                    // avoids dividing by zero.
                    if (mWeight > 0 && mHeight > 0) {
                        // Rounds to two decimals by scaling by 100, rounding and dividing back.
                        // Example with 65 kg and 170 cm: 65 / (1.7 × 1.7) = 22.491…, times 100
                        // gives 2249.1…, which rounds to 2249, so the BMI is 22.49.
                        mBmi = Math.round(w / (h * h) * 100);
                        mBmi = mBmi / 100;
                        mBMIValue.setVisibility(View.VISIBLE);
                        mBMIContent.setVisibility(View.VISIBLE);
                        mBMIValue.setText(mBmi + "");

                        // The BMI is written under the same day as the height and weight.
                        CheckupDataAccess.writeDataWithExtra(BmiCalActivity.this, "bmi", mBmi + "", "type:hand;", cal);

                        String extension = "";
                        // Ideal weight is added only for ages above 18; at 18 or below, only the
                        // BodyIndexText verdict is shown.
                        if (mAge > 18) {
                            // 大于18岁，给出标准体重
                            float fHealthWeight = 0;
                            if (mbMale) {
                                // 理想体重
                                fHealthWeight = Math.round((h * h * 22.8) * 100);
                                fHealthWeight = fHealthWeight / 100;

                                extension = "\n" + getString(R.string.bmi_calc_your_perfect) + " " + HealthRecord.getWeightUnitForLocal(fHealthWeight);
                                // The unit label follows the app-wide unit setting, the same
                                // setting used for the picker units.
                                if (BloodApp.getInstance().isUSUnit())
                                    extension += "lb";
                                else
                                    extension += "Kg";
                            } else {
                                fHealthWeight = Math.round((h * h * 19.2) * 100);
                                fHealthWeight = fHealthWeight / 100;

                                extension = "\n" + getString(R.string.bmi_calc_your_perfect) + " " + HealthRecord.getWeightUnitForLocal(fHealthWeight);
                                if (BloodApp.getInstance().isUSUnit())
                                    extension += "lb";
                                else
                                    extension += "Kg";
                            }
                        }

                        // The verdict text depends on BMI, sex and age together; the ideal-weight
                        // line, if any, is appended below it.
                        mBMIContent.setText(BodyIndexText.getBMIResult(BmiCalActivity.this, mBmi, mbMale, mAge) + extension);
                    }
                }
            }
        });
    }
}
