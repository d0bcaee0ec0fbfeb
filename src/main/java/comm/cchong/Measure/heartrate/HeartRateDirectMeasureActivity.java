/*
 * Runs a single camera heart-rate measurement in the HeartRateFragment declared in the layout,
 * stores the synced result and closes. The "restHR" boolean extra selects the record key,
 * "heartRateRest" or "heartRate". Both keys are tagged "type:mobile;". On creation it shows a
 * non-cancelable dialog asking for the camera permission if that permission is still needed. The
 * system's permission answer is passed on to PermissionHelper.
 */
package comm.cchong.Measure.heartrate;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.fennonex.cardioface.HeartRateFragment;

import app.storage.CheckupDataAccess;
import app.common.helper.VendorChecker;
import app.coin.PermissionHelper;
import app.ads.ScoreSyncListener;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.MainPage.RequestPermissionDialogFragment;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_hand_input_heartrate)
public class HeartRateDirectMeasureActivity extends CCSupportNetworkActivity {
    /**
     * Taken from the layout by id in onContinueCreate and assumed to be present there, since setCb
     * is called on it directly.
     */
    public HeartRateFragment fragment;
    public String mPermissionDialogId = "permission";

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.cc_measure_heartrate_title));

        fragment = (HeartRateFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setCb(new ScoreSyncListener() {
            @Override
            public void addScore(int score) {

            }

            @Override
            public void syncResult(int score, int syncCoin, String msg) {
                // The extra defaults to false, so a launch without "restHR" stores an ordinary
                // heart-rate reading.
                if(HeartRateDirectMeasureActivity.this.getIntent().getBooleanExtra("restHR", false)) {
                    CheckupDataAccess.writeDataWithExtra(HeartRateDirectMeasureActivity.this, "heartRateRest", msg, "type:mobile;");
                }else {
                    CheckupDataAccess.writeDataWithExtra(HeartRateDirectMeasureActivity.this, "heartRate", msg, "type:mobile;");
                }
                Toast.makeText(HeartRateDirectMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                // The activity closes after the first synced result, so each launch records at
                // most one measurement.
                HeartRateDirectMeasureActivity.this.finish();
            }

            @Override
            public void syncResult(int score, int syncCoin, int duration, int ExerciseDuration, float overCount, String msg) {

            }
        });
        // The tabbed HeartRateMeasureActivity passes true here; this screen passes false and
        // closes on sync instead.
        fragment.setMbShowResult(false);
        fragment.setShowAD(BloodApp.getInstance().getMeasureADFlg(), VendorChecker.isShowAdclose(this));

        showPermissionDialog();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {//Called back after user finish request
        // Request code 100, used by showPermissionDialog, comes back here and is handled by
        // PermissionHelper.
        PermissionHelper.procRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Returns early when the camera permission is no longer needed. The tag lookup keeps a second
     * dialog from being added while one is already attached.
     */
    private void showPermissionDialog()
    {
        if (PermissionHelper.isNeedRequestPermission(this, new String[]{Manifest.permission.CAMERA}) == false)
            return;
        if (this.getFragmentManager().findFragmentByTag(mPermissionDialogId) == null) {
            ArrayList<String> groups = new ArrayList<String>();
            groups.add("摄像头");

            ArrayList<String> groupDes = new ArrayList<String>();
            groupDes.add("只有打开摄像头才能通过光电测量脉搏波数据");

            RequestPermissionDialogFragment dialog = new RequestPermissionDialogFragment();
            dialog.setCanCancel(false).setActivity(this).setPermissionTopInfo("手机光电测量的正常使用，需要开启以下授权：")
                    .setPermissionList(groups, groupDes).setOnButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Button index 0 does nothing; any other index starts the system camera
                    // permission request. Because the dialog cannot be cancelled, a button press
                    // is the only way out.
                    if (i != 0) {
                        PermissionHelper.requestPermission(HeartRateDirectMeasureActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                    }
                }
            });
            showDialog(dialog, mPermissionDialogId);
        }
    }
}
