/*
 * Takes a blood pressure reading through the layout's BloodPressureFragment and saves it. The
 * activity gives the fragment a ScoreSyncListener. Its three-argument syncResult stores the value
 * as "bloodPressure" tagged "type:mobile;", shows a toast and closes the screen. After setup it
 * asks for camera permission through a dialog that cannot be cancelled, if the permission still
 * needs requesting. The system's answer is handed on to PermissionHelper.
 */
package comm.cchong.Measure.bloodpressure;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.fennonex.cardioface.BloodPressureFragment;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.MainPage.RequestPermissionDialogFragment;

import app.ads.ScoreSyncListener;

import app.storage.CheckupDataAccess;
import app.common.helper.VendorChecker;
import app.coin.PermissionHelper;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_hand_input_bloodpressure)
public class BloodPressureDirectMeasureActivity extends CCSupportNetworkActivity {

    public BloodPressureFragment fragment;

    /**
     * Tag for the permission dialog. It is checked before showing, so a dialog that is already
     * present is not stacked again.
     */
    public String mPermissionDialogId = "permission";

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {

        super.onContinueCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.cc_measure_bloodpress_title));

        // The fragment is declared in the layout, so it is found by id rather than added here. The
        // cast requires that the layout's fragment is a BloodPressureFragment.
        fragment = (BloodPressureFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setCb(new ScoreSyncListener() {
            @Override
            public void addScore(int i) {

            }

            @Override
            public void syncResult(int i, int i1, int i2, int i3, float v, String s) {

            }

            // Stores the value string as is and closes the activity, so each visit records at most
            // one reading through this path.
            @Override
            public void syncResult(int intId, int intSvrId, String value) {

                CheckupDataAccess.writeDataWithExtra(BloodPressureDirectMeasureActivity.this, "bloodPressure", value, "type:mobile;");
                Toast.makeText(BloodPressureDirectMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                finish();

            }
        });
        // Turns off the fragment's own result display, because this activity saves the value and
        // closes instead.
        fragment.setShowResult(false);
        // Ad display is controlled by the app-wide measure flag and by the vendor check for the
        // close option.
        fragment.setShowAD(BloodApp.getInstance().getMeasureADFlg(), VendorChecker.isShowAdclose(this));

        // Called after the fragment is set up, so measuring and the permission prompt are prepared
        // in the same pass.
        showPermissionDialog();
    }

    private void showPermissionDialog() {
        // Returns early when the camera permission needs no request, so no dialog is shown.
        if (!PermissionHelper.isNeedRequestPermission(this, new String[]{Manifest.permission.CAMERA})) return;

        if (getFragmentManager().findFragmentByTag(mPermissionDialogId) == null) {
            ArrayList<String> permissionName = new ArrayList<String>();
            permissionName.add("摄像头");

            ArrayList<String> permissionFunction = new ArrayList<String>();
            permissionFunction.add("只有打开摄像头才能通过光电测量脉搏数据");

            // The name list and function list are matched by index, one entry each for the camera.
            showDialog(new RequestPermissionDialogFragment()
                            .setCanCancel(false)
                            .setActivity(BloodPressureDirectMeasureActivity.this)
                            .setPermissionTopInfo("手机光电测量的正常使用，需要开启以下授权：")
                            .setPermissionList(permissionName, permissionFunction)
                            .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {

                                    } else {
                                        // Asks the system for the camera permission with request
                                        // code 100. The answer arrives in
                                        // onRequestPermissionsResult below.
                                        PermissionHelper.requestPermission(BloodPressureDirectMeasureActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                                    }
                                }
                            })
                    , mPermissionDialogId);
        }

    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Passes on the request code and grant results. The permissions array is not passed along.
        PermissionHelper.procRequestPermissionsResult(BloodPressureDirectMeasureActivity.this, requestCode, grantResults);
    }

}
