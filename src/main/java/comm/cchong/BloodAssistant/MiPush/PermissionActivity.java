/*
 * Short-lived, windowless step that asks the user for the permissions passed in the "permissions"
 * extra and restarts push setup if any were granted. It finishes at once when nothing needs
 * asking.
 */
package comm.cchong.BloodAssistant.MiPush;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import comm.cchong.BloodApp.BloodApp;

public class PermissionActivity extends Activity {

    public static final int PERMISSION_REQUEST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean requested = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = getIntent().getStringArrayExtra("permissions");
            // A single missing permission is enough to request the whole array, so already granted
            // ones are included too.
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, PERMISSION_REQUEST);
                    requested = true;
                    break;
                }
            }
        }
        if (!requested) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            boolean isAccept = false;
            // One grant is enough to re-initialise push; an empty result array, as after a
            // cancelled dialog, counts as refused.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    isAccept = true;
                }
            }
            if (isAccept) {
                BloodApp.reInitPush(this);
            }
            finish();
        }
    }
}
