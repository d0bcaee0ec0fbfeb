/*
 * Shows the game SDK's game list and awards health coins when a game session lasts long enough.
 * During view setup it registers itself with CmGameSdk for click, play-time, ad, account, exit and
 * list-ready callbacks, adds a draggable floating view and listens for local game-state
 * broadcasts, and onDestroy removes each of these again. Of the callbacks, only the play-time one
 * drives real work: a session longer than 120 triggers takeCoin. takeCoin sends a blocking coin
 * request and, on success, shows a coin dialog and stores the new balance on the app's cached
 * user. On Android below 5.0 none of the SDK setup runs and only a toast appears.
 */
package comm.cchong.MainPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cmcm.cmgame.GameView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.Common.Dialog.CoinDialogFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.CmGameTopView;
import com.cmcm.cmgame.IAppCallback;
import com.cmcm.cmgame.IGameAccountCallback;
import com.cmcm.cmgame.IGameAdCallback;
import com.cmcm.cmgame.IGameExitInfoCallback;
import com.cmcm.cmgame.IGameListReadyCallback;
import com.cmcm.cmgame.IGamePlayTimeCallback;

import app.ad.PromoViewHelper;
import app.coin.task.CoinRequest;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.net.UserInfo;

@ContentView(id = R.layout.fragment_game)
public class GameFragment extends CCCheckNetworkFragment implements IAppCallback, IGamePlayTimeCallback, IGameAdCallback, IGameAccountCallback, IGameExitInfoCallback, IGameListReadyCallback {

    @Override
    public void initView(View v) {
        super.initView(v);
        // The guide banner only shakes when the fragment sits inside MainActivity; in any other
        // host activity it is hidden instead.
        if (getActivity() instanceof MainActivity) {
            PromoViewHelper.startShakeByView(v.findViewById(R.id.ly_game_guide), 1.0f, 1000L);
        } else
            v.findViewById(R.id.ly_game_guide).setVisibility(View.GONE);
        // Below API 21 the SDK is never set up, so this fragment then has no callbacks, floating
        // view or broadcast receiver.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Toast.makeText(getActivity(), "仅支持android 5.0或以上版本!", Toast.LENGTH_LONG).show();
        } else {
            GameView gameView = v.findViewById(R.id.gameView);
            gameView.inflate(getActivity());
            CmGameSdk.initCmGameAccount();
            CmGameSdk.setGameClickCallback(this);
            CmGameSdk.setGamePlayTimeCallback(this);
            initMoveView();
            CmGameSdk.setGameAdCallback(this);
            CmGameSdk.setGameAccountCallback(this);
            CmGameSdk.setGameExitInfoCallback(this);
            CmGameSdk.setGameListReadyCallback(this);
            // Registered last, after all SDK callbacks; unregisterGameStateReceiver in onDestroy
            // undoes it through the same field.
            registerGameStateReceiver();
        }
    }

    /**
     * Converts dp to pixels by multiplying by the screen density; the added 0.5 makes a later int
     * cast round to nearest instead of truncating, e.g. 80 dp at density 2.0 gives 160.5 and casts
     * to 160, 3 dp at density 1.5 gives 5.0 and casts to 5.
     */
    public static float dip2px(Context context, float py) {
        return py * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    //此处即为悬浮UI
    private void initMoveView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_game_gif, null);
        // Each click toggles the guide panel inside the floating view and moves the view's left
        // margin by 190 dp the other way: showing the panel subtracts, hiding it adds.
        final CmGameTopView moveView = new CmGameTopView(view, new CmGameTopView.CmGameTopViewClickListener() {

            @Override
            public void onClick(View v) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                // Margins can only be changed when the view's params are FrameLayout params; with
                // any other params type the click does nothing.
                if (params instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams framelayoutParams = (FrameLayout.LayoutParams) params;
                    int x = framelayoutParams.leftMargin;
                    View guideView = v.findViewById(R.id.ly_toutiao_coin_status_guide);
                    if (guideView.getVisibility() == View.VISIBLE) {
                        guideView.setVisibility(View.GONE);
                        // Margins are only shifted once the view has a positive left or top
                        // margin; with both at zero, as in the starting params built below, only
                        // the guide's visibility changes.
                        if (framelayoutParams.leftMargin > 0 || framelayoutParams.topMargin > 0) {
                            // Example at density 2.0: a left margin of 119 becomes (int)(119 +
                            // 380.5) = 499.
                            framelayoutParams.leftMargin = (int) (framelayoutParams.leftMargin + dip2px(GameFragment.this.getContext(), 190));
                            v.setLayoutParams(params);
                        }
                    } else {
                        guideView.setVisibility(View.VISIBLE);
                        if (framelayoutParams.leftMargin > 0 || framelayoutParams.topMargin > 0) {
                            // Example at density 2.0: a left margin of 500 becomes (int)(500 -
                            // 380.5) = 119.
                            framelayoutParams.leftMargin = (int) (framelayoutParams.leftMargin - dip2px(GameFragment.this.getContext(), 190));
                            // Keeps the margin from going negative, e.g. 300 at density 2.0 gives
                            // (int)(300 - 380.5) = -80, which is reset to 0.
                            if (framelayoutParams.leftMargin < 0)
                                framelayoutParams.leftMargin = 0;
                            v.setLayoutParams(params);
                        }
                    }
                }
            }
        });


        // Starting placement: wrap-content size, pinned to the bottom end corner 3 dp from the end
        // edge and 80 dp from the bottom, with left and top margins left at 0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.rightMargin = (int) dip2px(getActivity(), 3);
        params.bottomMargin = (int) dip2px(getActivity(), 80);
        moveView.setLayoutParams(params);
        // Both options are set on the view before it is handed to the SDK on the last line of this
        // method.
        moveView.setExposureEnabled(true);
        moveView.setMoveEnable(true);
        moveView.setScreenCallback(new CmGameTopView.ScreenEventCallback() {

            @Override
            public void onClick() {

            }

            @Override
            public void onScreenTouch(MotionEvent event) {
                String msg = "屏幕点击：" + event.getAction() + ":" + event.getX() + "," + event.getY();
            }

            @Override
            public void onDrag(MotionEvent event) {
                String msg = "控件拖拽：" + event.getAction() + ":" + event.getX() + "," + event.getY();
            }
        });
        // Handed to the SDK here; onDestroy replaces it with null.
        CmGameSdk.setMoveView(moveView);
    }

    /**
     * Removes all six SDK callbacks set in initView, clears the floating view and unregisters the
     * broadcast receiver, so the SDK's callbacks no longer point at this destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CmGameSdk.removeGameClickCallback();

        CmGameSdk.setMoveView(null);

        CmGameSdk.removeGamePlayTimeCallback();

        CmGameSdk.removeGameAdCallback();
        CmGameSdk.removeGameAccountCallback();
        CmGameSdk.removeGameExitInfoCallback();
        CmGameSdk.removeGameListReadyCallback();
        unregisterGameStateReceiver();
    }

    /**
     * Set only by registerGameStateReceiver and read by unregisterGameStateReceiver; it stays null
     * if registration never ran.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Listens through the process-local LocalBroadcastManager for the action
     * "cmgamesdk_game_state"; each broadcast's extras give the game id, name, type, state, play
     * time and launch source.
     */
    private void registerGameStateReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String gameId = intent.getStringExtra("game_id");
                String gameName = intent.getStringExtra("game_name");
                // Missing numeric extras default to 0, while missing string extras come back as
                // null.
                int gameType = intent.getIntExtra("game_type", 0);
                String gameState = intent.getStringExtra("game_state");
                long playTime = intent.getLongExtra("play_time", 0);
                String launchFrom =  intent.getStringExtra("launch_from");
                String msg = "GameStateBroadcast::gameId:" + gameId + " gameName:" + gameName + " gameType:" + gameType + " gameState:" + gameState + " playTime：" + playTime + " launchFrom：" + launchFrom;
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver,
                new IntentFilter("cmgamesdk_game_state"));
    }


    /**
     * 用户账号信息回调接口
     */
    @Override
    public void onGameAccount(String loginInfo) {
        String msg = "onGameAccount loginInfo: " + loginInfo;
    }

    @Override
    public void onGameListReady() {
    }

    /**
     * 游戏点击事件回调接口
     *
     * @param gameid   游戏id
     * @param gamename 游戏名称
     */
    @Override
    public void gameClickCallback(String gameid, String gamename) {
        String msg = gamename + "----" + gameid;
    }

    /**
     * 游戏退出信息回调接口
     *
     * @param gameInfo 游戏退出信息
     */
    @Override
    public void gameExitInfoCallback(String gameInfo) {
        String msg = "gameExitInfoCallback: " + gameInfo;
    }

    @Override
    public void onGameAdAction(String gameID, int adType, int adAction, String channel) {
        String msg = "onGameAdAction gameId: " + gameID + " adType: " + adType + " adAction: " + adAction + " adChannel: " + channel;
    }


    @Override
    public void gamePlayTimeCallback(final String gameid, int duration) {
        // Only a duration strictly greater than 120 earns coins; the message in the else branch
        // calls that limit two minutes, so a duration of exactly 120 is refused.
        if (duration > 120) {
            takeCoin();
        } else {
            CoinRequest.CoinToash_show_string(getContext(), "本次游戏时间不足2分钟，无法获得奖励。\n试玩期间需要活跃操作，否者无法有效计时。");
        }
    }

    private void unregisterGameStateReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Requires a logged-in user: an empty or null Username shows a login toast and sends no
     * request.
     */
    private void takeCoin() {
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            CoinRequest.CoinToash_show_string(getContext(), "登录才能领取健康币.");
            return;
        }
        // Runs when the coin request succeeds at the transport level; the status field in the
        // returned CoinResult then decides between the dialog and a toast.
        ToastErrorListener listener = new ToastErrorListener(getContext()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest op, BaseApiRequest.Result result) {
                CoinRequest.CoinResult data = (CoinRequest.CoinResult) result.getData();
                // Comparing from the literal side sends a null status down the failure branch
                // instead of throwing.
                if ("success".equals(data.status)) {
                    // alert
                    CoinDialogFragment dlg = new CoinDialogFragment().setCoinStatus(data.add_coin, data.coin, data.today_add_coin, data.show_reward);
                    // Shows the coin dialog with the added amount, the new total, today's added
                    // amount and the reward flag, under the tag "1".
                    GameFragment.this.showDialog(dlg, "1");

                    // 更新主界面金币提醒
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    user.Coin = data.coin;
                    // Writes the user back with the server's coin total, so later reads of the
                    // cached user see the new balance.
                    BloodApp.getInstance().setCCUser(user);
                } else {
                    CoinRequest.CoinToash_show(GameFragment.this.getContext(), data.msg);
                }
            }
        };
        // The request carries the username, the fixed value "20", the coin count held before this
        // award and the source "cmcm_game".
        UserInfo user = BloodApp.getInstance().getCCUser();
        CoinRequest opTakeCoin = new CoinRequest(user.Username, "20", user.Coin, "cmcm_game",
                listener);
        // Sent as a blocking operation with the taking-coin string as its progress text; the
        // outcome arrives in the listener built above.
        new RequestManager(getActivity()).sendBlockOperation(getActivity(), opTakeCoin, getString(R.string.stepcounter_taking_coin));
    }
}
