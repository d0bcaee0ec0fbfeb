/*
 * Phone-number registration screen that reuses the login activity it extends. The user enters a
 * mobile number and asks for a verification code, which starts a 60-second countdown on the send
 * button. The user then fills in the code, a password and an optional invite code, and must tick
 * the terms box. gotoRegister validates these and calls registerMe. On success registerMe caches
 * the returned user, writes preferences cc1–cc4 and finishes. The Weibo, WeChat and QQ buttons
 * call the parent's login paths but are gated on the same checkbox. onDestroy cancels the shared
 * countdown timer.
 */
package comm.cchong.PersonCenter.Account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.media.upload.ToastErrorListener;
import app.media.upload.ServerConfig;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.common.helper.ValidationUtils;
import app.common.helper.VendorChecker;
import app.common.helper.StringUtils2;
import app.coin.task.LoginResult;
import app.coin.task.RegisterVcodeRequest;
import app.coin.task.CoinRequest;
import app.account3.UrlQueryOperation;
import app.account3.PushRegIdSync;
import app.net.UserInfo;

@ContentView(id = R.layout.activity_register_40)
public class RegisterActivity40 extends LoginActivity40_V2 {
    /**
     * Tag for the registering progress dialog. gotoRegister shows it, and registerMe's failure
     * paths and onLoginFailed dismiss it by the same tag.
     */
    public static final String REGISTER_DIALOG = "register";
    @ViewBinding(id = R.id.img_top)
    public ImageView img_top;

    @ViewBinding(id = R.id.register_checkbox_terms)
    public CheckBox mCheckbox;

    @ViewBinding(id = R.id.ly_terms)
    public View ly_terms;

    @ViewBinding(id = R.id.btn_agree)
    public View btn_agree;

    @ViewBinding(id = R.id.register_edittext_username)
    public EditText mUsernameEdit;

    @ViewBinding(id = R.id.btn_get_vcode)
    public TextView btn_get_vcode;

    @ViewBinding(id = R.id.register_edittext_password)
    public EditText mPasswordEdit;

    @ViewBinding(id = R.id.register_edittext_checkcode)
    public EditText mVcodeEdit;

    @ViewBinding(id = R.id.register_edittext_invite_code)
    public EditText mInviteCodeEdit;

    /**
     * Shows or hides the invite-code row and swaps the arrow drawn at the right of its toggle
     * text: a down arrow when the row is visible, a right arrow when it is hidden. setBounds is
     * required because setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws a
     * drawable only within bounds already set on it.
     */
    private void setInviteCodeRect(boolean isShow) {
        if (isShow) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.icon_arrow_down);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            TextView tv_text = (TextView) this.findViewById(R.id.id_input_invite_code_btn);
            tv_text.setCompoundDrawables(null, null, drawable, null);

            findViewById(R.id.id_input_invite_code_ly).setVisibility(View.VISIBLE);
        } else {
            Drawable drawable = this.getResources().getDrawable(R.drawable.icon_arrow_right);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            TextView tv_text = (TextView) this.findViewById(R.id.id_input_invite_code_btn);
            tv_text.setCompoundDrawables(null, null, drawable, null);

            findViewById(R.id.id_input_invite_code_ly).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the terms error and pulses the terms row. The row scales to 110% over 500 ms, then
     * back to 100% over another 500 ms. withEndAction chains the two so the shrink starts only
     * after the grow ends.
     */
    private void showTermGuide() {
        showToast(R.string.register_terms_err);
        ly_terms.animate().scaleX(1.1f).scaleY(1.1f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                ly_terms.animate().scaleX(1).scaleY(1).setDuration(500).start();
            }
        }).start();
    }

    /**
     * 60 000 ms total with a tick every 1 000 ms. A single instance is created with the activity,
     * and tryGetVCode starts it and onDestroy cancels it.
     */
    public VCodeCountDownTimer time = new VCodeCountDownTimer(60 * 1000, 1000);

    /**
     * Checks the trimmed number with checkMobile before any network call. It puts the number into
     * the query string, sends the request through a new RequestManager rather than the activity
     * scheduler, and starts the countdown straight away. The button lock therefore does not depend
     * on the server's reply.
     */
    private void tryGetVCode() {
        String telphonenumber = mUsernameEdit.getText().toString().trim();

        if (!ValidationUtils.checkMobile(telphonenumber)) {
            showToast(R.string.register_username_err);
            return;
        }

        ToastErrorListener listener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result rslt) {
                UrlQueryOperation.ApiResponse apiResponse = (UrlQueryOperation.ApiResponse) rslt.getData();

                // The server signals success with status "success". On success a fixed
                // confirmation toast is shown; anything else toasts the server's msg text.
                if ("success".equals(apiResponse.status)) {
                    showToast("验证码已发送到您的手机");
                } else {
                    showToast(apiResponse.msg);
                }
            }
        };

        String urlStr = "http://www.healthapp.example/api/do_gift.php?Action=get_vcode&username=" + telphonenumber;
        UrlQueryOperation request = new UrlQueryOperation(urlStr, listener);
        RequestManager manager = new RequestManager(this);
        manager.sendOperation(request);

        time.start();
    }

    /**
     * An inner class, so its callbacks can reach btn_get_vcode on this activity.
     */
    public class VCodeCountDownTimer extends CountDownTimer {
        public VCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            btn_get_vcode.setText("重新发送");
            // Makes the button clickable again only when the whole countdown has run out, because
            // onTick turns clickability off on every tick.
            btn_get_vcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示
            btn_get_vcode.setClickable(false);
            // Seconds are floored by integer division: with 59 500 ms left the label reads 59.
            // CountDownTimer delivers its first tick right after start, so the label appears at
            // once, starting at or just below 60.
            btn_get_vcode.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    @ClickResponder(idStr = "register_textview_privacy")
    public void onClickPrivacy(View v) {
        // NV.startActivity takes alternating key/value extras. Here z5 carries the page address,
        // z666 a false flag and z6 the title.
        NV.startActivity(this, CommonWebViewActivity40.class,
                "z5", "http://www.healthapp.example/privacy.html",
                "z666", false,
                "z6", "隐私政策");
    }

    @ClickResponder(idStr = "register_textview_terms")
    public void onClickTerms(View v) {
        // Chooses the Chinese or English statement page from the app language and appends it to
        // the online host from ServerConfig.
        String stmtHtm = BloodApp.getInstance().isLanguageCN() ? "/statement.htm" : "/statement_en.htm";
        NV.startActivity(this, CommonWebViewActivity40.class,
                "z5", ServerConfig.getInstance(getApplicationContext()).onlineHost() + stmtHtm,
                "z666", false,
                "z6", this.getString(R.string.declaration));
    }

    /**
     * Checks, in order, the terms box, the mobile format, the code format and the password rule,
     * returning at the first failure. Each field is trimmed, so a password with leading or
     * trailing spaces is both validated and sent without them.
     */
    @ClickResponder(idStr = "register_button_reg")
    public void gotoRegister(View v) {
        if (!mCheckbox.isChecked()) {
            showTermGuide();
            return;
        }

        if (!ValidationUtils.checkMobile(mUsernameEdit.getText().toString().trim())) {
            showToast(R.string.register_username_err);
            return;
        }
        if (!ValidationUtils.checkVCode(mVcodeEdit.getText().toString().trim())) {
            // The message says the code is six digits, but the rule actually applied is whatever
            // ValidationUtils.checkVCode checks.
            showToast("验证码为6为数字");
            return;
        }
        if (!ValidationUtils.isPasswordValid(mPasswordEdit.getText().toString().trim())) {
            showToast(R.string.register_password_err);
            return;
        }
        showDialog(R.string.registering_hint, REGISTER_DIALOG);
        final String pass = mPasswordEdit.getText().toString().trim();
        registerMe(mUsernameEdit.getText().toString().trim(), pass, mVcodeEdit.getText().toString().trim(), mInviteCodeEdit.getText().toString().trim());
    }

    public void gotoLgoin() {
        // Passes the untrimmed username and password to the login screen under k2 and k3, the same
        // keys parseExtras reads on this screen.
        NV.startActivity(this, CChongLoginActivity40.class, "k2", mUsernameEdit.getText().toString(), "k3", mPasswordEdit.getText().toString());
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.register));

        mUsernameEdit.setFocusable(true);
        mUsernameEdit.setFocusableInTouchMode(true);
        mUsernameEdit.requestFocus();

        // The agree button only ever ticks the box. Unticking is left to the checkbox itself.
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckbox.setChecked(true);
            }
        });

        // The three social-login buttons each require the terms box first, then hand off to the
        // login method inherited from the parent.
        findViewById(R.id.register_button_sina_login).setOnClickListener(new View.OnClickListener() { // 登陆
            @Override
            public void onClick(View v) {
                if (!mCheckbox.isChecked()) {
                    showTermGuide();
                    return;
                }

                gotoLoginBySina();
            }
        });

        findViewById(R.id.register_button_wechat_login).setOnClickListener(new View.OnClickListener() { // 登陆
            @Override
            public void onClick(View v) {
                if (!mCheckbox.isChecked()) {
                    showTermGuide();
                    return;
                }

                LoginActivity40_V2.gotoLoginByWeChat(RegisterActivity40.this);
            }
        });

        findViewById(R.id.register_button_qq_login).setOnClickListener(new View.OnClickListener() { // 登陆
            @Override
            public void onClick(View v) {
                if (!mCheckbox.isChecked()) {
                    showTermGuide();
                    return;
                }

                gotoLoginByTencent();
            }
        });

        // The action bar's login button finishes this screen before opening login, so going back
        // from login does not return here.
        this.getCCSupportActionBar().setNaviBtn(getString(R.string.login), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                gotoLgoin();
            }
        });

        findViewById(R.id.id_input_invite_code_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the row by reading its current visibility and asking setInviteCodeRect
                // for the opposite state.
                boolean visible = (findViewById(R.id.id_input_invite_code_ly).getVisibility() == View.VISIBLE);
                setInviteCodeRect(!visible);
            }
        });

        btn_get_vcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryGetVCode();
            }
        });

        // Sizes the header image to the full display width with a 750:360 aspect ratio. For a
        // 1080-px display the height is 1080*360/750 = 518, because integer division drops the .4.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        if (img_top != null) {
            ViewGroup.LayoutParams lp = img_top.getLayoutParams();
            lp.width = width;

            lp.height = (width * 360) / 750;

            img_top.setLayoutParams(lp);
        }

        // If the first clipboard item is text that passes checkInviteCode, the invite row is
        // opened and filled with it, so a copied code needs no typing.
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = clipboard.getPrimaryClip();
        if (data != null && data.getItemCount() > 0) {
            ClipData.Item item = data.getItemAt(0);
            if (item != null && item.getText() != null) {
                String clipTextStr = item.getText().toString().trim();
                if (ValidationUtils.checkInviteCode(clipTextStr)) {
                    setInviteCodeRect(true);
                    mInviteCodeEdit.setText(clipTextStr);
                }
            }
        }

        // On Huawei devices, or when the app's key-version-checking flag is set, the terms box
        // starts unticked. The user must then tick it, or press agree, before registering or using
        // any social login.
        if (VendorChecker.isVendorHuawei(this) || BloodApp.getInstance().isKeyVersionChecking()) {
            mCheckbox.setChecked(false);
        }
    }

    /**
     * Sends RegisterVcodeRequest through the activity scheduler. On success the returned user gets
     * the typed password, is cached, the push id is synced and cc1–cc4 are saved. A positive
     * reward shows a coin toast, and then the screen finishes. A non-success status toasts msg and
     * dismisses the dialog. A parsing exception dismisses the dialog and toasts the exception
     * text.
     */
    public void registerMe(String username, String password, String vcode, String inviteCode) {
        try {
            ToastErrorListener listenre = new ToastErrorListener(this.getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result rslt) {
                    try {
                        // 登陆成功，记录用户信息
                        LoginResult r = (LoginResult) rslt.getData();
                        // Both a "success" status and a non-null user are required. A success
                        // status with no user is handled as a failure.
                        if ("success".equals(r.status) && r.res != null) {
                            UserInfo _user = r.res;

                            // The password from the method argument is set on the returned user
                            // before it is cached and saved as cc2.
                            _user.setPassword(password);
                            BloodApp.getInstance().setCCUser(_user);

                            PushRegIdSync.trySyncMiRegID(getApplicationContext());

                            PreferenceUtils.set(getApplication(), "cc1", _user.Username);
                            PreferenceUtils.set(getApplication(), "cc2", password);
                            PreferenceUtils.set(getApplication(), "cc3", _user.Fix);
                            PreferenceUtils.set(getApplication(), "cc4", _user.FixTime);

                            // The coin toast appears only for a reward above 0. Zero or a negative
                            // reward skips it.
                            if (r.res_reward > 0)
                                CoinRequest.CoinToash_show(RegisterActivity40.this, r.res_reward);

                            //跳回前页。
                            RegisterActivity40.this.finish();
                        } else { // 登陆失败
                            Toast toast = Toast.makeText(RegisterActivity40.this, r.msg, Toast.LENGTH_LONG);
                            toast.show();
                            RegisterActivity40.this.dismissDialog(REGISTER_DIALOG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        RegisterActivity40.this.dismissDialog(REGISTER_DIALOG);
                        Toast.makeText(RegisterActivity40.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            };
            RegisterVcodeRequest request = new RegisterVcodeRequest(username, password, vcode, inviteCode, listenre);
            this.getScheduler().sendOperation(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginFailed(Exception e) {
        // Dismisses both the parent's "login" dialog and the register dialog, because either flow
        // may be running here. Then it shows the generic network error, whatever the exception
        // type.
        dismissDialog("login");
        dismissDialog(REGISTER_DIALOG);
        if (e instanceof BaseApiRequest.RequestException) {
            BaseApiRequest.RequestException realError = (BaseApiRequest.RequestException) e;
        }

        showToast(R.string.default_network_error);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks from updating btn_get_vcode after the activity is gone.
        time.cancel();
        super.onDestroy();
    }

    @Override
    public void parseExtras() {
        // Prefills the phone and password fields from k2 and k3. A missing or empty value leaves
        // that field unchanged.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String username = bundle.getString("k2");
            if (!StringUtils2.isEmpty(username)) {
                mUsernameEdit.setText(username);
            }
            String password = bundle.getString("k3");
            if (!StringUtils2.isEmpty(password)) {
                mPasswordEdit.setText(password);
            }
        }
    }
}
