/*
 * Runs a two-choice check: the two text options set mAnswer to 1 or 2 and redraw their checkbox
 * icons. The commit button checks that a choice was made and stores a normal or abnormal record
 * under "visonSeruo". It then either reports to a listener set through setCb or opens
 * VisionSeruoResultActivity with the result text. Each resume clears the choice back to 0.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import app.ads.ScoreSyncListener;

import app.storage.CheckupDataAccess;

public class VisionSeruoFragment extends CCCheckFragment {

	public TextView mRadio1;
	public TextView mRadio2;
	public View mCommit;
	/**
	 * 0 means no choice; storeData and showResult treat 2 as normal and 1 as abnormal.
	 */
	public int mAnswer;
	public ScoreSyncListener mCb = null;
	public boolean mbShowResult = false;

	/**
	 * 将数据存储到文件中
	 */
	private void storeData()
	{
		// Answer 2 stores the normal text and any other answer stores the abnormal text, tagged as
		// a mobile measurement.
		String result = mAnswer == 2 ? getResources().getString(R.string.cc_data_normal) : getResources().getString(R.string.cc_data_disnormal);
		CheckupDataAccess.writeDataWithExtra(getActivity(), "visonSeruo", result, "type:mobile;");
		Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 初始化View
	 * @param view
	 */
	@Override
	public void initView(View view)
	{
		super.initView(view);
		mRadio1 = (TextView) findViewById(R.id.answer_1);
		mRadio2 = (TextView) findViewById(R.id.answer_2);
		mCommit = findViewById(R.id.commit);

		mRadio1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				mAnswer = 1;
				updateRadioGrp();
			}
		});

		mRadio2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				mAnswer = 2;
				updateRadioGrp();
			}
		});

		mCommit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showResult();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent; initView, called from onViewCreated, wires the views
		// afterwards.
		View v = inflater.inflate(R.layout.fragment_vision_seruo_measure,null);
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment resets the choice and icons, so an earlier answer cannot be
		// committed again without choosing anew.
		mAnswer = 0;
		updateRadioGrp();

		mRadio1.setEnabled(true);
		mRadio2.setEnabled(true);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}
	
	/**
	 * 显示测量结果
	 */
	public void showResult()
	{
		// Without a choice the user is prompted, and nothing is stored or reported.
		if (!(mAnswer == 1 || mAnswer == 2))
		{
			Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_seruo_select_answer), Toast.LENGTH_LONG).show();
			return;
		}

		storeData();

		String resultStr = mAnswer == 2 ? getResources().getString(R.string.cc_data_normal) : getResources().getString(R.string.cc_data_disnormal);

		// 有回调时交给回调处理，否则打开结果页
		if (mCb != null)
		{
			// With a callback, a score of 1 and the result text go to the host, passing total and
			// right as 0. VisionSeruoActivity then finishes.
			mCb.addScore(1);
			mCb.syncResult(0, 0, resultStr);
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putString("value", resultStr);
			Intent intent = new Intent(getActivity(), VisionSeruoResultActivity.class);
			intent.putExtras(bundle);
			// If a VisionSeruoResultActivity is already in the task, CLEAR_TOP closes the
			// activities above it instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Loads both checkbox drawables on each call and gives the selected icon to the chosen option;
	 * answer 0 shows both as unselected. setBounds is needed because setCompoundDrawables draws
	 * using the drawable's bounds.
	 */
	public void updateRadioGrp()
	{
		Drawable select = getActivity().getResources().getDrawable(com.fennonex.cardioface.R.drawable.checkbox_red_select_35);
		select.setBounds(0, 0, select.getMinimumWidth(), select.getMinimumHeight());

		Drawable notSelect = getActivity().getResources().getDrawable(com.fennonex.cardioface.R.drawable.checkbox_red_unselect);
		notSelect.setBounds(0, 0, notSelect.getMinimumWidth(), notSelect.getMinimumHeight());

		if (mAnswer == 1)
		{
			mRadio1.setCompoundDrawables(select, null, null, null);
			mRadio2.setCompoundDrawables(notSelect, null, null, null);
		}
		else if (mAnswer == 2)
		{
			mRadio2.setCompoundDrawables(select, null, null, null);
			mRadio1.setCompoundDrawables(notSelect, null, null, null);
		}
		else
		{
			mRadio1.setCompoundDrawables(notSelect, null, null, null);
			mRadio2.setCompoundDrawables(notSelect, null, null, null);
		}
	}

	public void setMbShowResult(boolean mbShowResult)
	{
		this.mbShowResult = mbShowResult;
	}

	public void setCb(ScoreSyncListener cb)
	{
		mCb = cb;
	}
}
