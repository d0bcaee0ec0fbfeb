/*
 * Fragment with two entry points for a blood pressure device. The buy button opens MyTaskActivity.
 * The start button opens BloodPressureBTFixActivity in measurement mode. The layout is inflated in
 * onCreateView, and onViewCreated then calls initView to look up both buttons and attach their
 * listeners.
 */
package comm.cchong.Measure.bloodpressure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BloodAssistant.Modules.CoinModule.MyTaskActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.G7Annotation.Navigator.NV;

public class BloodPressureDeviceMeasureFragment2 extends CCCheckFragment {
    public View mRootView;

    public View mBuyView;
    public View mStartView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_measure_bloodpressue_devices2, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the layout has been inflated, so the lookups in initView can find the
        // buttons.
        initView(view);
        view.invalidate();
    }

    @Override
    public void initView(View rootView) {
        // Stored before the lookups below.
        mRootView = rootView;

        mBuyView = findViewById(R.id.cc_buy);
        mStartView = findViewById(R.id.cc_start);

        mBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyBP_device();
            }
        });
        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "fixMode" false selects the measurement title, help page and button strings.
                // "goDataList" is passed explicitly as false.
                NV.startActivity(getActivity(),
                        BloodPressureBTFixActivity.class,
                        "fixMode", false,
                        "goDataList", false);
            }
        });

    }

    private void buyBP_device() {

        NV.startActivity(getActivity(), MyTaskActivity.class);

    }
}
