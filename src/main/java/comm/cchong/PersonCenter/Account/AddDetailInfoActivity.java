/*
 * Screen for viewing and editing the signed-in user's profile: photo, nickname, username, sex,
 * age, height and weight. On every resume it refills the fields from the cached user and registers
 * tap handlers that open wheel pickers. Height and weight come first from today's local checkup
 * record. A server fetch then replaces them unless the local entry has a tick at least as new.
 * mHeight and mWeight carry the chosen numbers between the loaders, the pickers and the save
 * button. Saving writes height and weight locally, then sends age and sex in a blocking request,
 * and updates the cached user only if that request succeeds.
 */
package comm.cchong.PersonCenter.Account;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.CoinModule.SetNameDialogActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.RoundedImageView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import app.storage.CheckupDataAccess;
import app.storage.HealthDbHelper;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.health.model.HealthRecord;
import app.user.PhotoUploader;
import app.coin.task.AgeSexRequest;
import app.userpage.TickRequest;
import app.net.UserInfo;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.activity_add_detail_info)
public class AddDetailInfoActivity extends CCSupportNetworkActivity {

	@ViewBinding(id=R.id.ly_image)
	public View ly_image;
	@ViewBinding(id=R.id.ly_nickname)
	public View ly_nickname;
	@ViewBinding(id=R.id.ly_username)
	public View ly_username;
	@ViewBinding(id=R.id.ly_gendor)
	public View ly_gendor;
	@ViewBinding(id=R.id.ly_age)
	public View ly_age;
	@ViewBinding(id=R.id.ly_height)
	public View ly_height;
	@ViewBinding(id=R.id.ly_weight)
	public View ly_weight;

	@ViewBinding(id=R.id.value_image)
	public RoundedImageView value_image;
	@ViewBinding(id=R.id.value_nickname)
	public TextView value_nickname;
	@ViewBinding(id=R.id.value_username)
	public TextView value_username;
	@ViewBinding(id=R.id.value_gendor)
	public TextView value_gendor;
	@ViewBinding(id=R.id.value_height)
	public TextView value_height;
	@ViewBinding(id=R.id.value_weight)
	public TextView value_weight;
	@ViewBinding(id=R.id.value_age)
	public TextView value_age;
	
	/**
	 * Checkup store opened in onContinueCreate; initHeightUI, initWeightUI and both server
	 * callbacks read today's records through it, so it must be set before onResume runs.
	 */
	public HealthDbHelper helper;
	
	/**
	 * Runs on every resume, so every label is reset from the cached user and every listener is
	 * registered again; unsaved sex or age choices are lost on return from another screen.
	 */
	private void initUserInfo(){
		UserInfo user = BloodApp.getInstance().getCCUser();
		value_username.setText(user.Username);
		value_image.setDefaultResourceId(R.drawable.default_doc_portrait);
		value_image.setImageURL(UserInfo.getUsablePhoto(user.Photo), this);
		value_nickname.setText(user.Nickname);
		
		// Any other Sex value, including null, shows as female.
		if ("male".equals(user.Sex)) {
			value_gendor.setText(getString(R.string.male));
		}else {
			value_gendor.setText(getString(R.string.female));
		}
		ly_gendor.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                final List<String> items = new ArrayList<String>();
                items.add(getString(R.string.male));
                items.add(getString(R.string.female));
                OptionsPickerView pvOptions = new OptionsPickerBuilder(AddDetailInfoActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes items, so 0 is male and 1 is female.
                        String selectedItem = items.get(options1);
                        value_gendor.setText(selectedItem);
                    }
                })
                        .setTitleText("性别")
                        .setContentTextSize(15)
                        .setLineSpacingMultiplier(2.0F)
                        .setSelectOptions(getString(R.string.male).equals(value_gendor.getText().toString()) ? 0 : 1)
                        .build();
                pvOptions.setPicker(items);
                pvOptions.show();
            }
        });
		
		// An age of 0 or below counts as unknown and leaves the label empty.
		if(user.Age > 0) {
			value_age.setText(user.Age + "");
		}else{
			value_age.setText("");
		}
		ly_age.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                final List<Integer> items = new ArrayList<>();
                // Ages run from 1 to 120, so age a sits at index a − 1.
                for (int i = 1; i <= 120; ++i) {
                    items.add(i);
                }

                OptionsPickerView pvOptions = new OptionsPickerBuilder(AddDetailInfoActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        int selectedItem = items.get(options1);
                        value_age.setText(selectedItem + "");
                    }
                })
                        .setTitleText("年龄")
                        .setContentTextSize(15)
                        .setLineSpacingMultiplier(2.0F)
                        .build();
                pvOptions.setPicker(items);
                String currentAgeStr = value_age.getText().toString();
                // With no age shown, the wheel opens on 50 (index 49).
                if (TextUtils.isEmpty(currentAgeStr)) {
                    currentAgeStr = "50";
                }
                int selectedAgeIndex = Integer.parseInt(currentAgeStr);
                pvOptions.setSelectOptions(selectedAgeIndex - 1);
                pvOptions.show();
            }
        });
		
		// These calls set mHeight and mWeight, which the height and weight pickers use as their
		// starting positions.
		initHeightUI();
		initWeightUI();
		
		ly_height.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                final List<Integer> items = new ArrayList<>();
                // The wheel lists 1 up to the bound HealthRecord.getHeightUnitForLocal(300)
                // returns, so height v sits at index v − 1.
                for (int i = 1; i <= HealthRecord.getHeightUnitForLocal(300); ++i) {
                    items.add(i);
                }
                OptionsPickerView pvOptions = new OptionsPickerBuilder(AddDetailInfoActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    	// The picked height goes into mHeight, which the save button reads.
                    	mHeight = items.get(options1);
                		if (BloodApp.getInstance().isUSUnit()){
                			value_height.setText(mHeight+"in");
                		}else{
                			value_height.setText(mHeight+"cm");
                		}
                    }
                })
                        .setTitleText("身高")
                        .setContentTextSize(15)
                        .setLineSpacingMultiplier(2.0F)
                        .build();
                pvOptions.setPicker(items);
                // Heights beyond the last item clamp to the last index. Example: 300 items and
                // mHeight 350 gives 350 − 1 = 349 > 299, so index 299; mHeight 170 gives index
                // 169.
                int selectHeightIdx = (mHeight > items.size() -1 ? items.size() : mHeight) - 1;
                pvOptions.setSelectOptions(selectHeightIdx);
                pvOptions.show();
            }
        });
		ly_weight.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                final List<Integer> items = new ArrayList<>();
                // Weights run from 1 up to HealthRecord.getWeightUnitForLocal(250), so weight w
                // sits at index w − 1.
                for (int i = 1; i <= HealthRecord.getWeightUnitForLocal(250); ++i) {
                    items.add(i);
                }
                OptionsPickerView pvOptions = new OptionsPickerBuilder(AddDetailInfoActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    	mWeight = items.get(options1);
                		if (BloodApp.getInstance().isUSUnit()){
                			value_weight.setText(mWeight+"lb");
                		}else{
                			value_weight.setText(mWeight+"kg");
                		}
                    }
                })
                        .setTitleText("体重")
                        .setContentTextSize(15)
                        .setLineSpacingMultiplier(2.0F)
                        .build();
                pvOptions.setPicker(items);
                // Same clamp as height. Example: 250 items and mWeight 65 gives index 64; mWeight
                // 300 gives index 249.
                int selectWeightIdx = (mWeight > items.size() -1 ? items.size() : mWeight) - 1;
                pvOptions.setSelectOptions(selectWeightIdx);
                pvOptions.show();
            }
        });
		ly_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// PhotoUploader handles choosing and uploading the photo and receives value_image
				// to update.
				PhotoUploader.onPhotoClicked(AddDetailInfoActivity.this, value_image);
			}
		});
		ly_nickname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The nickname is edited in its own screen; the resume afterwards reloads
				// value_nickname from the cached user.
				NV.startActivity(AddDetailInfoActivity.this, SetNameDialogActivity.class);
			}
		});
	}

	
	/**
	 * Does nothing without a username. Otherwise it requests the "stature" item for the username,
	 * escaped with Uri.encode, and merges the answer with today's local record.
	 */
	private void getUserHeightFromServer() {
		UserInfo user = BloodApp.getInstance().getCCUser();
		if (TextUtils.isEmpty(user.Username)) {
			return;
		}
		String userApi = "http://www.health-api.example/api/do_userpage.php?Action=getDataItem&username=" + Uri.encode(user.Username);
		userApi += "&type=";
		userApi += "stature";
		TickRequest request = new TickRequest(userApi, new BaseApiRequest.Callback() {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, final BaseApiRequest.Result result) {
				try {
					// The result's data is a TickRequest.TickResult carrying the value string and
					// its tick.
					TickRequest.TickResult userlogin = (TickRequest.TickResult) result.getData();
					String value = userlogin.value;
					HealthRecord weight = helper.getTijianItemByDay(CheckupDataAccess.getCurrentDate(), "stature");
					// the locally stored value wins unless the server's is newer
					if (!TextUtils.isEmpty(weight.getValue_multilang(AddDetailInfoActivity.this))
							&& Long.parseLong(weight.getTick()) >= Long.parseLong(userlogin.tick)) {
						value = weight.getValue_multilang(AddDetailInfoActivity.this);
					}
					// Only the integer part is kept: "172.5" becomes "172".
					int i = value.indexOf(".");
					if (i > 0){
						value = value.substring(0, i);
					}
					int valueInt = Integer.parseInt(value);
					mHeight = valueInt;
					if (BloodApp.getInstance().isUSUnit()){
						value_height.setText(mHeight+"in");
					}else{
						value_height.setText(mHeight+"cm");
					}
				} catch (Exception e) {
					// Cast, tick-parse or number-parse errors end here, leaving mHeight and the
					// label as initHeightUI set them.
					e.printStackTrace();
				}
			}
			
			// Failed requests are ignored, so the local or default height stays.
			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {}
		});
		// The answer arrives asynchronously, so a late response can overwrite a height the user
		// has already picked.
		getScheduler().sendOperation(request);
	}
	
	/**
	 * Weight counterpart of getUserHeightFromServer, using type "weight" and lb/kg labels.
	 */
	private void getUserWeightFromServer() {
		UserInfo user = BloodApp.getInstance().getCCUser();
		if (TextUtils.isEmpty(user.Username)) {
			return;
		}
		String userApi = "http://www.health-api.example/api/do_userpage.php?Action=getDataItem&username=" + Uri.encode(user.Username);
		userApi += "&type=";
		userApi += "weight";
		TickRequest request = new TickRequest(userApi, new BaseApiRequest.Callback() {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, final BaseApiRequest.Result result) {
				try {
					TickRequest.TickResult userlogin = (TickRequest.TickResult) result.getData();
					String value = userlogin.value;
					HealthRecord weight = helper.getTijianItemByDay(CheckupDataAccess.getCurrentDate(), "weight");
					// the locally stored value wins unless the server's is newer
					if (!TextUtils.isEmpty(weight.getValue_multilang(AddDetailInfoActivity.this))
							&& Long.parseLong(weight.getTick()) >= Long.parseLong(userlogin.tick)) {
						value = weight.getValue_multilang(AddDetailInfoActivity.this);
					}
					int i = value.indexOf(".");
					if (i > 0){
						value = value.substring(0, i);
					}
					int valueInt = Integer.parseInt(value);
					mWeight = valueInt;
					if (BloodApp.getInstance().isUSUnit()){
						value_weight.setText(mWeight+"lb");
					}else{
						value_weight.setText(mWeight+"kg");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {}
		});
		getScheduler().sendOperation(request);
	}
	
	/**
	 * Height in the local unit, shared by the loaders, the picker and save; 0 until initHeightUI
	 * runs.
	 */
	public int mHeight = 0;
	private void initHeightUI(){
		// The default comes from 170 through getHeightUnitForLocal and stays unless today's record
		// holds a value.
		mHeight = HealthRecord.getHeightUnitForLocal(170);
		HealthRecord height = helper.getTijianItemByDay(CheckupDataAccess.getCurrentDate(), "stature");
		if (!TextUtils.isEmpty(height.getValue_multilang(this))){
			String value = height.getValue_multilang(this); 
			int i = value.indexOf(".");
			if (i > 0){
				value = value.substring(0, i);
			}
			int valueInt = Integer.parseInt(value);
			mHeight = valueInt;
		}
		if (BloodApp.getInstance().isUSUnit()){
			value_height.setText(mHeight+"in");
		}else{
			value_height.setText(mHeight+"cm");
		}
		// Local or default value is shown first; the server fetch may replace it later.
		getUserHeightFromServer();
	};
	
	public int mWeight = 0;
	private void initWeightUI(){
		// The default comes from 65 through getWeightUnitForLocal and stays unless today's record
		// holds a value.
		mWeight = HealthRecord.getWeightUnitForLocal(65);
		HealthRecord weight = helper.getTijianItemByDay(CheckupDataAccess.getCurrentDate(), "weight");
		if (!TextUtils.isEmpty(weight.getValue_multilang(this))){
			String value = weight.getValue_multilang(this); 
			int i = value.indexOf(".");
			if (i > 0){
				value = value.substring(0, i);
			}
			int valueInt = Integer.parseInt(value);
			mWeight = valueInt;
		}
		if (BloodApp.getInstance().isUSUnit()){
			value_weight.setText(mWeight+"lb");
		}else{
			value_weight.setText(mWeight+"kg");
		}
		getUserWeightFromServer();
	};
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(R.string.add_detail_info);
		// Must run here, because the onResume that follows calls initUserInfo, which reads records
		// through helper.
		helper = CheckupDataAccess.getInstance(this);
		
		findViewById(R.id.modifypassword_button_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Height and weight are stored locally with their unit suffix and the extra
				// "type:hand;" before the network call, so they stay saved even if the age/sex
				// request fails.
				CheckupDataAccess.writeDataWithExtra(AddDetailInfoActivity.this, "stature", mHeight+HealthRecord.getUnit(AddDetailInfoActivity.this,"stature"), "type:hand;");
				CheckupDataAccess.writeDataWithExtra(AddDetailInfoActivity.this, "weight", mWeight+HealthRecord.getUnit(AddDetailInfoActivity.this,"weight"), "type:hand;");
				// On failure, a null exception shows the generic network error; otherwise the
				// exception text is shown.
				ToastErrorListener action = new ToastErrorListener(AddDetailInfoActivity.this) {
					@Override
					public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
						if (ex == null) {
							Toast.makeText(AddDetailInfoActivity.this, getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AddDetailInfoActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
						UserInfo user = BloodApp.getInstance().getCCUser();
						// The cached user takes the new sex and age only after the server accepts
						// them; sex is mapped back from the label text.
						user.Sex = getString(R.string.male).equals(value_gendor.getText().toString()) ? "male" : "female";
						user.Age = Integer.parseInt(value_age.getText().toString());
						BloodApp.getInstance().setCCUser(user);
						Toast.makeText(AddDetailInfoActivity.this, getString(R.string.personal_detail_info_update), Toast.LENGTH_SHORT).show();
					}
			
				};
				UserInfo user = BloodApp.getInstance().getCCUser();
				String sex = getString(R.string.male).equals(value_gendor.getText().toString()) ? "male" : "female";
				String age = value_age.getText().toString();
				// The age label text is sent as is, so it can be empty if no age was ever set.
				AgeSexRequest age2 = new AgeSexRequest(user.Username, user.Password, age, sex, action);
				RequestManager netManager = new RequestManager(AddDetailInfoActivity.this);
				// The request runs as a blocking operation with the syncing message shown.
				netManager.sendBlockOperation(AddDetailInfoActivity.this, age2, getString(R.string.syncing_info));
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes all fields each time the screen returns to the front, including after the
		// nickname or photo screens.
		initUserInfo();
	}
}
