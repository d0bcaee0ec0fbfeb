/*
 * Hosts the step counter screen. It builds an action bar holding a state view, adds a function
 * fragment under a fixed tag, and reads launch extras from the first intent and from later ones
 * delivered to onNewIntent. The order in onContinueCreate matters: the state view must exist
 * before initFragment hands it to the fragment, and the fragment must exist before getBundle
 * writes a date into it. mSelected tracks which of two views is chosen and is changed by a click
 * listener or an "att" extra. Back presses go through one path, which reopens the main screen when
 * the screen was launched from a local push or as a main entry.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.PedometerFunctionFragment;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.MainPage.MainActivity;

import app.actionbar.ActionBarHelper;
import app.pedometer.model.StepCounterManager;
import app.pedometer.view.PedometerStateView;

/**
 * 计步器主页面
 */
@ContentView(id = R.layout.activity_pedometer)
public class PedometerActivity extends CCSupportNetworkActivity
{
	public static final String TAG = "Pedometer";
	// actionbar 上的计步状态控件
	public PedometerStateView mStateComponent;

	// 计步器功能页面
	public PedometerFunctionFragment mFunctionFragment;

	// 步数器后台计步是否开启的本地缓存
	public static final String BACKGROUND_SUPPORT = "KEY_STEP_COUNTER_BACKGROUND_SUPPORT_NEW";

	// 是否学习过挑战赛
	public static final String COMPETITION_LEARNED = "COMPETITION_LEARNED";

	public boolean mSelected = true;

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		getBundle();
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		// opened from the widget or a notification, the step data may not be loaded yet
		StepCounterManager.sharedInstance(this);
		getCCSupportActionBar();
		setActionbar();
		initFragment();
		getBundle();
		checkBackgroundSupport();
	}

	@Override
	public ActionBarHelper getCCSupportActionBar() {
		// The custom action bar layout is set only on the first call.
		if (mActionBar == null) {
			getSupportActionBar().setCustomView(R.layout.pedometer_action_bar);
			mActionBar = new ActionBarHelper(this);
		}
		// If the helper's views are not initialised, the field is reset and null is returned, so
		// the next call sets the custom view and builds a new helper.
		if (!mActionBar.isViewInited()) {
			mActionBar = null;
		}
		return mActionBar;
	}

	// 设置actionbar 上的控件
	private void setActionbar() {
		ActionBarHelper actionbarHelper = getCCSupportActionBar();
		mStateComponent = new PedometerStateView(this);
		View customView = mStateComponent.getCustomView();

		actionbarHelper.setCustomView(customView);

		actionbarHelper.showBackBtn(true);
		actionbarHelper.setTitle(getString(R.string.pedometer_title));
		this.setTitle(getString(R.string.pedometer_title));
	}

	// 获得启动的bundle 信息
	private void getBundle() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}

		// Extras are handled only when "att" is present; its default of true matches the initial
		// mSelected. The keys are removed and the trimmed bundle is written back, so a later
		// getBundle on the same intent does nothing.
		if (extras.containsKey("att")) {
			boolean att = extras.getBoolean("att", true);
			extras.remove("att");
			if (extras.containsKey("z0")) {
				extras.remove("z0");
			}

			if (extras.containsKey("c4")) {
				extras.remove("c4");
			}

			if (extras.containsKey("h12")) {
				// Writes the date straight onto the fragment, which needs initFragment to have run
				// first.
				mFunctionFragment.date = extras.getString("h12");
				extras.remove("h12");
			}

			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("comm.cchong.BloodApp.ACTION_APP_INIT"));
			getIntent().replaceExtras(extras);
			// "z4" is removed on its own, after the trimmed bundle is written back.
			getIntent().removeExtra("z4");
			// Example: launched with att=false while mSelected is true, so mSelected becomes false
			// and replaceFragment is called; att=true leaves the state as it is.
			if (att != mSelected) {
				mSelected = att;
				replaceFragment();
			}
		}
	}

	private void resetActionbar() {
	}

	public View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			mSelected = !mSelected;
			replaceFragment();
		}
	};

	private void checkBackgroundSupport() {
	}

	private void replaceFragment() {
	}

	// 初始化页面
	private void initFragment() {
		mFunctionFragment = new PedometerFunctionFragment();
		mFunctionFragment.setStateComponent(mStateComponent);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.pedometer_fragment_content,
				mFunctionFragment, TAG);
		fragmentTransaction.commit();
	}

	@Override
	public void onResume() {
		super.onResume();

		StepCounterManager.sharedInstance().activityShown(this);
		ActionBarHelper actionbarHelper = getCCSupportActionBar();
		actionbarHelper.setBackBtnListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				defaultBackPressed();
			}
		});

		// While the second view is chosen, each resume clears the HasNewPush preference.
		if (!mSelected) {
			PreferenceUtils.set(this, "comm.cchong.BloodAssistant.HasNewPush", false);
		}

		resetActionbar();

	}

	@Override
	public void onBackPressed() {
		defaultBackPressed();
	}

	private void defaultBackPressed() {

		// Opens MainActivity with "f0" set to 1 before this activity finishes.
		if (fromPush()) {
			NV.startActivity(this, MainActivity.class, "f0",
					Integer.valueOf(1));
		}
		super.onBackPressed();

	}

	private boolean fromPush() {
		Intent data = getIntent();
		if (data != null) {
			String action = data.getAction();
			// A null or empty action counts as not launched from a push.
			if (TextUtils.isEmpty(action)) {
				return false;
			}
			if (action.equals("comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.STEP_COUNTER_LOCAL_PUSH_ACTION")
					|| action.equals(Intent.ACTION_MAIN)) {
				// Each call that returns true also sends the app-init broadcast as a side effect.
				LocalBroadcastManager.getInstance(this).sendBroadcast(
						new Intent("comm.cchong.BloodApp.ACTION_APP_INIT"));
				return true;
			}
		}
		return false;
	}
}
