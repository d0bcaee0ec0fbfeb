/*
 * Shows a banner that slides horizontally through coin-earning tasks. The static builders make
 * lists of task-type tags, optionally shuffled. The list holds six tags when the app's key-version
 * check is on, and seven, with "tt_reward" first, otherwise. setArraysString stores such a list
 * and rebuilds one flipper child per task, showing its label and "+" coin value; a tap hands the
 * tag to TaskListAdapter. The constructors inflate the container and start flipping at once.
 * releaseResources nulls the flipper, so setViewFlipperInterval, and setArraysString with a
 * non-empty list, must not be called after it.
 */
package comm.cchong.discovery.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;

import app.common.helper.VendorChecker;
import app.coin.TaskCoins;
import app.coin.TaskListAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class MarqueeCoinTaskView extends LinearLayout{
	public Context mContext;
	public View marqueeTextView;
	public ViewFlipper viewFlipper;

	/**
	 * A tag that TaskCoins and TaskListAdapter use to resolve the label, coin value and click
	 * action.
	 */
	public static class CoinTaskItem{
		public String task_type;
	}

	public ArrayList<CoinTaskItem> mArrays = new ArrayList<>();

	public MarqueeCoinTaskView(Context context){
		super(context);
		mContext = context;		
		initBasicView();
	}

	public MarqueeCoinTaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initBasicView();
	}

	/*获取任务数组数据*/
	public static ArrayList<CoinTaskItem> getCoinTaskArrayList(Context context, boolean isShuffle) {
		ArrayList<CoinTaskItem> arrays = new ArrayList();

		// While the key-version check is on, the "tt_reward" entry is left out.
		if (BloodApp.getInstance().isKeyVersionChecking()) {

			String[] task_types = new String[]{
					"邀请亲友奖励",
					"stepCounterValue",
					"fast_check",
					"shareCoin",
					"heartRate",
					"sevenMinitesTrain"
			};
			for (String task_type : task_types) {
				CoinTaskItem ctt = new CoinTaskItem();
				ctt.task_type = task_type;
				arrays.add(ctt);
			}

		} else {
			// The Huawei and non-Huawei branches both produce the same seven entries in the same
			// order.
			if (VendorChecker.isVendorHuawei(context)) {
				String[] task_types = new String[]{
						"tt_reward",
						"邀请亲友奖励",
						"stepCounterValue",
						"fast_check",
						"shareCoin",
						"heartRate",
						"sevenMinitesTrain"
				};
				for (String task_type : task_types) {
					CoinTaskItem ctt = new CoinTaskItem();
					ctt.task_type = task_type;
					arrays.add(ctt);
				}
			} else {
				String[] task_types = new String[]{
						"tt_reward",
						"邀请亲友奖励",
						"stepCounterValue",
						"fast_check",
						"shareCoin",
						"heartRate",
						"sevenMinitesTrain"
				};
				for (String task_type : task_types) {
					CoinTaskItem ctt = new CoinTaskItem();
					ctt.task_type = task_type;
					arrays.add(ctt);
				}
		}
		}
		if (isShuffle) {
			// Shuffles in place with the default random source, so the order changes on each call.
			Collections.shuffle(arrays);
		}

		return arrays;
	}

	/*获取任务数组数据*/
	public static ArrayList<CoinTaskItem> getToutiaoCoinTaskArrayList(boolean isShuffle) {
		ArrayList<CoinTaskItem> arrays = new ArrayList();

		if (BloodApp.getInstance().isKeyVersionChecking()) {

			String[] task_types = new String[]{
					"邀请亲友奖励",
					"stepCounterValue",
					"fast_check",
					"shareCoin",
					"heartRate",
					"sevenMinitesTrain"
			};
			for (String task_type : task_types) {
				CoinTaskItem ctt = new CoinTaskItem();
				ctt.task_type = task_type;
				arrays.add(ctt);
			}

		} else {
				String[] task_types = new String[]{
						"tt_reward",
						"邀请亲友奖励",
						"stepCounterValue",
						"fast_check",
						"shareCoin",
						"heartRate",
						"sevenMinitesTrain"
				};
				for (String task_type : task_types) {
					CoinTaskItem ctt = new CoinTaskItem();
					ctt.task_type = task_type;
					arrays.add(ctt);
			}
		}
		if (isShuffle) {
			Collections.shuffle(arrays);
		}

		return arrays;
	}

	public void initBasicView(){
		// Inflated without a parent, then added to fill the width, wrap its height and sit
		// centred.
		marqueeTextView = LayoutInflater.from(mContext).inflate(R.layout.marquee_textview_layout, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		
		addView(marqueeTextView, lp);
		viewFlipper = (ViewFlipper) marqueeTextView.findViewById(R.id.viewFlipper);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_in_right));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_out_left));
        // Flipping starts before any child exists, so nothing shows until setArraysString supplies
        // items.
        viewFlipper.startFlipping();
	}
	
	public void initMarqueeTextView(){
		// An empty list leaves the children already shown in place.
		if (mArrays.size() == 0){
			return;
		}
		// Old children are removed first so that repeated calls don't stack up duplicates.
		viewFlipper.removeAllViews();
		for(int i = 0; i < mArrays.size(); i++) {	
			LinearLayout lly_item = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.marquee_cointask_item, null);
	        TextView tv_title = (TextView) lly_item.findViewById(R.id.title_task);
	        TextView tv_coin_num = (TextView) lly_item.findViewById(R.id.coin_num_task);
	        
	        tv_title.setText(TaskCoins.getStringByTag(mContext, mArrays.get(i).task_type));
	        tv_coin_num.setText("+" + TaskCoins.getCoinValueByTag(mArrays.get(i).task_type));
	        // The tag holds the task type and is read back on click, so the listener needs no loop
	        // index.
	        lly_item.setTag(mArrays.get(i).task_type);
	        lly_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TaskListAdapter.onItemClick(mContext, v.getTag().toString());
				}
			});
	        
	        viewFlipper.addView(lly_item);
		}
	}
	
	public void releaseResources(){
		if (marqueeTextView != null) {
			if (viewFlipper != null) {
				viewFlipper.stopFlipping();
				viewFlipper.removeAllViews();
				viewFlipper = null;
			}
			
			marqueeTextView = null;
		}
	}
	
	/*设置停留时间（滚动时间）*/
	public void setViewFlipperInterval(int interval) {
		viewFlipper.setFlipInterval(interval);
	}
	public void setArraysString(ArrayList<CoinTaskItem> arrays){
		// The caller's list is kept by reference and is not copied.
		mArrays = arrays;
		initMarqueeTextView();
	}
	
}
