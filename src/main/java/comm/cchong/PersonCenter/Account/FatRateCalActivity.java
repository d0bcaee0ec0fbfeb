/*
 * Lets the user compute an estimated body fat percentage from sex, age, waist and weight, and
 * stores the inputs and result as hand-entered checkup records. Start-up fills the inputs from the
 * cached user profile and from today's stored waist and weight records, falling back to fixed
 * defaults. Every input change hides the last result, so a figure on screen always matches the
 * current inputs. Pressing the calculate button saves waist and weight, sends age and sex to the
 * server, and then runs the sex-specific formula locally.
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

import app.storage.CheckupDataAccess;
import app.storage.HealthDbHelper;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.health.model.HealthRecord;
import app.coin.task.AgeSexRequest;
import app.net.UserInfo;
import app.bodyindex.BodyIndexText;

import java.util.Calendar;

/***
 * 本界面用于计算体脂数据
 *
 */
@ContentView(id = R.layout.activity_fatrate_calc)
public class FatRateCalActivity extends CCSupportNetworkActivity {

	/**
	 * Optional entry date as year-month-day text; when it has at least three parts, the calculate
	 * button writes records under that day instead of today.
	 */
	@IntentArgs(key = "h12")
	public String mDate = "";

	/**
	 * Both sex buttons share one rule: the chosen button gets its colored background, the other
	 * turns gray, mbMale follows the choice and the shown result is hidden.
	 */
	@ViewBinding(id = R.id.activity_ehr_fillprofile_p1_btn_male, click = "onBtnMaleClicked")
	public Button mBtnMale;
	@ViewBinding(id = R.id.activity_ehr_fillprofile_p1_btn_female, click = "onBtnFemaleClicked")
	public Button mBtnFemale;

	public void onBtnFemaleClicked(View v) {
		mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_female);
		mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
		mbMale = false;
		mFatRateValue.setVisibility(View.INVISIBLE);
		mFatRateContent.setVisibility(View.INVISIBLE);
	}

	public void onBtnMaleClicked(View v) {
		mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_male);
		mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
		mbMale = true;
		mFatRateValue.setVisibility(View.INVISIBLE);
		mFatRateContent.setVisibility(View.INVISIBLE);
	}

	/**
	 * The waist gallery is bound to the height input view and uses height unit conversion, so
	 * waist is shown in cm or in.
	 */
	@ViewBinding(id = R.id.activity_ehr_fillprofile_p1_valuegallery_age)
	public ValueGallery mAgeGallery;
	@ViewBinding(id = R.id.bmi_input_height)
	public ValueGallery mWaistGallery;
	@ViewBinding(id = R.id.bmi_input_weight)
	public ValueGallery mWeightGallery;

	// 体脂计算结果
	@ViewBinding(id = R.id.bmi_info)
	public TextView mFatRateValue;
	@ViewBinding(id = R.id.bmi_content)
	public TextView mFatRateContent;

	/**
	 * Checkup storage, used at start-up to read today's latest waist and weight values.
	 */
	public HealthDbHelper helper;

	// 用户输入信息
	public boolean mbMale;// 男性?女性？
	/**
	 * The inputs mirror the galleries through the change listeners; the calculation reads these
	 * fields, not the galleries.
	 */
	public int mAge = 0;
	public int mWaist = 0;
	public int mWeight = 0;
	/**
	 * Last computed fat percentage; it is only shown and saved when it lies strictly between 0 and
	 * 100.
	 */
	public float mRate = 0;

	@Override
	public void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
		setTitle(R.string.cc_data_fatrate);

		// 默认初值
		mbMale = false;
		// Age defaults to 30 and is replaced only when the cached profile age is above 0.
		mAge = 30;
		// Defaults are given in metric (80 cm waist, 65 kg weight) and converted to the unit the
		// user has chosen.
		mWaist = HealthRecord.getHeightUnitForLocal(80);
		mWeight = HealthRecord.getWeightUnitForLocal(65);

		mFatRateValue.setVisibility(View.INVISIBLE);
		mFatRateContent.setVisibility(View.INVISIBLE);

		// 受单位设置影响
		if (BloodApp.getInstance().isUSUnit()) {
			mWaistGallery.setUnitText("in");
			mWeightGallery.setUnitText("lb");
		} else {
			mWaistGallery.setUnitText("cm");
			mWeightGallery.setUnitText("kg");
		}
		// Range limits and the third argument pass through the same conversion as the defaults, so
		// they match the unit label set above.
		mWaistGallery.setValueRange(0, HealthRecord.getHeightUnitForLocal(300), HealthRecord.getHeightUnitForLocal(80));
		mWeightGallery.setValueRange(0, HealthRecord.getWeightUnitForLocal(250), HealthRecord.getWeightUnitForLocal(65));

		// 用于读取已记录的检查数据
		helper = CheckupDataAccess.getInstance(this);

		// 初始化值
		UserInfo userInfo = BloodApp.getInstance().getCCUser();

		// A profile sex other than male or female leaves mbMale false with neither button
		// highlighted.
		if ("male".equals(userInfo.Sex)) {
			mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_male);
			mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
			mbMale = true;
		} else if ("female".equals(userInfo.Sex)) {
			mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_female);
			mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
			mbMale = false;
		}

		int age = userInfo.Age;
		if (age > 0)
			mAge = age;
		mAgeGallery.setCurrentValue(mAge);

		// 检验数据取最新的，无则为默认
		HealthRecord record = helper.getTijianItemByDay(CheckupDataAccess.getCurrentDate(), "waistCircum");// 取最新
		// A stored value overrides the default only when its localized text is non-empty.
		if (!TextUtils.isEmpty(record.getValue_multilang(this))) {
			String vString = record.getValue_multilang(this);
			// The text is cut at the first dot so parseInt gets a whole number, for example 72.5
			// becomes 72; a dot in first position is left in place.
			int idot = vString.indexOf(".");
			if (idot > 0) {
				vString = vString.substring(0, idot);
			}
			int value = Integer.parseInt(vString);
			mWaistGallery.setCurrentValue(value);
			mWaist = value;
		}
		record = helper.getTijianItemByDay(CheckupDataAccess.getCurrentDate(), "weight");// 取最新
		if (!TextUtils.isEmpty(record.getValue_multilang(this))) {
			String vString = record.getValue_multilang(this);
			int idot = vString.indexOf(".");
			if (idot > 0) {
				vString = vString.substring(0, idot);
			}
			int value = Integer.parseInt(vString);
			mWeightGallery.setCurrentValue(value);
			mWeight = value;
		}

		// Each listener stores its value in the matching field and hides the result, so the user
		// must press calculate again.
		mAgeGallery.setOnValueChangedListener(new ValueGallery.OnValueChangedListener() {

			@Override
			public void onValueChanged(int value)
			{
				mAge = value;
				mFatRateValue.setVisibility(View.INVISIBLE);
				mFatRateContent.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onNothingSelected()
			{
			}
		});

		mWaistGallery.setOnValueChangedListener(new ValueGallery.OnValueChangedListener() {
			@Override
			public void onValueChanged(int value)
			{
				mWaist = value;
				mFatRateValue.setVisibility(View.INVISIBLE);
				mFatRateContent.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onNothingSelected()
			{
			}
		});

		mWeightGallery.setOnValueChangedListener(new ValueGallery.OnValueChangedListener() {

			@Override
			public void onValueChanged(int value)
			{
				mWeight = value;
				mFatRateValue.setVisibility(View.INVISIBLE);
				mFatRateContent.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onNothingSelected()
			{
			}
		});

		// 按钮监听，重算并提交（发送年龄、性别到服务器）
		findViewById(R.id.calac_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The record date defaults to now; when mDate parses, only year, month and day
				// change and the time of day stays current.
				Calendar c = Calendar.getInstance();
				if (!TextUtils.isEmpty(mDate)) {
					String[] datas = mDate.split("-");// 年-月-日
					if (datas.length >= 3) {
						// Calendar months start at zero, so the entered month is reduced by one.
						c.set(Integer.parseInt(datas[0]), Integer.parseInt(datas[1]) - 1, Integer.parseInt(datas[2]));// 日期调到录入日期
					}
				}

				// 保存腰围和体重数据
				CheckupDataAccess.writeDataWithExtra(FatRateCalActivity.this, "waistCircum", mWaist + HealthRecord.getUnit(FatRateCalActivity.this, "waistCircum"), "type:hand;", c);
				// Both records are written before the age check, so they are saved even when no
				// rate can be computed.
				CheckupDataAccess.writeDataWithExtra(FatRateCalActivity.this, "weight", mWeight + HealthRecord.getUnit(FatRateCalActivity.this, "weight"), "type:hand;", c);

				// Age and sex go to the server on every press; only when the request succeeds are
				// they copied into the cached user and saved back.
				new RequestManager(FatRateCalActivity.this).sendOperation(new AgeSexRequest(BloodApp.getInstance().getCCUser().Username, BloodApp.getInstance().getCCUser().Password, "" + mAge, mbMale ? "male" : "female", new ToastErrorListener(FatRateCalActivity.this) {

					@Override
					public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
						UserInfo userInfo = BloodApp.getInstance().getCCUser();
						if (mbMale) {
							userInfo.Sex = "male";
						} else {
							userInfo.Sex = "female";
						}
						userInfo.Age = mAge;
						BloodApp.getInstance().setCCUser(userInfo);
					}

					@Override
					public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
						// A failure with no exception shows the generic network error; otherwise
						// the exception text is shown.
						if (ex == null) {
							Toast.makeText(FatRateCalActivity.this, FatRateCalActivity.this.getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(FatRateCalActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
						}
					}
				}));

				// 内部计算
				if (mAge < 16) {
					mFatRateValue.setVisibility(View.GONE);
					mFatRateContent.setVisibility(View.VISIBLE);
					mFatRateContent.setText(getString(R.string.no_support_sixteen));
				} else {
					// Waist and weight are converted from the user's unit before the formula; a
					// zero value in either skips the calculation.
					float weight = HealthRecord.getWeightUnitFromLocal((float) mWeight);
					float waist = HealthRecord.getHeightUnitFromLocal((float) mWaist);
					if (waist > 0.f && weight > 0.f) {
						if (mbMale) {// !!! 男女两个公式
							// Only the constant differs between men (44.74) and women (34.89).
							// With waist 80 and weight 65 after conversion: 80×0.74 − 65×0.082 =
							// 53.87; for a woman 53.87 − 34.89 = 18.98, and 18.98/65×100 ≈ 29.2;
							// for a man 53.87 − 44.74 = 9.13, which gives about 14.0.
							mRate = (float) (waist * 0.740d - weight * 0.082d - 44.74d) / weight * 100.f;
						} else {
							mRate = (float) (waist * 0.740d - weight * 0.082d - 34.89d) / weight * 100.f;
						}

						// A result outside 0 to 100 changes no views and saves nothing, so
						// whatever the views last showed stays.
						if (mRate > 0 && mRate < 100) {
							mFatRateValue.setVisibility(View.VISIBLE);
							mFatRateContent.setVisibility(View.VISIBLE);
							// The shown value and the saved fatPercent record both use the rounded
							// rate, for example 29.2 becomes 29; the advice text gets the
							// unrounded rate together with sex and age.
							mFatRateValue.setText(Math.round(mRate) + "%");
							mFatRateContent.setText(BodyIndexText.getFatRateResult(FatRateCalActivity.this, mRate, mbMale, mAge));
							// 保存体脂率数据
							CheckupDataAccess.writeDataWithExtra(FatRateCalActivity.this, "fatPercent", "" + Math.round(mRate), "type:hand;", c);
						}
					}
				}

			}
		});
	}
}
