/*
 * A dialog fragment that lists permission names beside their descriptions under an optional top
 * message, with two buttons that each close the dialog and report 0 (left) or 1 (right) to a
 * listener set by the caller. Callers set it up through chained setters before showing it, because
 * onCreateView reads the lists and top text only when the view is built. The show override records
 * in mHasLostShow whether the framework refused to display the dialog, and dismiss clears it, so a
 * caller can check hasLostShow and try again later.
 */
package comm.cchong.MainPage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennonex.cardioface.R;

import app.ui.adapter.DensityUtils;

import java.util.ArrayList;

public class RequestPermissionDialogFragment extends DialogFragment {
    public Activity mActivity = null;
    /**
     * True only after a call to show threw; a successful show or a dismiss sets it back to false.
     */
    public boolean mHasLostShow = false;

    public DialogInterface.OnClickListener onButtonClickListener;

    public ArrayList<String> mPermissionNameList = new ArrayList<>();
    public ArrayList<String> mPermissionDescList = new ArrayList<>();

    public String mDlgTopInfo = "";

    @Override
    public void dismiss() {
        super.dismiss();
        // Once dismissed there is no failed show left to retry, so the flag is cleared.
        mHasLostShow = false;
    }

    public boolean hasLostShow() {
        return mHasLostShow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has no title bar and uses the app's own dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(comm.cchong.BloodAssistant.R.layout.dialog_request_permission, container);

        // 左边按钮
        TextView btLeft = (TextView) rootView.findViewById(comm.cchong.BloodAssistant.R.id.dialog_alert_textview_left);
        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and the listener receives
                // which = 0 for this left button.
                dismiss();
                if (onButtonClickListener != null)
                    onButtonClickListener.onClick(getDialog(), 0);
            }
        });

        TextView btRight = (TextView) rootView.findViewById(comm.cchong.BloodAssistant.R.id.dialog_alert_textview_right);
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onButtonClickListener != null)
                    onButtonClickListener.onClick(getDialog(), 1);
            }
        });

        LinearLayout lyPermissionListRoot = (LinearLayout) rootView.findViewById(comm.cchong.BloodAssistant.R.id.list_permission);

        // Rows pair names and descriptions by index, and extra entries in the longer list are
        // ignored, e.g. 3 names and 2 descriptions give 2 rows.
        final int itemCount = Math.min(mPermissionNameList.size(), mPermissionDescList.size());
        for (int i = 0; i < itemCount; ++i) {
            // Each row is inflated with no parent and then added to the list container explicitly
            // below.
            View listItem = inflater.inflate(comm.cchong.BloodAssistant.R.layout.cell_request_permission_item, null);
            TextView tvPermName = (TextView) listItem.findViewById(comm.cchong.BloodAssistant.R.id.permission_name);
            TextView tvPermDesc = (TextView) listItem.findViewById(comm.cchong.BloodAssistant.R.id.permission_desc);

            tvPermName.setText(mPermissionNameList.get(i));
            tvPermDesc.setText(mPermissionDescList.get(i));

            lyPermissionListRoot.addView(listItem);
        }

        TextView tvTopInfo = (TextView) rootView.findViewById(comm.cchong.BloodAssistant.R.id.dlg_top_info);
        // With no top info set, the layout's own default text stays.
        if (!TextUtils.isEmpty(mDlgTopInfo))
            tvTopInfo.setText(mDlgTopInfo);

        // 设置上下的边界，预计上下各25%的高度空间
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        // The starting margin above and below the dialog is a quarter of the screen height.
        int space = screenHeight / 4;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.findViewById(comm.cchong.BloodAssistant.R.id.dlg_root_linearLayout).getLayoutParams();
        // Each row after the first takes 10dp off both margins, up to three steps: 1 row gives 0,
        // 3 rows give 2, and 5 or more rows give 3.
        int fix = itemCount > 4 ? 3 : (itemCount > 1) ? (itemCount - 1) : 0;
        int realSpace = space - fix * DensityUtils.dp2px(10.0F);
        lp.topMargin = realSpace;
        lp.bottomMargin = realSpace;

        // The margins are held at 120dp at least, so a short screen or a long list never pushes
        // them below that.
        if (realSpace < DensityUtils.dp2px(120.0F)) {
            lp.topMargin = DensityUtils.dp2px(120.0F);
            lp.bottomMargin = DensityUtils.dp2px(120.0F);
        }

        return rootView;
    }

    public RequestPermissionDialogFragment setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public RequestPermissionDialogFragment setCanCancel(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    public RequestPermissionDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        onButtonClickListener = listener;
        return this;
    }

    /**
     * Both lists are kept by reference and read later, when the view is created.
     */
    public RequestPermissionDialogFragment setPermissionList(ArrayList<String> permName, ArrayList<String> permDesc) {
        mPermissionNameList = permName;
        mPermissionDescList = permDesc;
        return this;
    }

    public RequestPermissionDialogFragment setPermissionTopInfo(String topInfo) {
        mDlgTopInfo = topInfo;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from the framework's show is caught and logged rather than thrown, and the
        // flag records the failure so the caller can show the dialog again later.
        try {
            super.show(manager, tag);
            mHasLostShow = false;
        } catch (Exception e) {
            e.printStackTrace();
            mHasLostShow = true;
        }
    }
}
