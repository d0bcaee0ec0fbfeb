/*
 * Shows a full-width bottom dialog guiding the user to follow an official account in WeChat. Its
 * button copies a fixed account name to the clipboard, launches WeChat's launcher activity, and
 * shows a toast explaining where to paste the name.
 */
package comm.cchong.PersonCenter;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Utils.ClickUtils;

public class AddWeChatFragment extends DialogFragment {

    public View mRoot = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the dialog title bar and applies the app's fixed dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Anchors the window to the bottom, sliding in, at full width and content height;
        // getDialog() is only non-null when the fragment is shown as a dialog.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // getLayout and setCustomStyle are hooks that a subclass can override to change the layout
        // or adjust it after inflation.
        View v = inflater.inflate(getLayout(), container);
        setCustomStyle(v);

        // Routes clicks to this fragment's @ClickResponder methods, matched by view id name, such
        // as btn_go below.
        ClickUtils.bindClicks(v, AddWeChatFragment.this);

        mRoot = v;

        return v;
    }

    public int getLayout() {
        return R.layout.view_wechat_add_guide;
    }

    public void setCustomStyle(View parent) {
    }

    @ClickResponder(idStr = "btn_go")
    public void set(View v) {
        // Any exception, for example when WeChat is not installed, is swallowed; the clipboard has
        // already been set by then, but the toast is skipped.
        try {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
            cmb.setText("example_official");

            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            // Request code 0 is not handled anywhere in this class.
            startActivityForResult(intent, 0);
            Toast.makeText(getActivity(), "名字已复制，添加朋友->公众号 后, 粘贴搜索后关注", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {

        }
    }

    private void closeDlg() {
    }
}
