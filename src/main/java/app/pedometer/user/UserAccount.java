/*
 * Holds the signed-in account as a process-wide singleton backed by preferences. The constructor
 * loads the login flag, id, nickname and portrait from preferences, or uses the built-in field
 * values when the app's DEBUG flag is set. The setters, login and logout update the in-memory copy
 * and write it back. login also requests step history for this id when fewer than two step records
 * exist locally.
 */
package app.pedometer.user;

import android.content.Context;

import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.network.request.GenericRequest;
import app.pedometer.model.StepCounterManager;
import app.pedometer.model.StepHistory;
import app.util.core.DateUtils;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

public class UserAccount {
    /**
     * Set on the first getUser call; later calls ignore their context argument.
     */
    public static UserAccount sUser;
    public static final String ACCOUNT_ACTIVE  = "WXAccountActive";
    public static final String UNION_ID = "WXUnionId";
    public static final String NICKNAME = "WXNickname";
    public static final String PORTRAIT = "WXPortrait";
    public static final String HISTORY_URL = "http://api.pedometer.example/api/pedometer/hist_data/?union_id=";
    /**
     * Read once per instance; when true, the constructor ignores stored preferences and login is
     * reported as active.
     */
    public boolean on_test = BloodApp.DEBUG;
    public String unionId = "xxxxx";
    public String nickname = "demo_user";
    public String portrait = "http://wx.qlogo.cn/mmopen/sample/0";
    
    public boolean mLogin;
    
    public Context mAppContext;
    public String  mUnionId;
    public String  mNickname;
    public String  mPortrait;
    
    public static UserAccount getUser(Context context) {
        if( sUser == null ) {
            sUser = new UserAccount(context);
        }
        return sUser;
    }
    
    public UserAccount(Context context) {
    	// Only the application context is kept, so the singleton does not hold on to the caller's
    	// activity or service.
    	mAppContext = context.getApplicationContext();
        
    	// Each preference falls back to false or an empty string when absent.
    	mLogin    	= on_test ? true : PreferenceUtils.get(mAppContext, ACCOUNT_ACTIVE, false);
    	mUnionId  	= on_test ? unionId : PreferenceUtils.get(mAppContext, UNION_ID, "");
    	mNickname 	= on_test ? nickname : PreferenceUtils.get(mAppContext, NICKNAME, "");
    	mPortrait 	= on_test ? portrait : PreferenceUtils.get(mAppContext, PORTRAIT, "");
    }

    public String getNickname() {
        return mNickname;
    }

    public String getPortrait() {
        return mPortrait;
    }

    public String getUnionId() {
        return mUnionId;
    }

    public boolean isLogin() {
        return mLogin;
    }

    public void login() {
    	mLogin = true;
    	PreferenceUtils.set(mAppContext, ACCOUNT_ACTIVE, true);
    	// History is requested only when the local record count is below two, so a device that
    	// already has data skips the request; the union id is appended to HISTORY_URL.
    	if(StepCounterManager.sharedInstance().getRecordStepCount() < 2) {
        	GenericRequest bgRequest = new GenericRequest(HISTORY_URL+getUnionId(), 
        			StepHistoryResponse.class, getWebOperationCallback());
        	RequestManager mgr = new RequestManager(mAppContext);
        	mgr.sendOperation(bgRequest);
    	}
    }

	public void logout() {
    	mLogin = false;
    	PreferenceUtils.set(mAppContext, ACCOUNT_ACTIVE, false);
    	
    	// Clearing the identity also writes empty strings to preferences, so a later start loads
    	// empty values.
    	setUnionId("");
    	setPortrait("");
    	setNickname("");
    }
    
    public void setNickname(String nickname) {
		// Each setter updates memory and preferences together, so the next constructed instance
		// reads the same value.
		mNickname    	= nickname;
        PreferenceUtils.set(mAppContext, NICKNAME, nickname);
    }

    public void setPortrait(String portrait) {
    	mPortrait 		= portrait;
        PreferenceUtils.set(mAppContext, PORTRAIT, portrait);
    }

    public void setUnionId(String unionId) {
		mUnionId    	= unionId;
        PreferenceUtils.set(mAppContext, UNION_ID, unionId);
		
    }
    
    private BaseApiRequest.Callback getWebOperationCallback() {
        return new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest operation, Exception exception) {
            	// Failures only print the exception's stack trace.
            	exception.printStackTrace();
            }
        };
    }
    
    private StepHistory transformData(StepHistoryResponse result) {
    	StepHistory history = new StepHistory();
    	int maxStep = 0;
    	for(StepHistoryResponse.DayRecord record : result.result) {
    		StepHistory.DayStep curDay = new StepHistory.DayStep();
    		curDay.setDate(DateUtils.getServerStrYMD(DateUtils.getCalendarFromYMD(record.date)));
    		curDay.setDataLineChart(record.steps);
    		int step = 0;
    		if(record.steps != null && record.steps.size() != 0) {
    			step = record.steps.get(record.steps.size()-1);
    			curDay.setStep(step);
    		} else {
    			curDay.setStep(step);
    		}
    		
    		if(step > maxStep) {
    			maxStep = step;
    		}
    		
    		history.getSteps().add(curDay);
    	}
    	history.setMaxStep(maxStep);
    	history.getRecordStepCount();
		return history;
    }
}
