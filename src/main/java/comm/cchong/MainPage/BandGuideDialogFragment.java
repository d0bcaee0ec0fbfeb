package comm.cchong.MainPage;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BloodAssistant.R;

/**
 * Tells that the band functions need the band companion app. Button 0 downloads it, button 1
 * closes the dialog.
 */
public class BandGuideDialogFragment extends DialogFragment {
    public Activity mActivity = null;
    public boolean mHasLostShow = false;

    public DialogInterface.OnClickListener onButtonClickListener;

    @Override
    public void dismiss() {
        super.dismiss();
        mHasLostShow = false;
    }

    public boolean hasLostShow() {
        return mHasLostShow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_band_guide, container);

        // 下载
        rootView.findViewById(R.id.dialog_alert_textview_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onButtonClickListener != null)
                    onButtonClickListener.onClick(getDialog(), 0);
            }
        });

        // 取消
        rootView.findViewById(R.id.dialog_alert_textview_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onButtonClickListener != null)
                    onButtonClickListener.onClick(getDialog(), 1);
            }
        });

        return rootView;
    }

    public BandGuideDialogFragment setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public BandGuideDialogFragment setCanCancel(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    public BandGuideDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        onButtonClickListener = listener;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
            mHasLostShow = false;
        } catch (Exception e) {
            e.printStackTrace();
            mHasLostShow = true;
        }
    }
}
