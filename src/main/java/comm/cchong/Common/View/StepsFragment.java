/*
 * Drives a four-step progress indicator in which each step has a dot icon and a caption, found
 * through the parallel id arrays. setStep and setTexts cache the views through findView before
 * using them, while setCurrentStep looks the icons up again on each call. Finished and current
 * dots are sized to margin14. Unfinished dots are margin10 in setCurrentStep but margin14 in
 * setStep.
 */
package comm.cchong.Common.View;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id=R.layout.fragment_steps)
public class StepsFragment extends CCCheckFragment{
	
	public ImageView[] stepViews;
	
	public TextView[] textViews;
	
	/**
	 * ICON and TEXT_IDs must keep the same length and order, because findView indexes both with
	 * one loop counter.
	 */
	public static final int[] ICON = new int[]{R.id.iv_step_1, R.id.iv_step_2, 
		R.id.iv_step_3, R.id.iv_step_4};
	
	public static final int[] TEXT_IDs = new int[]{R.id.tv_step_1, R.id.tv_step_2,
		R.id.tv_step_3, R.id.tv_step_4};
	
	private void findView() {
		// A non-null textViews marks the cache as filled, since stepViews is assigned in the same
		// pass.
		if (textViews != null)
			return;
		
		stepViews = new ImageView[ICON.length];
		textViews = new TextView[TEXT_IDs.length];
		for (int i = 0; i < ICON.length; i ++) {
			stepViews[i] = (ImageView) findViewById(ICON[i]);
			textViews[i] = (TextView) findViewById(TEXT_IDs[i]);
		}
	}
	
	/**
	 * 
	 * @param step
	 * 0 based index
	 */
	public void setCurrentStep(int step) {
		// Steps outside 0 to 3 are ignored and leave the icons unchanged.
		if (step < 0 || step > 3)
			return;
		
		int[] idIcons = new int[]{R.id.iv_step_1, R.id.iv_step_2, R.id.iv_step_3, R.id.iv_step_4};
		for (int i = 0; i < 4; i ++) {
			ImageView iconView = (ImageView) findViewById(idIcons[i]);
			// For example, step 2 marks dots 0 and 1 finished, dot 2 current and dot 3 unfinished
			// at the smaller size.
			if (i < step) {
				iconView.setImageResource(R.drawable.dot_steps_finished);
				ViewGroup.LayoutParams param = iconView.getLayoutParams();
				param.height = param.width = getResources().getDimensionPixelSize(R.dimen.margin14);
				iconView.setLayoutParams(param);
			} else if (i == step) {
				iconView.setImageResource(R.drawable.dot_steps_current);
				ViewGroup.LayoutParams param = iconView.getLayoutParams();
				param.height = param.width = getResources().getDimensionPixelSize(R.dimen.margin14);
				iconView.setLayoutParams(param);
			} else {
				iconView.setImageResource(R.drawable.dot_steps_unfinished);
				ViewGroup.LayoutParams param = iconView.getLayoutParams();
				param.height = param.width = getResources().getDimensionPixelSize(R.dimen.margin10);
				iconView.setLayoutParams(param);
			}
		}
	}
	
	public void setStep(int currentStep, int finished, String[] hints) {
		if (currentStep < 0 || currentStep > 3)
			return;
		
		findView();
		
		// finished is an inclusive index, so finished 1 marks dots 0 and 1.
		for (int i = 0; i <= finished; i ++) {
			ViewGroup.LayoutParams param = stepViews[i].getLayoutParams();
			param.height = param.width = getResources().getDimensionPixelSize(R.dimen.margin14);
			stepViews[i].setLayoutParams(param);
			stepViews[i].setImageResource(R.drawable.dot_steps_finished);
		}
		
		for (int i = finished + 1; i < stepViews.length; i ++) {
			ViewGroup.LayoutParams param = stepViews[i].getLayoutParams();
			param.height = param.width = getResources().getDimensionPixelSize(R.dimen.margin14);
			stepViews[i].setLayoutParams(param);
			stepViews[i].setImageResource(R.drawable.dot_steps_unfinished);
		}
		
		// The current dot is set last so it overrides both loops: with currentStep 1 and finished
		// 2, dots 0 and 2 show finished and dot 1 shows current.
		ViewGroup.LayoutParams param = stepViews[currentStep].getLayoutParams();
		param.height = param.width = getResources().getDimensionPixelSize(R.dimen.margin14);
		stepViews[currentStep].setLayoutParams(param);
		stepViews[currentStep].setImageResource(R.drawable.dot_steps_current);
		
		if (null != hints) {
			// hints needs an entry for every caption, and null leaves the captions as they were.
			for (int i = 0; i < textViews.length; i ++) {
				textViews[i].setText(hints[i]);
			}
		}
	}
	
	public void setTexts(String[] hints) {
		findView();
		
		if (null != hints) {
			for (int i = 0; i < textViews.length; i ++) {
				textViews[i].setText(hints[i]);
			}
		}
	}
	
}
