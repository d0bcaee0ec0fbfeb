/*
 * Hosts the microphone breath-rate fragment declared in the layout and makes sure the app may
 * record audio. onContinueCreate sets the title, finds the fragment and sets it before the
 * permission prompt runs. The prompt is a dialog that cannot be cancelled and explains why
 * recording is needed. Only a button other than the first asks the system, and the system's answer
 * is handed to PermissionHelper.
 */
package comm.cchong.Measure.breatheRate;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.MainPage.RequestPermissionDialogFragment;

import app.coin.PermissionHelper;

import java.util.ArrayList;

// 呼吸频率（麦克风）直接测量：测完保存后关闭
@ContentView(id = R.layout.activity_hand_input_breathrate2)
public class BreathRateDirectMeasureActivity2 extends CCSupportNetworkActivity {
    /**
     * Set in onContinueCreate from the layout's R.id.fragment, which holds a BreathRateSoundFragment.
     */
    public BreathRateSoundFragment fragment;
    /**
     * Tag of the permission dialog; the lookup by this tag keeps repeated calls from opening a
     * second dialog.
     */
    public String mPermissionDialogId = "permission";

    private void showPermissionDialog() {
        // When PermissionHelper reports that no request is needed, no dialog is shown.
        if (!PermissionHelper.isNeedRequestPermission(this, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }

        if (getFragmentManager().findFragmentByTag(mPermissionDialogId) == null) {
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add("录音");

            ArrayList<String> permissionDesc = new ArrayList<>();
            permissionDesc.add("需要通过录音去进行声音分析得出呼吸频率");

            // This local shadows the field of the same name; here it is the dialog, not the
            // measuring fragment.
            RequestPermissionDialogFragment fragment = new RequestPermissionDialogFragment()
                    .setCanCancel(false)
                    .setActivity(this)
                    .setPermissionTopInfo("呼吸频率测量的正常使用，需要开启以下授权：")
                    .setPermissionList(permissionList, permissionDesc)
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Button 0 closes without asking; any other button asks for
                            // RECORD_AUDIO, and the answer returns through
                            // onRequestPermissionsResult with request code 100.
                            if (which != 0) {
                                PermissionHelper.requestPermission(BreathRateDirectMeasureActivity2.this,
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
        // Only the request code and the grant results are passed on; the permission names are not.
        PermissionHelper.procRequestPermissionsResult(BreathRateDirectMeasureActivity2.this, requestCode, grantResults);
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_measure_breathrate_title));

        // The cast assumes the layout's R.id.fragment holds this type; if it is missing, the
        // result is null and the next call throws.
        fragment = (BreathRateSoundFragment) (getSupportFragmentManager().findFragmentById(R.id.fragment));
        // The fragment stores the "breathRate" row itself; with false it closes this activity
        // instead of opening BreathRateResultActivity.
        fragment.setMbShowResult(false);
        // The prompt is shown last, after the fragment is configured.
        showPermissionDialog();
    }

}
