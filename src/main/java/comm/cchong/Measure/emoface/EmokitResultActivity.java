/*
 * Shows the result of an emotion measurement, lets the user share it or open the emotion history,
 * and lets the user claim a once-per-day coin reward. onContinueCreate reads five string extras,
 * fills the result views and wires the buttons. A tap on the coin button goes to the login screen
 * if no user name is cached; otherwise takeCoin sends a blocking CoinRequest. A successful reply
 * updates the cached user's coin total and writes the "emoCoin" record. updateCoinState then reads
 * that same key through hasGainCoinToday to hide or show the button.
 */
package comm.cchong.Measure.emoface;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.storage.CheckupDataAccess;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.ad.PromoViewHelper;
import app.coin.task.CoinRequest;
import app.share3.ShareUtils;
import app.net.UserInfo;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Dialog.CoinDialogFragment;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.DataRecorder.MPChart.EmoListActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

public class EmokitResultActivity extends CCSupportNetworkActivity {
    public TextView mViewEmoStory;
    public TextView mViewEmoIconDesc;
    public TextView mViewEmoIconDetail;
    public TextView mViewEmoContent;
    public WebImageView mImageViewIcon;
    public String mStrEmoStory;
    public String mStrEmoIconDesc;
    public String mStrEmoIconDetail;
    public String mStrEmoContent;
    public String mStrEmoIcon;

    public View mCoinRect;

    public View mTakeBtn;
    public TextView mCoinTxt;
    /**
     * Read only once, in onContinueCreate, so changing it after the activity is created neither
     * shows nor hides the coin area.
     */
    public boolean bShowCoinArea = true;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_result_emokit);
        setTitle(getResources().getString(R.string.cc_data_emo));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share_add_coin), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });

        getCCSupportActionBar().setNaviImgBtn(R.drawable.titlebar_bar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.startActivity(EmokitResultActivity.this, EmoListActivity.class);
            }
        });

        findViewById(R.id.image_emo_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(EmokitResultActivity.this, EmoListActivity.class);
            }
        });

        // Every extra may be absent; each text view simply receives whatever getStringExtra
        // returns.
        mStrEmoStory = getIntent().getStringExtra("story");
        mStrEmoIconDesc = getIntent().getStringExtra("icon_desc");
        mStrEmoIconDetail = getIntent().getStringExtra("icon_detail");
        mStrEmoContent = getIntent().getStringExtra("emo_content");
        mStrEmoIcon = getIntent().getStringExtra("icon");

        mViewEmoStory = (TextView)findViewById(R.id.image_emo_story);
        mViewEmoIconDesc = (TextView)findViewById(R.id.image_emo_desc);
        mViewEmoIconDetail = (TextView)findViewById(R.id.image_emo_detail);
        mViewEmoContent = (TextView)findViewById(R.id.image_emo_content);
        mImageViewIcon = (WebImageView)findViewById(R.id.image_emo_icon);
        mViewEmoStory.setText(mStrEmoStory);
        mViewEmoIconDesc.setText(mStrEmoIconDesc);
        mViewEmoIconDetail.setText(mStrEmoIconDetail);
        mViewEmoContent.setText("您的情绪：" + mStrEmoContent);
        mImageViewIcon.setImageURL(mStrEmoIcon, this);

        mCoinRect = findViewById(R.id.coin_rect);
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView)findViewById(R.id.coin_info);
        if (bShowCoinArea)
        {
            mCoinRect.setVisibility(View.VISIBLE);
        }
        else
        {
            mCoinRect.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty covers both a null and an empty Username, so either case opens the
        // login screen with a prompt and sends no coin request.
        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username))
                {
                    NV.startActivity(EmokitResultActivity.this, CChongLoginActivity40.class, "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));
                    return;
                }
                takeCoin();
            }
        });

        // Must run after mTakeBtn and mCoinTxt are looked up, because updateCoinState dereferences
        // both.
        updateCoinState();
        initShareData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the coin claim for the cached user, passing "3", the user's current coin count and the
     * "emo" task tag. sendBlockOperation shows the taking-coin message while the request runs. The
     * reply is handled in the listener below.
     */
    private void takeCoin()
    {
        ToastErrorListener rl = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result returnObj) {
                CoinRequest.CoinResult output = (CoinRequest.CoinResult)(returnObj.getData());
                // Any status other than "success" only shows the server's msg and returns. The
                // cached coin count and the daily "emoCoin" record stay unchanged, so the button
                // remains available.
                if("success".equals(output.status)) {
                    CoinDialogFragment dlg = new CoinDialogFragment();
                    dlg = dlg.setCoinStatus(output.add_coin, output.coin, output.today_add_coin,output.show_reward);
                    showDialog(dlg, "1");
                    PromoViewHelper.getCpuStatus(EmokitResultActivity.this);
                } else{
                    CoinRequest.CoinToash_show(EmokitResultActivity.this,  output.msg);
                    return;
                }

                // keep the cached user's coin count in step with the server
                UserInfo ccUser = BloodApp.getInstance().getCCUser();
                ccUser.Coin = output.coin;
                BloodApp.getInstance().setCCUser(ccUser);

                // The "emoCoin" record is the key updateCoinState checks, so it must be written
                // before the call below for the button to disappear.
                CheckupDataAccess.writeData(EmokitResultActivity.this, "emoCoin", "1");
                updateCoinState();
            }
        };
        UserInfo mUser = BloodApp.getInstance().getCCUser();
        CoinRequest requestAPI = new CoinRequest(mUser.Username, "3", mUser.Coin, "emo", rl);
        RequestManager mReqMgr = new RequestManager(this);
        mReqMgr.sendBlockOperation(this, requestAPI, getString(R.string.stepcounter_taking_coin));
    }

    /**
     * Hides the claim button and shows the "already gained today" text once hasGainCoinToday
     * reports "emoCoin" for today. Otherwise it shows the button with the task-done text.
     */
    private void updateCoinState()
    {
        boolean bTaked = CheckupDataAccess.hasGainCoinToday(this, "emoCoin");
        if (bTaked)
        {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        }
        else
        {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    /**
     * Builds the same two share texts as initShareData from mStrEmoContent and opens the share
     * dialog. The dialog takes the title plus the texts in a different argument order.
     */
    public void gotoShareApp() {
        String title = getString(R.string.share_result);
        String shareTag = "#体检宝-用手机测血压视力心率情绪#";
        String shareInfo = "我现在的情绪为 " + mStrEmoContent + ";小伙伴们也用手机测测吧~; " + shareTag;
        String shareInfo2 = "手机可以量情绪了!我现在的情绪为 " + mStrEmoContent + "~";
        ShareUtils.initDlg(this, title, shareInfo, shareInfo2, title, shareInfo2, shareInfo);
    }

    /**
     * Prepares the inline share layout with the long text (which includes the hashtag) and the
     * short text, in the order ShareUtils.initLayout expects.
     */
    public void initShareData()
    {
        String shareTag = "#体检宝-用手机测血压视力心率情绪#";
        String shareInfo = "我现在的情绪为 " + mStrEmoContent + ";小伙伴们也用手机测测吧~; " + shareTag;
        String shareInfo2 = "手机可以量情绪了!我现在的情绪为 " + mStrEmoContent + "~";
        ShareUtils.initLayout(this, shareInfo, shareInfo2, shareInfo2, shareInfo);
    }
}
