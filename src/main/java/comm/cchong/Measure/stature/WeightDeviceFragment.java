/*
 * Shows a page about the smart scale whose single button opens the task screen. onCreateView
 * inflates the page's own layout, and onViewCreated then wires the button through initView, after
 * that layout exists. A click opens MyTaskActivity from the fragment's activity.
 */
package comm.cchong.Measure.stature;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BloodAssistant.Modules.CoinModule.MyTaskActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.G7Annotation.Navigator.NV;

/**
 * 智能体重计入口：说明和兑换体重计的按钮。
 */
public class WeightDeviceFragment extends CCCheckFragment {
    public View mBuyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The value returned by the base onCreateView is not used; the page's own layout is
        // returned instead.
        return inflater.inflate(R.layout.fragment_measure_weight_devices, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        view.invalidate();
    }

    @Override
    public void initView(View rootView) {
        mBuyView = findViewById(R.id.cc_buy);
        mBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's current activity is the starting context.
                NV.startActivity(getActivity(), MyTaskActivity.class);
            }
        });
    }
}
