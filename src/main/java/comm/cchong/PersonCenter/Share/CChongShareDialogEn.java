/*
 * Shows an English-language share sheet that lists the device's send targets in a grid of up to 30
 * slots and sends an explicit text share intent to the one tapped. The caller supplies the texts
 * through setDauInfo and the candidate activities through setResolveData, which puts a fixed set
 * of package prefixes first. onCreate sizes the view arrays, and onCreateView fills each slot and
 * hides unused rows. A tap may copy the text and show a guide toast, or rewrite the text for some
 * packages, before launching; takeCoin follows a successful launch. getkeyLenth offers the same
 * ordering as a capped static list.
 */
package comm.cchong.PersonCenter.Share;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Utility.SNSUtils.SNSSimpleDialogFragment;
import comm.cchong.G7Annotation.Utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class CChongShareDialogEn extends SNSSimpleDialogFragment {
    public String mTitle = "";
    public String mSubject = "";
    public String mContent = "";
    /**
     * Only setResolveData fills this list, and its order decides which slot each app lands in.
     */
    public ArrayList<ResolveInfo> mActivityList = new ArrayList<>();
    public TextView[] mNames = null;
    public View[] mLyViews = null;
    public ImageView[] mIcons;

    /**
     * The three id tables are indexed together, with slot i using entry i of each, so they must
     * keep the same length and order. They hold 30 entries: five per row across six rows.
     */
    public static final int[] sLayoutIds = {R.id.dialog_dau_share_1, R.id.dialog_dau_share_2, R.id.dialog_dau_share_3,
            R.id.dialog_dau_share_4, R.id.dialog_dau_share_5,R.id.dialog_dau_share_21,R.id.dialog_dau_share_22,
            R.id.dialog_dau_share_23,R.id.dialog_dau_share_24,R.id.dialog_dau_share_25,R.id.dialog_dau_share_31,
            R.id.dialog_dau_share_32,R.id.dialog_dau_share_33,R.id.dialog_dau_share_34,R.id.dialog_dau_share_35,
            R.id.dialog_dau_share_41,R.id.dialog_dau_share_42,R.id.dialog_dau_share_43,R.id.dialog_dau_share_44,
            R.id.dialog_dau_share_45,R.id.dialog_dau_share_51,R.id.dialog_dau_share_52,R.id.dialog_dau_share_53,
            R.id.dialog_dau_share_54,R.id.dialog_dau_share_55,R.id.dialog_dau_share_61,R.id.dialog_dau_share_62,
            R.id.dialog_dau_share_63,R.id.dialog_dau_share_64,R.id.dialog_dau_share_65};
    public static final int[] sNameIds = {R.id.dialog_dau_share_name_1, R.id.dialog_dau_share_name_2, R.id.dialog_dau_share_name_3,
            R.id.dialog_dau_share_name_4, R.id.dialog_dau_share_name_5,R.id.dialog_dau_share_name_21,
            R.id.dialog_dau_share_name_22,R.id.dialog_dau_share_name_23,R.id.dialog_dau_share_name_24,
            R.id.dialog_dau_share_name_25,R.id.dialog_dau_share_name_31,R.id.dialog_dau_share_name_32,
            R.id.dialog_dau_share_name_33,R.id.dialog_dau_share_name_34,R.id.dialog_dau_share_name_35,
            R.id.dialog_dau_share_name_41,R.id.dialog_dau_share_name_42,R.id.dialog_dau_share_name_43,
            R.id.dialog_dau_share_name_44,R.id.dialog_dau_share_name_45,R.id.dialog_dau_share_name_51,
            R.id.dialog_dau_share_name_52,R.id.dialog_dau_share_name_53,R.id.dialog_dau_share_name_54,
            R.id.dialog_dau_share_name_55,R.id.dialog_dau_share_name_61,R.id.dialog_dau_share_name_62,
            R.id.dialog_dau_share_name_63,R.id.dialog_dau_share_name_64,R.id.dialog_dau_share_name_65};
    public static final int[] sIconIds =
            {R.id.dialog_dau_share_img_1, R.id.dialog_dau_share_img_2, R.id.dialog_dau_share_img_3,
                    R.id.dialog_dau_share_img_4, R.id.dialog_dau_share_img_5, R.id.dialog_dau_share_img_21,
                    R.id.dialog_dau_share_img_22, R.id.dialog_dau_share_img_23,R.id.dialog_dau_share_img_24,
                    R.id.dialog_dau_share_img_25, R.id.dialog_dau_share_img_31, R.id.dialog_dau_share_img_32,
                    R.id.dialog_dau_share_img_33,R.id.dialog_dau_share_img_34,R.id.dialog_dau_share_img_35,
                    R.id.dialog_dau_share_img_41,R.id.dialog_dau_share_img_42,R.id.dialog_dau_share_img_43,
                    R.id.dialog_dau_share_img_44,R.id.dialog_dau_share_img_45,R.id.dialog_dau_share_img_51,
                    R.id.dialog_dau_share_img_52,R.id.dialog_dau_share_img_53,R.id.dialog_dau_share_img_54,
                    R.id.dialog_dau_share_img_55,R.id.dialog_dau_share_img_61,R.id.dialog_dau_share_img_62,
                    R.id.dialog_dau_share_img_63,R.id.dialog_dau_share_img_64,R.id.dialog_dau_share_img_65};

    /**
     * Returns at most length entries. First come those whose package starts with one of the listed
     * prefixes, in input order and one per package name. Then come the rest in input order,
     * skipping packages whose name contains the mms, email or bluetooth markers and any entry
     * already taken. For length 3 and packages [com.android.mms, com.whatsapp, com.whatsapp,
     * com.example], the first pass takes the first whatsapp entry. The second pass skips mms, adds
     * the second whatsapp entry (a different object), then adds com.example.
     */
    public static List<ResolveInfo> getkeyLenth(List<ResolveInfo> list, int length) {
        String[] str = {"com.facebook", "com.pinterest", "jp.naver.line", "com.whatsapp",
                "com.linkedin", "com.twitter", "com.google", "com.tumblr", "com.instagram",
                "com.kakao", "com.vkontakte", "com.tencent", "com.sina"};
        List<ResolveInfo> listLenth = new ArrayList<>();
        int temp = 0;

        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).activityInfo.packageName;

            // This is checked before each item, so a length of zero or less yields an empty list.
            if (listLenth.size() >= length) {
                break;
            }
            // The bound of 13 matches the prefix array's size. The break only runs after an add,
            // so a package already in the list keeps testing the other prefixes, which changes
            // nothing.
            for (int j = 0; j < 13; j++) {
                if (name.startsWith(str[j])) {
                    if (!listContainsStr(listLenth, list.get(i).activityInfo.packageName)) {
                        listLenth.add(list.get(i));
                        break;
                    }
                }

            }
        }
        // temp stays 0, so this pass rescans the whole input.
        for (int i = temp; i < list.size(); i++) {
            if (listLenth.size() >= length) {
                break;
            }
            String name = list.get(i).activityInfo.packageName;
            if (!name.contains("com.android.mms") &&
                    !name.contains("com.android.email") &&
                    !name.contains("com.android.bluetooth")) {
                // contains compares entries with equals. It skips the same ResolveInfo object
                // taken in the first pass, but not a second entry for the same package.
                if (!listLenth.contains(list.get(i))) {
                    listLenth.add(list.get(i));
                }
            }
        }
        return listLenth;
    }

    /**
     * Linear scan that matches on the exact package name.
     */
    public static boolean listContainsStr(List<ResolveInfo> listLenth, String str) {
        for (int i = 0; i < listLenth.size(); i++) {
            if (listLenth.get(i).activityInfo.packageName.equals(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
        // The arrays are sized here so that onCreateView, which runs later in the fragment
        // lifecycle, can fill them slot by slot.
        mNames = new TextView[sNameIds.length];
        mLyViews = new View[sLayoutIds.length];
        mIcons = new ImageView[sIconIds.length];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(getLayout(), container);
        setCustomStyle(view);
        ClickUtils.bindClicks(view, this);
        try {
            TextView title = (TextView) view.findViewById(R.id.dialog_dau_title);
            if (TextUtils.isEmpty(this.mTitle)) {
                title.setText(getString(R.string.share));
            } else {
                title.setText(this.mTitle);
            }
            // The same loaded scale animation is attached to both coin views. Loading it needs
            // mActivity to be non-null, as do the label and icon lookups below. A null there is
            // caught and printed, and the grid stays unfilled.
            View lay_cion_number = view.findViewById(R.id.dialog_add_coin_number);
            View lay_cion_icon = view.findViewById(R.id.dialog_add_coin_icon);
            Animation btnAnim = AnimationUtils.loadAnimation(mActivity, R.anim.scale);
            lay_cion_number.setAnimation(btnAnim);
            lay_cion_icon.setAnimation(btnAnim);
            // Loops over the name table and uses the same index in the layout and icon tables.
            // Slots past the end of mActivityList are made invisible, so they keep their space in
            // the row. Entries beyond the 30th get no slot.
            for (int i = 0; i < sNameIds.length; i++) {
                mLyViews[i] = view.findViewById(sLayoutIds[i]);
                mNames[i] = (TextView) view.findViewById(sNameIds[i]);
                mIcons[i] = (ImageView) view.findViewById(sIconIds[i]);
                if (i < mActivityList.size()) {
                    final ResolveInfo info = mActivityList.get(i);
                    mNames[i].setText(info.activityInfo.applicationInfo.loadLabel(mActivity.getPackageManager()).toString());
                    mIcons[i].setImageDrawable(info.activityInfo.loadIcon(mActivity.getPackageManager()));
                    // info is captured per slot, so each listener launches its own activity.
                    mLyViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (info.activityInfo.packageName.startsWith("com.facebook.katana")) {
                                    showGuide();
                                }
                                if (info.activityInfo.packageName.startsWith("com.sina")
                                        || info.activityInfo.packageName.startsWith("com.weibo")) {
                                    // This replaces one fixed app name with another in the field
                                    // itself, so the rewritten text stays for any later share from
                                    // this dialog.
                                    mContent = mContent.replace("iCareMonitor", "体检宝");
                                }
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                // setClassName makes the intent explicit, so the tapped activity
                                // receives the subject, text and title directly, with no chooser.
                                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
                                intent.putExtra(Intent.EXTRA_TEXT, mContent);
                                intent.putExtra(Intent.EXTRA_TITLE, mTitle);
                                mActivity.startActivity(intent);
                                // Reached only if startActivity did not throw. Any failure in this
                                // handler is swallowed, so no coin call happens, and this handler
                                // never dismisses the dialog.
                                takeCoin();
                            } catch (Exception ignore) {
                            }
                        }
                    });
                } else {
                    mLyViews[i].setVisibility(View.INVISIBLE);
                }
            }
            // Rows are hidden from the bottom up by count. With 12 apps, rows 4 to 6 are hidden
            // (12 ≤ 15) while rows 2 and 3 stay, and slots 13 to 15 remain as invisible gaps.
            if (mActivityList.size() <= 25) {
                view.findViewById(R.id.dialog_dau_choice_buttons_6).setVisibility(View.GONE);
            }
            if (mActivityList.size() <= 20) {
                view.findViewById(R.id.dialog_dau_choice_buttons_5).setVisibility(View.GONE);
            }
            if (mActivityList.size() <= 15) {
                view.findViewById(R.id.dialog_dau_choice_buttons_4).setVisibility(View.GONE);
            }
            if (mActivityList.size() <= 10) {
                view.findViewById(R.id.dialog_dau_choice_buttons_3).setVisibility(View.GONE);
            }
            if (mActivityList.size() <= 5) {
                view.findViewById(R.id.dialog_dau_choice_buttons_2).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public void setCustomStyle(View view) {

    }

    public int getLayout() {
        return R.layout.dau_dialog_choice_en;
    }

    public void setData(FragmentActivity activity) {
        setActivity(activity);
    }

    /**
     * All three values go into the share intent. mContent is also the text showGuide copies and
     * the text the Weibo rewrite changes.
     */
    public void setDauInfo(String title, String subject, String content) {
        this.mTitle = title;
        this.mSubject = subject;
        this.mContent = content;
    }

    /**
     * Uses the same ordering as getkeyLenth, but with no cap and no per-package check in the first
     * pass. It appends to mActivityList, so a second call adds another copy of the preferred
     * entries.
     */
    public void setResolveData(List<ResolveInfo> data) {
        String[] str = {"com.facebook", "com.pinterest", "jp.naver.line", "com.whatsapp",
                "com.linkedin", "com.twitter", "com.google", "com.tumblr", "com.instagram",
                "com.kakao", "com.vkontakte", "com.tencent", "com.sina"};
        for (int i = 0; i < data.size(); i++) {
            String name = data.get(i).activityInfo.packageName;
            for (int j = 0; j < 13; j++) {
                if (name.startsWith(str[j])) {
                    mActivityList.add(data.get(i));
                    break;
                }
            }
        }
        for (int i = 0; i < data.size(); i++) {
            String name = data.get(i).activityInfo.packageName;
            if (!name.contains("com.android.mms") &&
                    !name.contains("com.android.email") &&
                    !name.contains("com.android.bluetooth")) {
                if (!mActivityList.contains(data.get(i))) {
                    mActivityList.add(data.get(i));
                }
            }
        }
    }

    /**
     * Copies mContent to the clipboard through getActivity(). It then shows two long toasts one
     * after another, built on the same inflated guide view and both anchored bottom-center.
     */
    public void showGuide() {
        ((ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE))
                .setText(mContent);
        LayoutInflater adInflater = mActivity.getLayoutInflater();

        View adLayout = adInflater.inflate(R.layout.view_ad_guide, null);
        TextView tv = (TextView) adLayout.findViewById(R.id.ad_content);
        tv.setText(getString(R.string.facebook_guide));
        final Toast toast = new Toast(mActivity.getApplicationContext());
        int offset = getResources().getDimensionPixelSize(R.dimen.margin1);
        // The offset is twenty times the margin1 dimension in pixels; with margin1 at 8 px, the
        // toasts sit 160 px above the bottom.
        offset *= 20;
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offset);
        toast.setView(adLayout);
        toast.show();
        final Toast toast1 = new Toast(mActivity.getApplicationContext());
        toast1.setDuration(Toast.LENGTH_LONG);
        toast1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offset);
        toast1.setView(adLayout);
        toast1.show();
    }

}
