/*
 * Shows another user's health readings, one row per data type, once the viewer may see them. On
 * each resume getIsFriends decides access. A missing target name or logged-in name denies it,
 * viewing one's own page grants it, and otherwise a server query decides. When access is granted,
 * getUserData sends one TickRequest per mTypeList entry, and each DataItemCallback fills the row
 * at the same index. initListInfo builds three parallel view lists in mTypeList order, so a new
 * type needs a new array entry, new bindings and a new item in each list at the same position.
 */
package comm.cchong.PersonCenter.UserPage;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.family.AddFamilyRequest;
import app.userpage.TickRequest;
import app.net.UserInfo;
import app.account3.UrlQueryOperation;

import java.util.ArrayList;

/**
 * 用户主页数据界面
 */
@ContentView(id = R.layout.fragment_user_page_data_list)
public class UserPageDataListFragment extends CCCheckNetworkFragment {

	/**
	 * mInputEnable shows when access is granted and mInputDisable when it is not; setIsFriendState
	 * switches them.
	 */
	@ViewBinding(id = R.id.input_enable)
	public View mInputEnable;
	@ViewBinding(id = R.id.input_disable)
	public View mInputDisable;
	@ViewBinding(id = R.id.add_friends)
	public View mAddFriends;//添加好友

	@ViewBinding(id = R.id.cbox_bloodpress)
	public CheckBox cboxBloodPress;//血压
	@ViewBinding(id = R.id.v_bloodpress)
	public TextView vBloodPress;
	@ViewBinding(id = R.id.ly_bloodpress)
	public View lyBloodPress;

	@ViewBinding(id = R.id.cbox_bmi)
	public CheckBox cboxBmi;
	@ViewBinding(id = R.id.v_bmi)
	public TextView vBmi;
	@ViewBinding(id = R.id.ly_bmi)
	public View lyBmi;

	@ViewBinding(id = R.id.cbox_temperature)
	public CheckBox cboxTemperature;//体温
	@ViewBinding(id = R.id.v_temperature)
	public TextView vTemperature;
	@ViewBinding(id = R.id.ly_temperature)
	public View lyTemperature;

	@ViewBinding(id = R.id.cbox_heartrate)
	public CheckBox cboxHeartrate;//脉率
	@ViewBinding(id = R.id.v_heartrate)
	public TextView vHeartrate;
	@ViewBinding(id = R.id.ly_heartrate)
	public View lyHeartrate;

	@ViewBinding(id = R.id.cbox_emo)
	public CheckBox cboxEmo;
	@ViewBinding(id = R.id.v_emo)
	public TextView vEmo;
	@ViewBinding(id = R.id.ly_emo)
	public View lyEmo;

	@ViewBinding(id = R.id.cbox_vision_value)
	public CheckBox cboxVisionValue;//视力
	@ViewBinding(id = R.id.v_vision_value)
	public TextView vVisionValue;
	@ViewBinding(id = R.id.ly_vision_value)
	public View lyVisionValue;

	@ViewBinding(id = R.id.cbox_vision_semang)
	public CheckBox cboxVisionSemang;//色盲
	@ViewBinding(id = R.id.v_vision_semang)
	public TextView vVisionSemang;
	@ViewBinding(id = R.id.ly_vision_semang)
	public View lyVisionSemang;

	@ViewBinding(id = R.id.cbox_vision_seruo)
	public CheckBox cboxVisionSeruo;//色弱
	@ViewBinding(id = R.id.v_vision_seruo)
	public TextView vVisionSeruo;
	@ViewBinding(id = R.id.ly_vision_seruo)
	public View lyVisionSeruo;

	@ViewBinding(id = R.id.cbox_listen)
	public CheckBox cboxListen;//听力
	@ViewBinding(id = R.id.v_listen)
	public TextView vListen;
	@ViewBinding(id = R.id.ly_listen)
	public View lyListen;

	@ViewBinding(id = R.id.cbox_breathrate)
	public CheckBox cboxBreathrate;//呼吸率
	@ViewBinding(id = R.id.v_breathrate)
	public TextView vBreathrate;
	@ViewBinding(id = R.id.ly_breathrate)
	public View lyBreathrate;

	@ViewBinding(id = R.id.cbox_lungsbreath)
	public CheckBox cboxLungsbreath;//最大呼吸量
	@ViewBinding(id = R.id.v_lungsbreath)
	public TextView vLungsbreath;
	@ViewBinding(id = R.id.ly_lungsbreath)
	public View lyLungsbreath;

	@ViewBinding(id = R.id.cbox_oxygen)
	public CheckBox cboxOxygen;//血氧
	@ViewBinding(id = R.id.v_oxygen)
	public TextView vOxygen;
	@ViewBinding(id = R.id.ly_oxygen)
	public View lyOxygen;

	@ViewBinding(id = R.id.cbox_xinli_kangya)
	public CheckBox cboxXinliKangya;//心理抗压能力
	@ViewBinding(id = R.id.v_xinli_kangya)
	public TextView vXinliKangya;
	@ViewBinding(id = R.id.ly_xinli_kangya)
	public View lyXinliKangya;

	@ViewBinding(id = R.id.cbox_xinli_yiyu)
	public CheckBox cboxXinliYiyu;//心理抑郁倾向
	@ViewBinding(id = R.id.v_xinli_yiyu)
	public TextView vXinliYiyu;
	@ViewBinding(id = R.id.ly_xinli_yiyu)
	public View lyXinliYiyu;

	@ViewBinding(id = R.id.cbox_xinli_zibi)
	public CheckBox cboxXinliZibi;//心理自闭症概率
	@ViewBinding(id = R.id.v_xinli_zibi)
	public TextView vXinliZibi;
	@ViewBinding(id = R.id.ly_xinli_zibi)
	public View lyXinliZibi;

	@ViewBinding(id = R.id.cbox_height)
	public CheckBox cboxHeight;//身高
	@ViewBinding(id = R.id.v_height)
	public TextView vHeight;
	@ViewBinding(id = R.id.ly_height)
	public View lyHeight;

	@ViewBinding(id = R.id.cbox_weight)
	public CheckBox cboxWeight;//体重
	@ViewBinding(id = R.id.v_weight)
	public TextView vWeight;
	@ViewBinding(id = R.id.ly_weight)
	public View lyWeight;
	
	@ViewBinding(id = R.id.cbox_kkk)
	public CheckBox cboxKKK;
	@ViewBinding(id = R.id.v_kkk)
	public TextView vKKK;
	@ViewBinding(id = R.id.ly_kkk)
	public View lyKKK;

	
	/**
	 * Order matters: each index selects the matching entry of mCheckboxList, mLayoutList and
	 * mValueList. Each string is also sent as the request's type parameter and passed to the
	 * history chart.
	 */
	public static String[] mTypeList = {"bloodPressure", "bmi", "temperature", "heartRate",
			"emo", "visionValue", "visionSemang", "visonSeruo", "listen", "breathRate",
			"lungsBreath", "oxygen", "xinliKangya", "xinliYiyu", "xinliZibi", "stature", "weight",
			"kkk"};
	
	/**
	 * Set by initData from the hosting activity; an empty name denies access.
	 */
	public String mUserName = "";
	/**
	 * Changed only through setIsFriendState; getUserData does nothing while it is false.
	 */
	public boolean isFriends = false;

	/**
	 * Parallel lists indexed like mTypeList and filled by initListInfo.
	 */
	public ArrayList<CheckBox> mCheckboxList = new ArrayList<>();
	public ArrayList<View> mLayoutList = new ArrayList<>();
	public ArrayList<TextView> mValueList = new ArrayList<>();
	
	private void getIsFriends() {

		if (TextUtils.isEmpty(mUserName)) {
			setIsFriendState(false);
			return;
		}

		// The logged-in user; without a username no access check is attempted.
		UserInfo user = BloodApp.getInstance().getCCUser();
		if (TextUtils.isEmpty(user.Username)) {
			setIsFriendState(false);
			return;
		}

		// Matching either the Username or the UserCode counts as the viewer's own page, and data
		// loads without a server check.
		if (mUserName.equals(user.Username) || mUserName.equals(user.UserCode)) {
			setIsFriendState(true);
			getUserData();
			return;
		}

		// The query sends the viewer's name as username and the viewed name as mobile.
		String url = "http://www.app-server.example/api/do_user_friends.php?Action=isFrirend";

		url += "&username=";
		url += Uri.encode(user.Username);

		url += "&mobile=";
		url += Uri.encode(mUserName);

		UrlQueryOperation operation = new UrlQueryOperation(url, new BaseApiRequest.Callback() {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {

				try {
					final UrlQueryOperation.ApiResponse resultObj = (UrlQueryOperation.ApiResponse) result
							.getData();

					// Only a "success" status grants access and triggers loading; any other status
					// shows the disabled panel. Network failures leave the panels as they were.
					if ("success".equals(resultObj.status)) {
						setIsFriendState(true);
						getUserData();
					} else {
						setIsFriendState(false);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
			}
		});

		// Asynchronous: access and data are set later, in the callback.
		getScheduler().sendOperation(operation);
	}

	/**
	 * Asks the server to add the viewed user to the logged-in user's family under the default
	 * label string. A blocking operation shows the "adding" message, and the server's msg is shown
	 * as a toast.
	 */
	public void AddFamilyUser() {
		try {
			ToastErrorListener callback = new ToastErrorListener(getActivity()) {
				@Override
				public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
					try {
						AddFamilyRequest.AddFamilyResult entityResult = (AddFamilyRequest.AddFamilyResult) result.getData();
						Toast.makeText(UserPageDataListFragment.this.getActivity(), entityResult.msg, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			UserInfo user = BloodApp.getInstance().getCCUser();
			BaseApiRequest request = new AddFamilyRequest(user.Username, mUserName, getString(R.string.cc_userpage_family_default), callback);

			getScheduler().sendBlockOperation(getActivity(), request, getString(R.string.cc_userpage_adding_family));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Called each time access is confirmed, so every resume reloads all rows.
	 */
	private void getUserData() {
		if (!isFriends) {
			return;
		}
		for (int i = 0; i < mTypeList.length; i++) {
			getUserDataItem(mTypeList[i]);
		}
	}

	/**
	 * The type is appended without encoding; the mTypeList values are plain letters.
	 */
	private void getUserDataItem(String type) {
		String url = "http://www.app-server.example/api/do_userpage.php?Action=getDataItem&username=";
		url += Uri.encode(mUserName);
		url += "&type=";
		url += type;
		
		// Each request gets its own callback holding its type, so a reply can find its row
		// whatever order replies arrive in.
		BaseApiRequest request = new TickRequest(url, new DataItemCallback(this, type));
		getScheduler().sendOperation(request);
	}
	
	/**
	 * Must run before any DataItemCallback reply, since replies index into these lists. Clearing
	 * first stops the lists from growing if this runs again.
	 */
	private void initListInfo() {
		
		//checkbox
		mCheckboxList.clear();
		mCheckboxList.add(cboxBloodPress);
		mCheckboxList.add(cboxBmi);
		mCheckboxList.add(cboxTemperature);
		mCheckboxList.add(cboxHeartrate);
		mCheckboxList.add(cboxEmo);
		mCheckboxList.add(cboxVisionValue);
		mCheckboxList.add(cboxVisionSemang);
		mCheckboxList.add(cboxVisionSeruo);
		mCheckboxList.add(cboxListen);
		mCheckboxList.add(cboxBreathrate);
		mCheckboxList.add(cboxLungsbreath);
		mCheckboxList.add(cboxOxygen);
		mCheckboxList.add(cboxXinliKangya);
		mCheckboxList.add(cboxXinliYiyu);
		mCheckboxList.add(cboxXinliZibi);
		mCheckboxList.add(cboxHeight);
		mCheckboxList.add(cboxWeight);
		mCheckboxList.add(cboxKKK);
		
		//data layout
		mLayoutList.clear();
		mLayoutList.add(lyBloodPress);
		mLayoutList.add(lyBmi);
		mLayoutList.add(lyTemperature);
		mLayoutList.add(lyHeartrate);
		mLayoutList.add(lyEmo);
		mLayoutList.add(lyVisionValue);
		mLayoutList.add(lyVisionSemang);
		mLayoutList.add(lyVisionSeruo);
		mLayoutList.add(lyListen);
		mLayoutList.add(lyBreathrate);
		mLayoutList.add(lyLungsbreath);
		mLayoutList.add(lyOxygen);
		mLayoutList.add(lyXinliKangya);
		mLayoutList.add(lyXinliYiyu);
		mLayoutList.add(lyXinliZibi);
		mLayoutList.add(lyHeight);
		mLayoutList.add(lyWeight);
		mLayoutList.add(lyKKK);
		
		//data value
		mValueList.clear();
		mValueList.add(vBloodPress);
		mValueList.add(vBmi);
		mValueList.add(vTemperature);
		mValueList.add(vHeartrate);
		mValueList.add(vEmo);
		mValueList.add(vVisionValue);
		mValueList.add(vVisionSemang);
		mValueList.add(vVisionSeruo);
		mValueList.add(vListen);
		mValueList.add(vBreathrate);
		mValueList.add(vLungsbreath);
		mValueList.add(vOxygen);
		mValueList.add(vXinliKangya);
		mValueList.add(vXinliYiyu);
		mValueList.add(vXinliZibi);
		mValueList.add(vHeight);
		mValueList.add(vWeight);
		mValueList.add(vKKK);
		
	}
	
	/**
	 * Also sets isFriends, which gates getUserData, so both call sites set the state to true
	 * before loading.
	 */
	private void setIsFriendState(boolean state) {
		if (state) {
			mInputEnable.setVisibility(View.VISIBLE);
			mInputDisable.setVisibility(View.GONE);
		} else {
			mInputEnable.setVisibility(View.GONE);
			mInputDisable.setVisibility(View.VISIBLE);
		}
		isFriends = state;
	}

	/**
	 * Only stores the name; nothing is fetched until onResume.
	 */
	public void initData(final String username) {
		mUserName = username;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so access is checked again and data reloaded when the screen
		// returns.
		getIsFriends();
	}

    @Override
	public void onViewCreated(View contentView, Bundle bundle) {

		super.onViewCreated(contentView, bundle);
		
		// initListInfo runs after initView and collects the bound view fields into lists.
		initView(contentView);
		contentView.invalidate();

		initListInfo();
		
		// Until the access check finishes, both panels are hidden; the disabled one stays
		// INVISIBLE and keeps its space.
		isFriends = false;
		mInputEnable.setVisibility(View.GONE);
		mInputDisable.setVisibility(View.INVISIBLE);
		mAddFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddFamilyUser();

			}
		});
	}
	
}
