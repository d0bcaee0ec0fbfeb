/*
 * Hosts a breath-rate measuring fragment and saves what it returns. Creation sets the title, takes
 * the fragment from the layout and gives it a result listener. It then turns off the fragment's
 * own result display, passes the ad flags and asks for the camera when needed. A result is stored
 * as a breathRate record, confirmed by a toast, and ends the activity.
 */
package comm.cchong.Measure.breatheRate;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.fennonex.cardioface.BreathRateCardioFragment;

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

@ContentView(id = R.layout.activity_hand_input_breathrate)
public class BreathRateDirectMeasureActivity extends CCSupportNetworkActivity{

    /**
     * Taken from the layout by id in onContinueCreate; null until then.
     */
    public BreathRateCardioFragment fragment;
    /**
     * Tag the permission dialog is shown under and looked up by before another is shown.
     */
    public String mPermissionDialogId="permission";

    private void showPermissionDialog()
    {
        // No dialog when the helper reports that the camera needs no request.
        if(!PermissionHelper.isNeedRequestPermission(this, new String[]{Manifest.permission.CAMERA}))
        {
            return;
        }

        // An existing fragment with this tag means the dialog is already up, so none is added.
        if(this.getFragmentManager().findFragmentByTag(mPermissionDialogId) == null)
        {
            // Names and explanations go in two lists, one entry each, in matching order.
            ArrayList<String> listPermissionName = new ArrayList<String>();
            listPermissionName.add("摄像头");



            ArrayList<String> listPermissionInfo = new ArrayList<String>();
            listPermissionInfo.add("只有打开摄像头才能通过光电测量脉搏波数据");

            showDialog(new RequestPermissionDialogFragment().
                    setCanCancel(false).
                    setActivity(this).
                    setPermissionTopInfo("手机光电测量的正常使用，需要开启以下授权：").
                    setPermissionList(listPermissionName,listPermissionInfo).
                    setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Button 0 does nothing; any other button requests the camera with
                            // request code 100, whose answer arrives in
                            // onRequestPermissionsResult.
                            if (which != 0) {
                                PermissionHelper.requestPermission(BreathRateDirectMeasureActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                            }
                        }
                    }), mPermissionDialogId);
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code and grant results are passed on unchanged to the helper.
        PermissionHelper.procRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 继承BaseActivity
     * @param savedInstanceState
     */
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        // Base setup runs first; the lookup below needs the layout holding R.id.fragment.
        super.onContinueCreate(savedInstanceState);

        // ================= Title Bar =================
        setTitle(getResources().getString(R.string.cc_measure_breathrate_title));

        // ================= Measure Fragment =================
        fragment = (BreathRateCardioFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setCb(new ScoreSyncListener() {
            @Override
            public void syncResult(int nStatus, int nScore, int nWarning, int nMental, float fAddTagValue, String strWaveData) {

            }

            // Score additions are ignored on this screen.
            @Override
            public void addScore(int nAddScore) {

            }

            @Override
            public void syncResult(int nStatus, int nScore, String strWaveData) {

                // Only the three-argument result is handled: the wave data is stored as an
                // "breathRate" record tagged "type:mobile;", a toast confirms it, and the activity
                // closes.
                CheckupDataAccess.writeDataWithExtra(BreathRateDirectMeasureActivity.this, "breathRate", strWaveData, "type:mobile;");
                Toast.makeText(BreathRateDirectMeasureActivity.this, BreathRateDirectMeasureActivity.this.getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // The fragment's own result display is off, since this activity stores the result and
        // closes at once.
        fragment.setMbShowResult(false);

        // ---- Settings ----
        fragment.setShowAD(BloodApp.getInstance().getMeasureADFlg(),VendorChecker.isShowAdclose(this));

        // Asked last, once the fragment is ready; skipped when no request is needed.
        showPermissionDialog();
    }

}
