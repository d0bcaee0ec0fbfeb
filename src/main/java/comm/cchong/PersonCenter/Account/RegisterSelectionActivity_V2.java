package comm.cchong.PersonCenter.Account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.network.operations.RegCheckOperation;
import comm.cchong.Common.Dialog.SmsRegDialogFragment;
import comm.cchong.G7Annotation.Activities.G7SupportActivity;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.StringUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import app.common.helper.DeviceInfo;
import app.common.helper.FileLogger;
import app.common.helper.UsageInfoUploader;
import app.handler.ContextHandler;
import app.media.upload.ServerConfig;
import app.net.UserInfo;
import app.request.RequestCodes;

@URLRegister(url = "cchong://register/select/v2/")
@ContentView(id = R.layout.activity_register_selection_v2)
public class RegisterSelectionActivity_V2 extends LoginActivity40_V2 {
    /**
     * Extra key carrying the receiver number on both the "sent_sms" and "sms_delievered" broadcast
     * intents built in sendSms.
     */
    public static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";

    /**
     * When onNewIntent finds this value under extra "c4", it calls sendSms directly, without the
     * preinstalled-fee prompt that onClickSmsRegister shows.
     */
    public static final String ACTION_SMS_REG = "comm.cchong.Common.Activities.Account.RegisterSelectionActivity_V2.ACTION_SMS_REG";

    /**
     * 新样式渠道时跳转到对应的 V2 界面并结束当前界面
     * @return 新样式的渠道返回false，否则返回true
     */
    public static boolean preCheckPrerequisiteForActivity(G7SupportActivity activity){
        // False means the caller has been replaced by its V2 screen and already finished, so the
        // caller should stop setting itself up.
        boolean result = false;
        if(isVendorOfNewStyle()){
            String froms = activity.getIntent().getStringExtra("an_from");
            // Only RegisterSelectionActivity and CChongLoginActivity40 are mapped to a V2 class.
            Class target = null;
            if(activity.getClass().equals(RegisterSelectionActivity.class)){
                target = RegisterSelectionActivity_V2.class;
            }else if(activity.getClass().equals(CChongLoginActivity40.class)){
                target = CChongLoginActivity40_V2.class;
            }
            Intent intent = NV.buildIntent(activity, target, "an_from", froms);
            // FORWARD_RESULT hands the caller's result target to the new screen, so whoever
            // started the old screen gets the V2 screen's result.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            // Copies every extra from the old intent, not just "an_from", so arguments such as
            // "c000" and "c001" still reach the V2 screen.
            if(activity.getIntent().getExtras()!=null) intent.putExtras(activity.getIntent().getExtras());
            activity.startActivity(intent);
            // The original screen is finished right after the redirect, so only the V2 screen
            // stays on the stack.
            activity.finish();
        }else{
            result = true;
        }
        return result;
    }

    /**
     * Exact, case-sensitive comparison against three fixed vendor strings; any other value of
     * ServerConfig.Vendor keeps the old style.
     */
    public static boolean isVendorOfNewStyle(){
        /** 以下渠道使用新界面 **/
        return ServerConfig.Vendor.equals("2345") || ServerConfig.Vendor.equals("youku")||ServerConfig.Vendor.equals("oppo");
    }

    static final int MAX_TRY = 3;

    /**
     * Fragment tag for the waiting dialog shown by startCheckRegResult.
     */
    static final String DIALOG_TAG_SMSREG = "sms";

    /**
     * Name of the screen that opened this one; onContinueCreate uses it to pick the main title
     * when no explicit title is given.
     */
    @IntentArgs(key = "an_from")
    private String mFromSrc;

    /**
     * True hides the subtitle view in onContinueCreate.
     */
    @IntentArgs(key = "c001")
    private boolean mHideSubtitle = false;

    @ViewBinding(id = R.id.activity_register_selection_v2_textview_subtitle)
    private TextView mSubTitileView;

    /**
     * Explicit main title; when it is non-empty it wins over any title derived from mFromSrc.
     */
    @IntentArgs(key = "c000")
    private String mTitle;

    /**
     * Receives the "sent_sms" and "sms_delievered" broadcasts once onContinueCreate registers it
     * with mSMSResultFilter.
     */
    private SmsResultReceiver mSMSReceiver = new SmsResultReceiver(this);
    private IntentFilter mSMSResultFilter = new IntentFilter();

    /**
     * While false, fetchCheckRegResult keeps sending check operations; once true, calls to it do
     * nothing.
     */
    boolean mIsRegFinished;
    /**
     * Set by sendSms and read by fetchCheckRegResult, so a check only matches the SMS if sendSms
     * has run first.
     */
    private String mRegToken;
    private ContextHandler mHandler = null;

    /**
     * Uses a new ContextHandler rather than the shared one from getHandler, and runs
     * VipAcquireTask 200 ms later.
     */
    protected void aquireVip(UserInfo userInfo) {
        new ContextHandler(RegisterSelectionActivity_V2.this).postDelayed(new VipAcquireTask(this, userInfo), 200);
    }

    /**
     * Starts another wait round: the waiting dialog is shown again and a new check is scheduled
     * five seconds later.
     */
    protected void continueWaiting() {
        startCheckRegResult();
    }

    /**
     * The rt value is passed unchanged to RegResultCallback; the receiver number must match the
     * one sendSms texted.
     */
    protected void fetchCheckRegResult(int rt) {
        if (!mIsRegFinished) {
            getScheduler().sendOperation(new RegCheckOperation(mRegToken,RegisterSelectionActivity.getSMSRegisterReceiverNumber(this), new RegResultCallback(this, rt)));
        }
    }

    protected ContextHandler getHandler() {
        // Created lazily on first use and then reused, so every delayed check posted by
        // startCheckRegResult goes through one handler.
        if (mHandler == null) {
            mHandler = new ContextHandler(this);
        }
        return mHandler;
    }

    protected String getRegSmsContent(String token) {
        return "reg://" + token;
    }

    /**
     * MD5 of the device id, so the same device yields the same token each time sendSms runs.
     */
    protected String getRegToken() {
        return StringUtils.md5(DeviceInfo.getInstance(getApplicationContext()).getDeviceId());
    }

    protected void gotoForgetPass() {
        NV.startActivity(this, FindPasswordActivity.class);
    }

    /**
     * u and p are sent to the login screen as "k2" and "k3", with "k4" set to true.
     */
    protected void gotoLogin(String u, String p, boolean autoLogin) {
        // REQCODE_LOGIN is the code onActivityResult treats as a completed login.
        NV.startActivityForResult(this, RequestCodes.REQCODE_LOGIN, CChongLoginActivity40.class, "k2", u, "k3", p, "k4", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // && binds tighter than ||. Code 39 always finishes this screen, whatever the result;
        // REQCODE_LOGIN and REQCODE_REGISTER finish it only on RESULT_OK.
        if (requestCode == 39 || (requestCode == RequestCodes.REQCODE_LOGIN || requestCode == RequestCodes.REQCODE_REGISTER) && resultCode == Activity.RESULT_OK) {
            // Reporting RESULT_OK lets the screen that opened this one treat the account step as
            // done.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // Any other request code, or a login or registration that did not return RESULT_OK,
            // falls through to LoginActivity40_V2.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @ClickResponder(idStr = "register_selection_button_login")
    protected void onClickLogin(View v) {
        // A successful login returns under REQCODE_LOGIN and closes this screen in
        // onActivityResult.
        NV.startActivityForResult(this, RequestCodes.REQCODE_LOGIN, CChongLoginActivity40.class);
    }

    @ClickResponder(idStr = "register_selection_button_normal")
    protected void onClickNormalRegister(View v) {
        // A successful registration returns under REQCODE_REGISTER and closes this screen in
        // onActivityResult.
        NV.startActivityForResult(this, RequestCodes.REQCODE_REGISTER, RegisterActivity40.class);
    }

    /**
     * 短信注册按钮点击时,预装版本先提示短信费用,确认后再发送短信;否则直接发送短信.
     */
    @ClickResponder(idStr = "activity_register_selection_v2_btn_sms")
    protected void onClickSmsRegister(View v) {
        if (getResources().getBoolean(R.bool.is_preinstalled)) {
            // Not cancelable, so the user has to pick confirm or cancel before anything else
            // happens.
            new AlertDialog.Builder(this)
                    .setTitle("注册提示")
                    .setMessage("欢迎通过短信注册体检宝账户，短信注册会产生短信费用，短信费请咨询当地运营商，是否继续注册？")
                    .setPositiveButton("确定", new ReSmsConfirmListener(this))
                    .setNegativeButton("取消", new ReSmsCancelListener(this))
                    .setCancelable(false)
                    .show();
        } else {
            sendSms();
        }
    }


    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // These action strings must match the ones sendSms puts on its PendingIntents; otherwise
        // the sent and delivered reports never reach mSMSReceiver.
        mSMSResultFilter.addAction("sent_sms");
        mSMSResultFilter.addAction("sms_delievered");
        registerReceiver(mSMSReceiver, mSMSResultFilter);

        setTitle(R.string.app_name);
        // The navigation button is fetched before setNaviBtn gives it the login caption and
        // listener, and is then restyled below.
        Button login_btn = this.getCCSupportActionBar().getNaviButton();
        this.getCCSupportActionBar().setNaviBtn(getString(R.string.login), new LoginNaviClickListener(this));

        login_btn.setBackgroundDrawable(null);
        // The gray text appearance is applied first and setTextColor then overrides its color with
        // green; in the other order the text would stay gray.
        login_btn.setTextAppearance(this, R.style.TextAppearance_Larger_Gray);
        login_btn.setTextColor(this.getResources().getColor(R.color.text_green));
        login_btn.setVisibility(View.VISIBLE);

        TextView txtTitle = (TextView) this.findViewById(R.id.register_selection_textview_main);
        // Title priority: mTitle, then a text chosen from mFromSrc, then the default. For example,
        // mFromSrc "StartAskActivity" shows register_selection_problem_saved, and an unknown name
        // shows register_selection_reg_before_ask.
        if (txtTitle != null) {
            if (!TextUtils.isEmpty(mTitle)) {
                txtTitle.setText(mTitle);
            } else if (!TextUtils.isEmpty(mFromSrc)) {
                if (mFromSrc.equals("SearchResultActivity") || mFromSrc.equals("DiseaseSearchResultActivity")) {
                    txtTitle.setText(R.string.register_selection_problem_saved);
                } else if (mFromSrc.equals("MediaCenterNewsDetailActivity") || mFromSrc.equals("MediaCenterNewsCommentActivity")) {
                    txtTitle.setText(R.string.register_selection_modify_nick);
                } else if (mFromSrc.equals("StartAskActivity")) {
                    txtTitle.setText(R.string.register_selection_problem_saved);
                } else if (mFromSrc.equals("ClinicDoctorHomeActivity") || mFromSrc.equals("DoctorPhoneAskPayActivity")) {
                    txtTitle.setText(R.string.register_selection_login_before_ask);
                } else {
                    txtTitle.setText(R.string.register_selection_reg_before_ask);
                }
            } else {
                txtTitle.setText(R.string.register_selection_reg_before_ask);
            }
        }

        if (mHideSubtitle) {
            mSubTitileView.setVisibility(View.GONE);
        }

        // 设备没有电话功能时隐藏短信注册相关的视图
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            findViewById(R.id.register_selection_button_sms).setVisibility(View.GONE);
            findViewById(R.id.register_selection_textview_subtitle).setVisibility(View.GONE);
            View textViewTip = findViewById(R.id.activity_register_selection_v2_textview_tip);
            // The tip view may be missing from the layout, so it is hidden only when found.
            if(textViewTip!=null){
                textViewTip.setVisibility(View.GONE);
            }
        }

        // Each third-party login button is optional in the layout and gets its listener only when
        // present.
        View btnSinaLogin = findViewById(R.id.activity_register_selection_v2_btn_sina_login);
        if (btnSinaLogin != null) btnSinaLogin.setOnClickListener(new SinaLoginClickListener(this));

        View btnQqLogin = findViewById(R.id.activity_register_selection_v2_btn_qq_login);
        if (btnQqLogin != null) btnQqLogin.setOnClickListener(new QqLoginClickListener(this));

        View btnWeChatLogin = findViewById(R.id.activity_register_selection_v2_btn_wechat_login);
        if (btnWeChatLogin != null) btnWeChatLogin.setOnClickListener(new WeChatLoginClickListener(this));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            String url = intent.getStringExtra("c4");
            // Written as constant.equals(url), so a missing "c4" extra gives false instead of
            // throwing.
            if (ACTION_SMS_REG.equals(url)) {
                sendSms();
            }
        }
    }

    /**
     * Hides the third-party panel, shows the forget-password button, and labels the main button to
     * go to login.
     */
    protected void onSmsRegisterDuplicated() {
        UsageInfoUploader.uploadUsageInfo(this, "RegisterSelection_register_exists");
        RegisterAlertDialogFragment alertDlg = new RegisterAlertDialogFragment(this)
                .setTitle(getString(R.string.register_selection_sms_duplicated))
                .setMessage(getString(R.string.register_selection_sms_duplicated_hint))
                .setButtonCaption(getString(R.string.register_selection_goto_login))
                .setThirdPartyPanelVisibility(false)
                .setBtnForgetPWDVisibility(true)
                .setOnClickListener(new DuplicateRegisterClickListener(this));
        // Not cancelable, so the user has to leave the dialog through one of its buttons.
        alertDlg.setCancelable(false);
        showDialog(alertDlg, "");
    }

    /**
     * Leaves the third-party panel at its default (visible) so the user can switch to another
     * login, and labels the main button to keep waiting.
     */
    protected void onSmsRegisterFail() {
        UsageInfoUploader.uploadUsageInfo(this, "RegisterSelection_register_failed");
        RegisterAlertDialogFragment alertDlg = new RegisterAlertDialogFragment(this)
                .setTitle(getString(R.string.register_selection_sms_failed))
                .setMessage(getString(R.string.register_selection_sms_failed_hint_thirdparty))
                .setButtonCaption(getString(R.string.register_selection_continue_waiting))
                .setOnClickListener(new FailRetryClickListener(this));
        alertDlg.setCancelable(false);
        showDialog(alertDlg, "");
    }

    /**
     * No message is set, so the message view gets null; the account is passed on to
     * RegisterOkClickListener.
     */
    protected void onSmsRegisterOk(UserInfo acct) {
        UsageInfoUploader.uploadUsageInfo(this, "RegisterSelection_register_success");
        RegisterAlertDialogFragment alertDlg = new RegisterAlertDialogFragment(this)
                .setTitle(getString(R.string.register_selection_sms_ok))
                .setButtonCaption(getString(R.string.go_on))
                .setThirdPartyPanelVisibility(false)
                .setOnClickListener(new RegisterOkClickListener(this, acct));
        alertDlg.setCancelable(false);
        showDialog(alertDlg, "");
    }

    protected void sendSms() {
        FileLogger.logFlurry("SMSRegister");
        String phoneNum = RegisterSelectionActivity.getSMSRegisterReceiverNumber(this);
        // The token must be stored before polling starts, because fetchCheckRegResult sends
        // mRegToken.
        mRegToken = getRegToken();

        Intent sentSms = new Intent("sent_sms");
        sentSms.putExtra(KEY_PHONE_NUMBER, phoneNum);
        // Both PendingIntents use REQCODE_SMS_SENT, but their actions differ, so they stay
        // separate. Each fires only once.
        PendingIntent pi_sentSms = PendingIntent.getBroadcast(getApplicationContext(), RequestCodes.REQCODE_SMS_SENT, sentSms, PendingIntent.FLAG_ONE_SHOT);

        Intent delievedSms = new Intent("sms_delievered");
        delievedSms.putExtra(KEY_PHONE_NUMBER, phoneNum);
        PendingIntent pi_delievedSms = PendingIntent.getBroadcast(getApplicationContext(), RequestCodes.REQCODE_SMS_SENT, delievedSms, PendingIntent.FLAG_ONE_SHOT);

        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(phoneNum, null, getRegSmsContent(mRegToken), pi_sentSms, pi_delievedSms);

        // Polling starts as soon as the SMS is handed off, without waiting for the sent or
        // delivered broadcast.
        startCheckRegResult();
    }

    protected void startCheckRegResult() {
        showDialog(new SmsRegDialogFragment(), DIALOG_TAG_SMSREG);
        // The first registration check is scheduled five seconds after the waiting dialog appears.
        getHandler().postDelayed(new CheckRegDelayTask(this), 5000);
    }

    /**
     * Chained setters store the title, message, caption, listener and visibility flags, and
     * onCreateView applies them once when the view is built. These values live only in fields, so
     * an instance re-created through the no-argument constructor starts from the defaults.
     */
    public static class RegisterAlertDialogFragment extends DialogFragment {

        RegisterSelectionActivity_V2 activity;

        /**
         * Used by the FragmentManager when it re-creates the dialog; onAttach then sets activity.
         */
        public RegisterAlertDialogFragment() {
        }

        public RegisterAlertDialogFragment(RegisterSelectionActivity_V2 activity) {
            this.activity = activity;
        }

        @ViewBinding(id = R.id.dialog_register_alert_textview_title)
        TextView mTxtTitle;

        @ViewBinding(id = R.id.dialog_register_alert_textview_message)
        TextView mTxtMessage;

        @ViewBinding(id = R.id.dialog_register_alert_btn, click = "onBtnContinueWaitingClicked")
        Button mBtnContinueWait;

        @ViewBinding(id = R.id.dialog_register_alert_ll_loginbuttons)
        public LinearLayout mLoginButtonsPanel;

        @ViewBinding(click = "onBtnForgetPWDClicked", id = R.id.dialog_register_alert_btn_forgetpwd)
        Button mBtnForgetPWD;

        @ViewBinding(id = R.id.dialog_register_alert_btn_sina_login, click = "onBtn3rdPartyLoginClicked")
        ImageButton mBtnSinaLogin;

        @ViewBinding(id = R.id.dialog_register_alert_btn_qq_login, click = "onBtn3rdPartyLoginClicked")
        ImageButton mBtnQQLogin;

        @ViewBinding(id = R.id.dialog_register_alert_btn_wechat_login, click = "onBtn3rdPartyLoginClicked")
        ImageButton mBtnWeChatLogin;

        String mButtonCaption;
        String mMessage;
        View.OnClickListener mOnClickListener = null;
        String mTitle;
        /**
         * By default the third-party login panel is shown and the forget-password button stays
         * hidden.
         */
        boolean mIsThirdPartyPanelVisible = true;
        boolean mIsBtnForgetPWDVisible = false;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The host must be a RegisterSelectionActivity_V2; any other host makes this cast
            // throw ClassCastException.
            activity = (RegisterSelectionActivity_V2) context;
        }

        void onBtn3rdPartyLoginClicked(View v) {
            // Matches the clicked view against the bound buttons by identity; each match starts
            // that login, logs a usage event, and then the dialog is dismissed in every case.
            if (v == mBtnWeChatLogin) {
                LoginActivity40_V2.gotoLoginByWeChat(activity);
                UsageInfoUploader.uploadUsageInfo(activity, "RegisterSelection_failed_loginby_wechat");
            } else if (v == mBtnQQLogin) {
                activity.gotoLoginByTencent();
                UsageInfoUploader.uploadUsageInfo(activity, "RegisterSelection_failed_loginby_qq");
            } else if (v == mBtnSinaLogin) {
                activity.gotoLoginBySina();
                UsageInfoUploader.uploadUsageInfo(activity, "RegisterSelection_failed_loginby_sina");
            }
            this.dismiss();
        }

        void onBtnContinueWaitingClicked(View v) {
            // The caller's listener runs before the dismiss; with no listener the button only
            // closes the dialog.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
            this.dismiss();
        }

        void onBtnForgetPWDClicked(View v) {
            activity.gotoForgetPass();
            this.dismiss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.cyDialogTheme);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_register_alert, null);
            // Binding must run before the fields below are used, since they are null until
            // ViewBinder fills them from this view.
            ViewBinder.bindView(view, this);

            mTxtTitle.setText(mTitle);
            mTxtMessage.setText(mMessage);
            mBtnContinueWait.setText(mButtonCaption);

            // The button is only switched to VISIBLE here; when the flag is false, the layout's
            // own visibility stays.
            if (mIsBtnForgetPWDVisible) {
                mBtnForgetPWD.setVisibility(View.VISIBLE);
            }

            mLoginButtonsPanel.setVisibility(mIsThirdPartyPanelVisible ? View.VISIBLE : View.GONE);

            return view;
        }

        public RegisterAlertDialogFragment setBtnForgetPWDVisibility(boolean visibility) {
            mIsBtnForgetPWDVisible = visibility;
            return this;
        }

        public RegisterAlertDialogFragment setButtonCaption(String caption) {
            mButtonCaption = caption;
            return this;
        }

        public RegisterAlertDialogFragment setMessage(String message) {
            mMessage = message;
            return this;
        }

        public RegisterAlertDialogFragment setOnClickListener(View.OnClickListener l) {
            mOnClickListener = l;
            return this;
        }

        public RegisterAlertDialogFragment setThirdPartyPanelVisibility(boolean visibility) {
            mIsThirdPartyPanelVisible = visibility;
            return this;
        }

        public RegisterAlertDialogFragment setTitle(String title) {
            mTitle = title;
            return this;
        }
    }
}
