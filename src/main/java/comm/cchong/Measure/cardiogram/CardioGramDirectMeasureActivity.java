/*
 * Hosts a CardioGramFragment declared in the layout and asks for camera access before measuring.
 * On create it sets the title, looks up the fragment and, if PermissionHelper says the camera
 * permission still needs requesting, shows a non-cancellable explanation dialog. Pressing its
 * confirming button starts the system permission request with code 100, and the result is handed
 * back to PermissionHelper.
 */
package comm.cchong.Measure.cardiogram;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fennonex.cardioface.CardioGramFragment;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.MainPage.RequestPermissionDialogFragment;

import app.coin.PermissionHelper;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_hand_input_cardiogram)
public class CardioGramDirectMeasureActivity extends CCSupportNetworkActivity {

    public CardioGramFragment fragment;

    public String mPermissionDialogId = "permission";

    private void showPermissionDialog() {
        // Nothing is shown when the camera permission needs no request.
        if (!PermissionHelper.isNeedRequestPermission(this, new String[]{Manifest.permission.CAMERA})) {
            return;
        }
        // The tag lookup keeps a second dialog from being stacked while one with the same tag is
        // still attached.
        if (getFragmentManager().findFragmentByTag(mPermissionDialogId) == null) {
            ArrayList<String> names = new ArrayList<>();
            // names and purposes are parallel lists, one entry per requested permission.
            names.add("摄像头");

            ArrayList<String> purposes = new ArrayList<>();
            purposes.add("只有打开摄像头才能通过光电测量脉搏波数据");

            RequestPermissionDialogFragment requestPermissionDialogFragment = new RequestPermissionDialogFragment();
            requestPermissionDialogFragment.setCanCancel(false).setActivity(this)
                    .setPermissionTopInfo("手机光电测量的正常使用，需要开启以下授权：")
                    .setPermissionList(names, purposes)
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Button index 0 only closes the dialog; any other index triggers the
                            // request with code 100.
                            if (which != 0)
                                PermissionHelper.requestPermission(CardioGramDirectMeasureActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                        }
                    });
            showDialog(requestPermissionDialogFragment, mPermissionDialogId);
        }
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle("心电图测量");

        fragment = (CardioGramFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        showPermissionDialog();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code and grant results are passed on; the permissions array is not
        // used.
        PermissionHelper.procRequestPermissionsResult(this, requestCode, grantResults);
    }

}
