/*
 * Configures the BloodApp base for this build: fixed answers for the two flag methods, app id 0,
 * push credentials, and startup context registration.
 */
package comm.cchong.BloodAssistant;

import comm.cchong.BloodApp.BloodApp;

import app.account.AppCredentials;
import app.util.core.AppContext;

public class BloodDoctorApp extends BloodApp {
	
    @Override
    public boolean isTelecomVip() {
    	return false;
    }

    @Override
    public boolean showUnicomVip(){
        return true;
    }
	
	@Override
    public void onCreate() {
        super.onCreate();
        // Registers the application context once base startup finishes, then turns DEBUG off.
        AppContext.setContext(this.getApplicationContext());
        DEBUG = false;
	}

	@Override
	public int appId() {
		return 0;
	}

	@Override
	public AppCredentials getMiPushConf() {
		return new AppCredentials("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
	}

}
