/*
 * Shows progress through a five-day run: one circle lights up for each day reached, plus the
 * arrows between circles. When the view is built, it records in preferences that the dialog was
 * shown today. setData must run before the view is built, because initViews reads mDayOf5000 right
 * after the layout is inflated and bound. On day five the banner is replaced by the take control,
 * which calls takeCoin from the parent class; the share controls do nothing here. A RequestManager
 * is created on first use and destroyed together with the fragment.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.Dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Utility.SNSUtils.SNSSimpleDialogFragment;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import app.util.core.DateUtils;
import app.media.upload.RequestManager;

import java.util.Calendar;

public class StepCounter5000Dialog extends SNSSimpleDialogFragment {

	@ViewBinding(id = R.id.step_counter_record_relativelayout_content)
	public View mContentLayout;

	@ViewBinding(id = R.id.step_counter_record_text_view_day2)
	public TextView mTextDay2;

	@ViewBinding(id = R.id.step_counter_record_text_view_day3)
	public TextView mTextDay3;

	@ViewBinding(id = R.id.step_counter_record_text_view_day4)
	public TextView mTextDay4;

	@ViewBinding(id = R.id.step_counter_record_text_view_day5)
	public TextView mTextDay5;

	@ViewBinding(id = R.id.step_counter_record_text_view_banner)
	public TextView mTextBanner;

	@ViewBinding(id = R.id.step_counter_record_text_view_take)
	public TextView mTextTake;

	@ViewBinding(id = R.id.step_counter_record_image_view_23)
	public ImageView mImage23;

	@ViewBinding(id = R.id.stepcounter_record_layout_share)
	public View mLayoutShare;

	@ViewBinding(id = R.id.step_counter_record_image_view_34)
	public ImageView mImage34;

	@ViewBinding(id = R.id.step_counter_record_image_view_45)
	public ImageView mImage45;

	@ViewBinding(id = R.id.step_counter_record_text_view_days)
	public TextView mDayText;

	public RequestManager scheduler;

	/**
	 * Day reached in the run. It is 1 unless setData changes it.
	 */
	public int mDayOf5000 = 1;

	public boolean mAutoTakeCoin = false;

	@ClickResponder(idStr = "step_counter_record_image_view_close")
	public void close(View v) {
		this.dismiss();
	}

	/**
	 * Creates the manager on first use from the current activity and reuses it afterwards;
	 * onDestroy destroys it only if it was created.
	 */
	public RequestManager getScheduler() {
		if (scheduler == null) {
			scheduler = new RequestManager(getActivity());
		}
		return scheduler;
	}

	public void initViews() {
		int MOLGREEN = getResources().getColor(R.color.pedometer_theme_color);

		// The cases fall through, so each higher day also lights every lower day down to day 2.
		// For day 4, days 4, 3 and 2 and arrows 45, 34 and 23 turn green while the banner stays.
		// Any value outside 2 to 5, such as 1, only sets the day number.
		switch (mDayOf5000) {
			default:
				mDayText.setText(String.valueOf(mDayOf5000));
				break;

			case 5:
				mTextBanner.setVisibility(View.INVISIBLE);
				mTextTake.setVisibility(View.VISIBLE);
				mTextDay5.setTextColor(MOLGREEN);
				mTextDay5.setBackgroundResource(R.drawable.pedometer_circle_enable);
			case 4:
				mTextDay4.setTextColor(MOLGREEN);
				mTextDay4.setBackgroundResource(R.drawable.pedometer_circle_enable);
				mImage45.setImageResource(R.drawable.pedometer_triangle_enable);
			case 3:
				mTextDay3.setTextColor(MOLGREEN);
				mTextDay3.setBackgroundResource(R.drawable.pedometer_circle_enable);
				mImage34.setImageResource(R.drawable.pedometer_triangle_enable);
			case 2:
				mTextDay2.setTextColor(MOLGREEN);
				mTextDay2.setBackgroundResource(R.drawable.pedometer_circle_enable);
				mImage23.setImageResource(R.drawable.pedometer_triangle_enable);

				mDayText.setText(String.valueOf(mDayOf5000));
				break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.getDialog().getWindow().setGravity(Gravity.CENTER);

		View v = inflater.inflate(R.layout.dialog_step_counter_5000_steps, container);

		ViewBinder.bindView(v, this);
		ClickUtils.bindClicks(v, this);

		this.initViews();

		// Writes today's date, in the server date format, under key w15 in the StepCounterManager
		// preferences.
		PreferenceUtils.setTo(getActivity(), "StepCounterManager", "w15", DateUtils.getServerStrYMD(Calendar.getInstance()));//标记被显示过了

		return v;
	}

	@Override
	public void onDestroy() {
		if (scheduler != null) {
			scheduler.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setData(int dayOf5000, FragmentActivity activity) {
		setActivity(activity);
		mDayOf5000 = dayOf5000;
	}

	@ClickResponder(idStr = "step_counter_record_text_view_take")
	public void takeGold(View v) {
		takeCoin();
	}

	@ClickResponder(idStr = {"dialog_dau_share_wx", "dialog_dau_share_wx_timeline", "dialog_dau_share_weibo", "dialog_dau_share_qq"})
	public void share(View v) {
		//do nothing
	}
}
