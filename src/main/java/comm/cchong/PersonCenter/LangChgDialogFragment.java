/*
 * Shows a full-width bottom dialog with three language choices. Tapping one updates the resources'
 * locale and saves a "lang" preference. It then dismisses the dialog, finishes the host activity,
 * and relaunches the app's launch activity so the screens are rebuilt in the new language.
 */
package comm.cchong.PersonCenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import java.util.Locale;

public class LangChgDialogFragment extends android.support.v4.app.DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the dialog title bar and applies the app's fixed dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Anchors the window to the bottom, sliding in, at full width and content height.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        View v = inflater.inflate(getLayout(), container);
        setCustomStyle(v);

        // Routes taps to share(), the single @ClickResponder method listed for the three language
        // view ids.
        ClickUtils.bindClicks(v, LangChgDialogFragment.this);

        return v;
    }

    public int getLayout() {
        return R.layout.dialog_lang_change_choice;
    }

    public void setCustomStyle(View parent) {
    }

    @ClickResponder(idStr = {"dialog_lang_en", "dialog_lang_cn", "dialog_lang_hk"})
    public void share(View v) {
        try {

            // Branches on the tapped view's id; an id matching none of the three changes nothing,
            // but the dialog is still closed and the app relaunched.
            if (v.getId() == R.id.dialog_lang_en) {
                change2en();
            } else if (v.getId() == R.id.dialog_lang_cn) {
                change2zh_cn();
            } else if (v.getId() == R.id.dialog_lang_hk) {
                change2zh_hk();
            }

            // The order is dismiss, finish the host, then relaunch; getActivity() still works
            // after finish() because the fragment is not detached immediately.
            dismiss();

            getActivity().finish();

            // If getLaunchIntentForPackage returns null, addFlags throws, and the catch below
            // drops the exception, so the app is not relaunched.
            Intent intent = getActivity().getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } catch (Exception e) {

        }
    }

    /**
     * Each change method follows the same two steps: it changes the locale of the resources' live
     * configuration, then saves a code in the resource-qualifier style ("zh-rCN", "zh-rHK" or
     * "en") under the "lang" key.
     */
    private void change2zh_cn() {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = Locale.SIMPLIFIED_CHINESE;
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        PreferenceUtils.set(getActivity(), "lang", "zh-rCN");
    }

    private void change2zh_hk() {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = Locale.TRADITIONAL_CHINESE;
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        PreferenceUtils.set(getActivity(), "lang", "zh-rHK");
    }

    private void change2en() {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = Locale.ENGLISH;
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        PreferenceUtils.set(getActivity(), "lang", "en");
    }

    private void change2key(String key) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = new Locale(key, "");
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        PreferenceUtils.set(getActivity(), "lang", key);
    }
}
