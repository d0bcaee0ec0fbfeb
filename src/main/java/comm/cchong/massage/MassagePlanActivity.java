/*
 * Shows the ordered massage actions of one plan, chosen by the integer intent argument "z0", and
 * starts the workout screen for that plan. Plans come from the bundled asset massage/plan_cfg.json
 * through the static getMassagePlanData. Shortly after each resume, reloadData loads the plan list
 * once and maps the chosen plan's action ids onto the localized action string arrays through
 * getShowList. It then binds the result to the list view. getShowList reads mPlanList, so
 * reloadData must fill it first.
 */
package comm.cchong.massage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.massage.MassageActionAdapter;
import app.massage.MassageActionInfo;
import app.massage.MassagePlan;
import app.massage.MassagePlan.MassagePlanItem;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;

@ContentView(id = R.layout.activity_massage_plan_list)
public class MassagePlanActivity extends CCSupportNetworkActivity {
	
	/**
	 * Kept across resumes; reloadData parses the asset only while this is empty.
	 */
	public ArrayList<MassagePlan> mPlanList = new ArrayList<MassagePlan>();
	@ViewBinding(id = R.id.listView)
	public ListView mListView;
	/**
	 * Position of the plan in mPlanList and in the tuina_name array, not the plan's own id field;
	 * stays 0 when the intent carries no value.
	 */
	@IntentArgs(key = "z0")
	public int mPlanID = 0;
	@ViewBinding(id = R.id.btn_play)
	public TextView mBtnPlay;

	/**
	 * Builds one MassagePlan per element of the top-level JSON array, copying id and each exercise
	 * entry's actionId and time when present. Any exception stops parsing and returns the plans
	 * built so far, so a missing or malformed asset yields an empty or shortened list.
	 */
	public static ArrayList<MassagePlan> getMassagePlanData(Context context) {
		ArrayList<MassagePlan> list = new ArrayList<MassagePlan>();
		try {
			InputStream is = context.getAssets().open("massage/plan_cfg.json");  
			int length = is.available();
			byte[] buffer = new byte[length];  
			is.read(buffer);
			is.close();
			String json_str = new String(buffer);
			JSONArray jArr = JSON.parseArray(json_str);
			for(int i = 0; i < jArr.size(); i++) {
				JSONObject jobj = (JSONObject)jArr.get(i);
				MassagePlan one = new MassagePlan();
				// A missing key leaves the field at the default MassagePlan gives it.
				if (jobj.getString("id") != null) {
					one.id = jobj.getIntValue("id");
				}
				if (jobj.getString("exercise") != null) {
					ArrayList<MassagePlanItem> sub_list = new ArrayList<MassagePlan.MassagePlanItem>();
					JSONArray jArr2 = JSON.parseArray(jobj.getString("exercise"));
					for (int j = 0; j < jArr2.size(); j++) {
						MassagePlanItem item = new MassagePlanItem();
						JSONObject j2 = (JSONObject)jArr2.get(j);
						if (j2.get("actionId") != null) {
							item.actionId = Integer.parseInt(j2.get("actionId").toString());
						}
						if (j2.get("time") != null) {
							item.time = j2.get("time").toString();
						}
						sub_list.add(item);
					}
					one.exercise = sub_list;
				}
				list.add(one);
			}
		}
		catch (Exception e) { }
		return list;
	}
	
	private ArrayList<MassageActionInfo> getShowList() {
		String[] actionStr = getResources().getStringArray(R.array.tuina_action_name);
		String[] actionHowto = getResources().getStringArray(R.array.tuina_action_howto);
		String[] actionIntro = getResources().getStringArray(R.array.tuina_action_intro);
		String[] actionKeyPoint = getResources().getStringArray(R.array.tuina_action_keypoint);
		
		ArrayList<MassageActionInfo> list = new ArrayList<MassageActionInfo>();
		// mPlanID selects by list order, so the asset's array order must match the tuina_name
		// array.
		ArrayList<MassagePlanItem> plan = mPlanList.get(mPlanID).exercise;
		for (int i = 0; i < plan.size(); i++) {
			MassageActionInfo item = new MassageActionInfo();
			// action ids in the plan config start at 1
			int ID = plan.get(i).actionId-1;
			// For actionId 3, index 2 is used for the id and all four string arrays, so these
			// arrays must run in parallel and cover every action id in the config.
			item.id = ID;
			item.name = actionStr[ID];
			item.howto = actionHowto[ID];
			item.intro = actionIntro[ID];
			item.keypoint = actionKeyPoint[ID];
			list.add(item);
		}
		return list;
	}
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		String[] arr = getResources().getStringArray(R.array.tuina_name);
		setTitle(arr[mPlanID]);
		mBtnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the same plan position to the workout screen under the same key.
				NV.startActivity(MassagePlanActivity.this, MassageWorkoutActivity.class, "z0", mPlanID);
			}
			
		});
	}
	private void reloadData() {
		if (mPlanList == null || mPlanList.size() == 0) {
			mPlanList = getMassagePlanData(this);
		}
		MassageActionAdapter adapter = new MassageActionAdapter(this, getShowList());
		mListView.setAdapter(adapter);
		// The height comes from the adapter's hint rather than wrap_content, so the list is sized
		// to its rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int h = adapter.getListHeightHint();
		params.height = h;
		mListView.setLayoutParams(params);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Deferred by 10 ms on the main thread, so it runs after onResume returns and again on
		// every later resume, rebuilding the adapter each time.
		new Handler(getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				reloadData();
			}
			
		}, 10);
		
	}
}
