/*
 * Shows another user's training items (steps, workouts, vision drills) as checkboxes that get
 * checked when that user has data for them. On each resume it decides whether the viewer may see
 * the data: an empty target is refused, the logged-in user viewing themself is allowed at once,
 * and anyone else is checked with a friendship request to the server. Once allowed, one request
 * per entry of mTypeList is sent, and each reply is handled by UserPageWorkoutDataItemCallback,
 * which checks the checkbox at the same index. initData must set the target user before onResume,
 * and onViewCreated must build mCheckboxList before any reply arrives.
 */
package comm.cchong.discovery;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.userpage.TickRequest;
import app.account3.UrlQueryOperation;
import app.family.AddFamilyRequest;
import app.net.UserInfo;

/**
 * 运动、视力、体重
 *
 */
@ContentView(id = R.layout.fragment_user_page_workout_data_list)
public class UserPageWorkoutDataListFragment extends CCCheckNetworkFragment{
	// 顺序与 mCheckboxList 一一对应
	 public static String[] mTypeList = {"stepCounterValue", "sevenMinitesTrain",
			"workoutABSTrain","workoutASSTrain","workoutLegTrain",
	        "weightTrain1", "fastTrain",
	        "workoutNeckTrain",
	        "visionTrain1","visionTrain7",
	        "visionTrain2","visionTrain3","visionTrain4","visionTrain5","visionTrain6",
	        "visionTrain8","visionTrain9"};

	@ViewBinding(id = R.id.add_friends)
	public View mAddFriends;
	@ViewBinding(id = R.id.cb_data_stepcounter)
	public CheckBox cb_data_stepcounter; // 步数
	@ViewBinding(id = R.id.cb_hiit_workout)
	public CheckBox cb_hiit_workout;
	@ViewBinding(id = R.id.cb_abs_workout)
	public CheckBox cb_abs_workout; // 腹肌
	@ViewBinding(id = R.id.cb_ass_workout)
	public CheckBox cb_ass_workout; // 臀肌
	@ViewBinding(id = R.id.cb_leg_workout)
	public CheckBox cb_leg_workout; // 腿肌
	@ViewBinding(id = R.id.cb_train_weight_kuaisujianfei)
	public CheckBox cb_train_weight_kuaisujianfei; // 快速减脂
	@ViewBinding(id = R.id.cb_train_workout_quick)
	public CheckBox cb_train_workout_quick;
	@ViewBinding(id = R.id.cb_neck_workout)
	public CheckBox cb_neck_workout; // 颈椎健康
	@ViewBinding(id = R.id.cb_train_vision_blind_move)
	public CheckBox cb_train_vision_blind_move;
	@ViewBinding(id = R.id.cb_train_vision_random_move)
	public CheckBox cb_train_vision_random_move;
	@ViewBinding(id = R.id.cb_train_vision_two_object)
	public CheckBox cb_train_vision_two_object;
	@ViewBinding(id = R.id.cb_train_vision_close_two_eye)
	public CheckBox cb_train_vision_close_two_eye;
	@ViewBinding(id = R.id.cb_train_vision_circle_focus)
	public CheckBox cb_train_vision_circle_focus;
	@ViewBinding(id = R.id.cb_train_vision_left_right)
	public CheckBox cb_train_vision_left_right; // 左右调焦
	@ViewBinding(id = R.id.cb_train_vision_up_down)
	public CheckBox cb_train_vision_up_down;
	@ViewBinding(id = R.id.cb_train_vision_yanbaojiancao)
	public CheckBox cb_train_vision_yanbaojiancao;
	@ViewBinding(id = R.id.cc_train_vision_zayan)
	public CheckBox cc_train_vision_zayan;// 眨眼训练
	
	@ViewBinding(id = R.id.value_data_stepcounter)
	public TextView value_data_stepcounter;

	@ViewBinding(id = R.id.input_enable)
	public View mInputEnable;
	@ViewBinding(id = R.id.input_disable)
	public View mInputDisable;
	
	
	/**
	 * Target user, matched against either the logged-in user's Username or UserCode; empty until
	 * initData runs.
	 */
	public String mUserName = "";
	/**
	 * Gate for getUserData; it only changes through setIsFriendState, apart from the reset in
	 * onViewCreated.
	 */
	public boolean isFriends = false;

	/**
	 * Checkboxes in the same order as mTypeList, so mTypeList[i] is shown by mCheckboxList.get(i);
	 * both hold 17 entries.
	 */
	public ArrayList<CheckBox> mCheckboxList = new ArrayList<CheckBox>();
	public void initData(String userId) {
		mUserName = userId;
	}
	
	//当前每各CheckBox控件对应的数据
	private void initListInfo(){
		// Cleared first so that a view created a second time does not append duplicates and shift
		// the indices.
		mCheckboxList.clear();
		mCheckboxList.add(cb_data_stepcounter);
		mCheckboxList.add(cb_hiit_workout);
		mCheckboxList.add(cb_abs_workout);
		mCheckboxList.add(cb_ass_workout);
		mCheckboxList.add(cb_leg_workout);
		mCheckboxList.add(cb_train_weight_kuaisujianfei);
		mCheckboxList.add(cb_train_workout_quick);
		mCheckboxList.add(cb_neck_workout);
		mCheckboxList.add(cb_train_vision_yanbaojiancao);
		
		mCheckboxList.add(cb_train_vision_circle_focus);
		mCheckboxList.add(cb_train_vision_close_two_eye);
		mCheckboxList.add(cb_train_vision_blind_move);
		mCheckboxList.add(cb_train_vision_random_move);
		
		mCheckboxList.add(cb_train_vision_left_right);
		mCheckboxList.add(cb_train_vision_up_down);
		
		mCheckboxList.add(cc_train_vision_zayan);
		mCheckboxList.add(cb_train_vision_two_object);
		
	}
	

	
	/**
	 * Shows exactly one of the two input panels and records the state that getUserData checks.
	 */
	private void setIsFriendState(boolean state){
		if(state){
			mInputEnable.setVisibility(View.VISIBLE);
			mInputDisable.setVisibility(View.GONE);
		}else{
			mInputEnable.setVisibility(View.GONE);
			mInputDisable.setVisibility(View.VISIBLE);
		}
		this.isFriends = state;
	}
	
	// 发送请求，判断是否为好友
	private void getIsFriends() {

		// Without a target user there is nothing to query, so the data panel stays hidden.
		if (TextUtils.isEmpty(mUserName)) {
			setIsFriendState(false);
			return;
		}
		
		// 先判断是否是自己
		UserInfo info = BloodApp.getInstance().getCCUser();
		// A logged-in user with no username is treated as not a friend, which also skips the
		// friendship request.
		if (TextUtils.isEmpty(info.Username)) {
			setIsFriendState(false);
			return;
		}
		// Viewing one's own page needs no server check.
		if (mUserName.equals(info.Username) || mUserName.equals(info.UserCode)) { // 自己
			setIsFriendState(true);
			getUserData(); // 获取用户数据
			return;
		}

		// Asks the server whether the logged-in user and the target are friends; both names are
		// URI-encoded.
		String urlStr = "http://www.health-app.example/api/do_user_friends.php?Action=isFrirend" + "&username=" + Uri.encode(info.Username) + "&mobile=" + Uri.encode(mUserName);

		UrlQueryOperation ReOpt = new UrlQueryOperation(urlStr, new BaseApiRequest.Callback() {
					@Override
					public void operationExecutedSuccess(
							BaseApiRequest request, BaseApiRequest.Result result) {
						try {
							UrlQueryOperation.ApiResponse res = (UrlQueryOperation.ApiResponse)
									(result.getData());

							// setIsFriendState must come before getUserData, since getUserData
							// returns early unless isFriends is true.
							if ("success".equals(res.status)) { // success
								setIsFriendState(true);
								getUserData(); // 获取用户数据
							}
							else {
								setIsFriendState(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}


					}

					// A failed friendship check leaves the panels as they were.
					@Override
					public void operationExecutedFailed(BaseApiRequest request,
							Exception e) {
					}
		});
		getScheduler().sendOperation(ReOpt);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the page sends the friendship check and the data
		// requests again.
		getIsFriends();
	}
	
	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		initView(rootView);
		rootView.invalidate();
		
		// Must run after initView has bound the checkbox fields, or the list would hold nulls.
		initListInfo();
		
		isFriends = false;
		mInputEnable.setVisibility(View.GONE);
		// Both panels stay hidden until the friendship check answers; the disabled panel keeps its
		// space in the layout.
		mInputDisable.setVisibility(View.INVISIBLE);
		mAddFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddFamilyUser();
			}
		});
		
	}
	
	/**
	 *  获取用户数据项
	 */
	private void getUserData() {
		// Guards against loading data for a viewer who is not allowed to see it.
		if (!isFriends) {
			return;
		}

		// One request per type, 17 in total, and each callback handles its own type independently.
		for (int i = 0; i < mTypeList.length; i++) {
			getUserDataItem(mTypeList[i]);
		}
	}
	
	private void getUserDataItem(String type) {
		// The user name is encoded; the type values come from mTypeList and are appended as they
		// are.
		String getUserPageDataUrl = "http://www.health-app.example/api/do_userpage.php?Action=getDataItem" + "&username=" + Uri.encode(mUserName);

		getUserPageDataUrl += "&type=" + type;
		// The callback keeps this fragment and the type so that it can find the matching checkbox
		// when the reply arrives.
		TickRequest operation = new TickRequest(getUserPageDataUrl, new UserPageWorkoutDataItemCallback(this, type));
		getScheduler().sendOperation(operation);
	}

	public void AddFamilyUser(){
		try {
			// Errors are reported by ToastErrorListener; on success the server's message is shown
			// as a toast.
			ToastErrorListener listener = new ToastErrorListener(getActivity()){
				@Override
				public void operationExecutedSuccess(
						BaseApiRequest request, BaseApiRequest.Result result) {
					try {
						AddFamilyRequest.AddFamilyResult res = (AddFamilyRequest.AddFamilyResult)result.getData();
						
						Toast.makeText(getActivity(), res.msg, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			UserInfo info = BloodApp.getInstance().getCCUser();

			// Adds the viewed user to the logged-in user's family under the default group name
			// from resources.
			AddFamilyRequest req = new AddFamilyRequest(info.Username, mUserName, getString(R.string.cc_userpage_family_default), listener);

			// Sent as a blocking operation that shows the adding message while it runs.
			getScheduler().sendBlockOperation(getActivity(), req, getString(R.string.cc_userpage_adding_family));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
