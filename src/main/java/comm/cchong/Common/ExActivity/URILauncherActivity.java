/*
 * Handles an incoming link by finishing at once and then matching the data URI against patterns in
 * a fixed order: clinic problems, problem ids, then article ids. Each of those matches does
 * nothing, apart from a log for problem ids. Otherwise, a URI containing "pedometer" has its union
 * id cut out and sent to the pedometer friends API, and PedometerInviteCallback receives the
 * PedometerFriendsResponse. Any exception during matching opens MainActivity instead.
 */
package comm.cchong.Common.ExActivity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition.PedometerFriendsResponse;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.MainActivity;

import app.media.upload.RequestManager;
import app.network.request.GenericRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URILauncherActivity extends CCSupportActivity {
	private void getAccountInfoFromServer(String UnionId) {
		// The union id is appended to the query string exactly as it was cut from the URI, without
		// encoding.
		GenericRequest operation = new GenericRequest("/api/pedometer/friends/?union_id="+UnionId,
				PedometerFriendsResponse.class,
				new PedometerInviteCallback(this));
		RequestManager dataPoster = new RequestManager(URILauncherActivity.this);
		dataPoster.sendOperation(operation);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		processUri(getIntent().getData());
	}
	
	 protected void processUri(Uri data) {
		 // The call comes first so this activity never shows its own screen. finish only schedules
		 // the close, so the matching and the request below still run.
		 finish();
		 try {
			 String uriStr = data.toString();
			 
			 Pattern pattern = Pattern.compile("/clinics/(\\d+)/problems");
		    	Matcher matcher = pattern.matcher(uriStr);
		    	if (matcher.find()) {
		    		// clinic problem links are ignored
		    	} else {
		    		//是否为问题id
		    		pattern = Pattern.compile("/problem/(\\d+)");
			    	matcher = pattern.matcher(uriStr);
			    	if (matcher.find()) {
			    		Log.e("URI", "problem id: " + matcher.group(1));
			    		// problem links are ignored: this version has no problem detail screen
			    		// (it would get group(1), e.g. "123" of ".../problem/123", under "f1").
			    	} else {
			    		//是否为文章id
			    		pattern = Pattern.compile("/articles/(\\d+)");
				    	matcher = pattern.matcher(uriStr);
				    	if (matcher.find()) {
				    		// article links are ignored
				    	} else {
				    		//step的邀请链接
				    		if(uriStr.contains("pedometer")){
				    			Log.e("URI", "pedometer competition success");
				    			String []tmpLocation = uriStr.split("union_id=");
				    			String UnionIduNDECODE = tmpLocation[1];
				    			String uid = UnionIduNDECODE.split("&token")[0];
				    			getAccountInfoFromServer(uid);
				    		}
				    		
				    	}
			    	}
		    	}
		 
			
		} catch (Exception e) {
			// This also covers a null data URI, since calling toString on it throws.
			e.printStackTrace();
			NV.startActivity(URILauncherActivity.this, MainActivity.class);
		}
	}
}
