/*
 * Fragment with two buttons: one opens the task screen, and the other starts the band app or
 * guides the user to download it. onCreateView inflates the layout, and onViewCreated then calls
 * initView, which looks up both buttons and wires their clicks. For the start button,
 * AppInstallUtils supplies an intent for the band app. With no intent, a guide dialog that cannot
 * be cancelled is shown, and its first button starts the APK download.
 */
package comm.cchong.Measure.heartrate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BloodAssistant.Modules.CoinModule.MyTaskActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.BandGuideDialogFragment;

import app.common.helper.AppInstallUtils;

/**
 * 手环测量入口：一个按钮去兑换手环，另一个打开手环应用（没有安装时引导下载）。
 */
public class HeartRateMeasureDeviceFragment extends CCCheckFragment {
    /**
     * Holds the view passed to initView.
     */
    public View mRootView;

    public View mBuyView;
    public View mStartView;

    /**
     * Tag under which the band guide dialog is shown.
     */
    public String mBandDialogId = "band";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with a null parent, so layout attributes on the root element are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.fragment_measure_heartrate_devices, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The buttons are wired here, after onCreateView has returned the view, not while it is
        // being created.
        initView(view);
        view.invalidate();
    }

    @Override
    public void initView(View rootView) {
        mRootView = rootView;

        // Both ids must exist in the layout; otherwise the lookup gives null and setting the
        // listener throws.
        mBuyView = findViewById(R.id.cc_buy);
        mStartView = findViewById(R.id.cc_start);

        mBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.startActivity(getActivity(), MyTaskActivity.class);
            }
        });
        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoBandModule();
            }
        });
    }

    private void gotoBandModule() {
        // A click can arrive after the fragment is detached; without an activity there is no
        // context to build the intent or show a dialog.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // A null intent is treated as the band app not being present.
        Intent intent = AppInstallUtils.getBandActiviy(getContext());
        if (intent != null) {
            startActivity(intent);
        } else {
            // Only button 0 acts; any other button does nothing here.
            showDialog(new BandGuideDialogFragment().setCanCancel(false).setActivity(getActivity())
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // first button: download the band app
                            if (which == 0) {
                                AppInstallUtils.downloadApkFileFast(getActivity(), "https://dl.download.example/band.apk");
                            }
                        }
                    }), mBandDialogId);
        }
    }
}
