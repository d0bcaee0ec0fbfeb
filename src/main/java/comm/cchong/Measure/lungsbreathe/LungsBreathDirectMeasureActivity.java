/*
 * Shows the breath measuring fragment on a screen of its own and closes that screen once a
 * measurement is reported. onContinueCreate finds the LungsBreatheFragment declared in the layout.
 * It gives the fragment a listener whose three-argument syncResult calls finish(), and turns off
 * the fragment's result screen. It then shows a dialog asking for RECORD_AUDIO when
 * PermissionHelper reports that the permission is still needed, and hands the system's answer back
 * to PermissionHelper.
 */
package comm.cchong.Measure.lungsbreathe;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.MainPage.RequestPermissionDialogFragment;

import app.ads.ScoreSyncListener;

import app.coin.PermissionHelper;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_hand_input_lungsbreath)
public class LungsBreathDirectMeasureActivity extends CCSupportNetworkActivity {
    public LungsBreatheFragment fragment;
    public String mPermissionDialogId = "permission";

    /**
     * Returns early when the permission is not needed; the tag lookup keeps a second dialog from
     * being stacked on one with the same tag that is already shown.
     */
    private void showPermissionDialog() {
        if (!PermissionHelper.isNeedRequestPermission(this, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }

        if (getFragmentManager().findFragmentByTag(mPermissionDialogId) == null) {
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add("录音");

            ArrayList<String> permissionDesc = new ArrayList<>();
            permissionDesc.add("需要通过录音去进行声音分析得出肺活量");

            RequestPermissionDialogFragment fragment = new RequestPermissionDialogFragment()
                    .setCanCancel(false)
                    .setActivity(this)
                    .setPermissionTopInfo("肺活量测量的正常使用，需要开启以下授权：")
                    .setPermissionList(permissionList, permissionDesc)
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any button other than index 0 starts the system request with code
                            // 100; index 0 makes no request here.
                            if (which != 0) {
                                PermissionHelper.requestPermission(LungsBreathDirectMeasureActivity.this,
                                        new String[]{Manifest.permission.RECORD_AUDIO},
                                        100);
                            }
                        }
                    });
            showDialog(fragment, mPermissionDialogId);
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes only the request code and the grant array to PermissionHelper; the permission
        // names are not used.
        PermissionHelper.procRequestPermissionsResult(LungsBreathDirectMeasureActivity.this, requestCode, grantResults);
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_measure_lungsbreath_title));

        fragment = (LungsBreatheFragment) (getSupportFragmentManager().findFragmentById(R.id.fragment));
        fragment.setCb(new ScoreSyncListener() {
            @Override
            public void syncResult(int code, int score, String more) {
                finish();
            }

            @Override
            public void addScore(int score) {

            }

            @Override
            public void syncResult(int typeid, int ret, int rec, int record, float score, String desc) {

            }
        });
        // With the flag false the fragment stores the value and calls the listener, then returns
        // before starting the result screen, so finish() in the listener is what ends this screen.
        fragment.setMbShowResult(false);
        showPermissionDialog();
    }

}
