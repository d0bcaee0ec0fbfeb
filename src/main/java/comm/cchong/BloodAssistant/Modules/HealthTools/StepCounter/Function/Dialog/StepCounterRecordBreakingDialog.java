/*
 * Shows today's step total both as a number and as an arc, and stores today's date under w16 once
 * the view is built. setData only attaches the activity, and the share controls do nothing.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.Dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Utility.SNSUtils.SNSSimpleDialogFragment;
import comm.cchong.Common.Widget.PedometerArcView;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import app.util.core.DateUtils;
import app.pedometer.model.StepCounterManager;

import java.util.Calendar;

public class StepCounterRecordBreakingDialog extends SNSSimpleDialogFragment {

	@ViewBinding(id = R.id.step_counter_record_dauarcview)
	public PedometerArcView mArcView;

	@ViewBinding(id = R.id.step_counter_record_text_view_steps)
	public TextView mStepText;

	@ViewBinding(id = R.id.step_counter_record_relativelayout_content)
	public View mContentLayout;

	@ViewBinding(id = R.id.stepcounter_record_layout_share)
	public View mLayoutShare;

	@ClickResponder(idStr = "step_counter_record_image_view_close")
	public void close(View v) {
		this.dismiss();
	}

	public void initViews() {
		StepCounterManager manager = StepCounterManager.sharedInstance();
		// Steps are looked up by today's date string in the server format, so the count covers the
		// current calendar day.
		int steps = manager.getStep(DateUtils.getServerStrYMD(Calendar.getInstance()));
		mStepText.setText(String.valueOf(steps));
		// Integer arithmetic maps steps to an arc index where 5000 steps reaches about 144. For
		// example, 0 steps gives 144*34/5000 = 0, 2500 gives 144*2534/5000 = 72, and 5000 gives
		// 144*5034/5000 = 144.
		mArcView.setIndexProcess(144 * (34 + steps) / 5000);
		// Forces a redraw so the new index is shown.
		mArcView.invalidate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.getDialog().getWindow().setGravity(Gravity.CENTER);
		View v = inflater.inflate(R.layout.dialog_step_counter_record_breaking, container);
		ViewBinder.bindView(v, this);
		ClickUtils.bindClicks(v, this);

		this.initViews();

		PreferenceUtils.setTo(getActivity(), "StepCounterManager", "w16", DateUtils.getServerStrYMD(Calendar.getInstance()));//标记被显示过了

		return v;
	}

	public void setData(FragmentActivity activity) {
		setActivity(activity);
	}

	@ClickResponder(idStr = {"dialog_dau_share_wx", "dialog_dau_share_wx_timeline", "dialog_dau_share_weibo", "dialog_dau_share_qq"})
	public void share(View v) {
		//do nothing
	}
}
