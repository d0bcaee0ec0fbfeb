/*
 * Receives MiPush SDK callbacks, records registration, alias, account, topic and accept-time
 * results in instance fields, and turns pass-through payloads into local notifications. A
 * pass-through message goes through onReceivePassThroughMessage to onHandleMessage, which parses
 * the JSON, asks PushMessage which kind it is and hands it to one goTo/gotoCall helper. Each
 * helper picks a target activity intent plus title and text, then calls displayNotification. That
 * method posts on the "hdch_push" channel under one fixed id, so a newer push replaces the
 * previous one. Permission requests from the SDK are forwarded to PermissionActivity.
 */
package comm.cchong.BloodAssistant.MiPush;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BBS.News.NewsDetailActivity;
import comm.cchong.BBS.News.NewsListActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.LogUtils;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.common.helper.PreferenceKeys;
import comm.cchong.PersonCenter.MyMsg.UserMsgActivity;

import app.push.PushMessage;
import app.account3.IntentRouter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MessageReceiver extends PushMessageReceiver {
    /**
     * Every notification here is posted with this value + 2, that is 49838140, so only the newest
     * push stays visible.
     */
    public static final int REPLY_NOTIFICATION_ID = 49838139;

    /**
     * Last values reported by the SDK callbacks below; they are only written here, and only ones
     * with a success result code or a non-empty message field are kept.
     */
    public String mRegId;
    public String mTopic;
    public String mAlias;
    public String mAccount;
    public String mStartTime;
    public String mEndTime;


    /**
     * Assigned at the start of each displayNotification call; createNotificationChannel relies on
     * that assignment having happened first.
     */
    public NotificationManager nManager;

    /**
     * Called only on API 26+ where channels exist; the builder's channel id must match CHANNEL_ID
     * or the notification is not shown on those versions.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String CHANNEL_ID, String CHANNEL_NAME, int importance) {
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        nManager.createNotificationChannel(mChannel);
    }

    /**
     * Uses hh, the 12-hour clock, so 15:04:05 on 5 March formats as "03-05 03:04:05".
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    /**
     * The id must be positive; a missing id defaults to -1 and nothing is shown. The title falls
     * back to a fixed Chinese string when "content" is absent.
     */
    private void goToInfo(Context context, JSONObject JSONObject) {
        try {
            String title = JSONObject.optString("content", "新闻标题");
            int infoID = JSONObject.optInt("id", -1);
            if (infoID > 0) {
                displayNotification(
                        context,
                        REPLY_NOTIFICATION_ID + 2,
                        NV.buildIntent(context.getApplicationContext(), NewsDetailActivity.class, "z0",
                                infoID), context.getString(R.string.app_name), title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the "cmd" field as the notification text and opens the news detail screen for a
     * positive "id"; id 0 or a missing id shows nothing.
     */
    private void goToMsg(Context context, JSONObject JSONObject) {
        try {
            String cmd = JSONObject.optString("cmd", "");
            int id = JSONObject.optInt("id", -1);
            if (id > 0) {
                displayNotification(
                        context,
                        REPLY_NOTIFICATION_ID + 2,
                        NV.buildIntent(context.getApplicationContext(), NewsDetailActivity.class, "z0", id
                        ), context.getString(R.string.app_name), cmd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same shape as goToInfo, but opens the forum detail screen with the id under the "topic_id"
     * extra.
     */
    private void goToTopic(Context context, JSONObject JSONObject) {
        try {
            String title = JSONObject.optString("content", "新闻标题");
            int topicID = JSONObject.optInt("id", -1);
            if (topicID > 0) {
                displayNotification(
                        context,
                        REPLY_NOTIFICATION_ID + 2,
                        NV.buildIntent(context.getApplicationContext(), BBSDetailActivity.class, "topic_id",
                                topicID), context.getString(R.string.app_name), title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes a command push by target_type, defaulting to "check" when the key is missing, so such
     * a payload still opens a check screen for target. An unrecognised target_type posts nothing.
     * Title and text fall back to per-type string resources when empty.
     */
    private void gotoCallCmdAction(Context context, JSONObject JSONObject) {

        String target_type = JSONObject.optString("target_type", "check");          // news || topic || check || view_data_list || exe_plan || msg
        String target = JSONObject.optString("target", "");
        String target_id = JSONObject.optString("target_id", "");
        String title = JSONObject.optString("title", "");
        String content = JSONObject.optString("content", "");

        // English fields are consulted only for non-Chinese locales and only when the main field
        // came back empty.
        boolean isCN = BloodApp.getInstance().isLanguageCN();
        if (!isCN) {
            if (TextUtils.isEmpty(title)) {
                title = JSONObject.optString("title_en", "");
            }
            if (TextUtils.isEmpty(content)) {
                content = JSONObject.optString("conten_en", "");
            }
        }


        // An empty target_id opens the news list instead; a non-numeric one such as "abc" makes
        // parseInt throw, and onHandleMessage catches and logs it, so no notification appears.
        if (target_type.equals("news")) {
            displayNotification(
                    context,
                    REPLY_NOTIFICATION_ID + 2,
                    TextUtils.isEmpty(target_id) ? NV.buildIntent(context, NewsListActivity.class) :
                            NV.buildIntent(context, NewsDetailActivity.class, "z0",
                                    Integer.valueOf(Integer.parseInt(target_id))), TextUtils.isEmpty(title) ? context.getString(R.string.cc_push_def_news_title) : title, TextUtils.isEmpty(content) ? context.getString(R.string.cc_push_def_news_content) : content);
        } else if (target_type.equals("topic")) {
            // Without target_id the detail screen is opened with no topic_id extra.
            displayNotification(
                    context,
                    REPLY_NOTIFICATION_ID + 2,
                    TextUtils.isEmpty(target_id) ? NV.buildIntent(context, BBSDetailActivity.class) :
                            NV.buildIntent(context, BBSDetailActivity.class, "topic_id",
                                    Integer.valueOf(Integer.parseInt(target_id))), TextUtils.isEmpty(title) ? context.getString(R.string.cc_push_def_topic_title) : title, TextUtils.isEmpty(content) ? context.getString(R.string.cc_push_def_topic_content) : content);
        } else if (target_type.equals("check")) {
            // The IntentRouter helpers here and below map the target string to a screen intent.
            displayNotification(
                    context,
                    REPLY_NOTIFICATION_ID + 2,
                    IntentRouter.getCheckIntentByType(context, target), TextUtils.isEmpty(title) ? context.getString(R.string.cc_push_def_check_title) : title, TextUtils.isEmpty(content) ? context.getString(R.string.cc_push_def_check_content) : content);
        } else if (target_type.equals("view_data_list")) {
            displayNotification(
                    context,
                    REPLY_NOTIFICATION_ID + 2,
                    IntentRouter.getDataListIntentByType(context, target), TextUtils.isEmpty(title) ? context.getString(R.string.cc_push_def_data_title) : title, TextUtils.isEmpty(content) ? context.getString(R.string.cc_push_def_data_content) : content);
        } else if (target_type.equals("exe_plan")) {
            displayNotification(
                    context,
                    REPLY_NOTIFICATION_ID + 2,
                    IntentRouter.getExeIntentByType(context, target), TextUtils.isEmpty(title) ? context.getString(R.string.cc_push_def_exe_title) : title, TextUtils.isEmpty(content) ? context.getString(R.string.cc_push_def_exe_content) : content);
        } else if (target_type.equals("msg")) {
            // The tab index defaults to 0, so any target other than "shixin" or "chat" opens the
            // first tab; for example "chat" gives 1.
            int tab = 0;
            if (target.equals("tixing") || target.equals("tongzhi")) {
                tab = 0;
            } else if (target.equals("shixin") || target.equals("chat")) {
                tab = 1;
            }
            displayNotification(context, REPLY_NOTIFICATION_ID + 2, NV.buildIntent(context, UserMsgActivity.class, "tabID", tab), TextUtils.isEmpty(title) ? context.getString(R.string.cc_push_def_msg_title) : title, TextUtils.isEmpty(content) ? context.getString(R.string.cc_push_def_msg_content) : content);
        }
    }

    /**
     * Opens a web view with the URL under "z5" and the title under "z6"; missing fields pass
     * through as empty strings with no default text.
     */
    private void gotoCallURLPush(Context context, JSONObject JSONObject) {
        String title = JSONObject.optString("title", "");
        String content = JSONObject.optString("content", "");
        String target = JSONObject.optString("url", "");
        displayNotification(
                context,
                REPLY_NOTIFICATION_ID + 2,
                NV.buildIntent(context, CommonWebViewActivity40.class, "z5",
                        target, "z6", title), title, content);
    }

    /**
     * Builds a space-padded list: {"a","b"} gives " a b ", and an empty array gives " ".
     */
    public String arrayToString(String[] arr) {
        int len = arr.length;
        String aToString = " ";
        for (int i = 0; i < len; i++) {
            aToString += arr[i] + " ";
        }
        return aToString;
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means intents that compare equal except for extras
     * share one PendingIntent whose extras are overwritten by the latest push.
     */
    public void displayNotification(Context context, int id, Intent intent, String title, String content) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Must be set before the channel is created, because createNotificationChannel uses this
        // field.
        nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating an existing channel again is allowed by the platform, so this runs on every
        // call without duplicating the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("hdch_push", context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        }
        // The later setContentTitle call is the one that takes effect, so the push title is shown.
        // Auto-cancel removes the notification when tapped. With only-alert-once, re-posting under
        // the same id while the earlier one is still shown does not play the sound again.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "hdch_push")
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app))
                        .setSmallIcon(R.drawable.icon_app)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true);
        Notification notification = mBuilder.build();
        nManager.notify(id, notification);
    }


    public void displayNotification_token(Context context, int id, Intent intent, String title, String content) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("hdch_push", context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "hdch_push")
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app))
                        .setSmallIcon(R.drawable.icon_app)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.send))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true);
        Notification notification = mBuilder.build();
        nManager.notify(id, notification);
    }

    /**
     * Each branch stores its arguments only when the result code is 0. Missing arguments leave
     * cmdArg1 or cmdArg2 null, and that null is what gets stored. A successful alias set or topic
     * subscription also records a flag in preferences.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String log = "onCommandResult is called. " + message.toString();
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The second argument is used only by accept-time, which reports the start and end of the
        // allowed window.
        String cmdArg1 = arguments != null && arguments.size() > 0 ? arguments.get(0) : null;
        String cmdArg2 = arguments != null && arguments.size() > 1 ? arguments.get(1) : null;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                PreferenceUtils.set(context, PreferenceKeys.KEY_MIPUSH_SET_ALIAS, true);
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                PreferenceUtils.set(context, PreferenceKeys.KEY_MIPUSH_SUBSCRIBE, true);
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        } else {
            message.getReason();
        }
    }

    /**
     * Any parse failure or exception from a helper is caught and logged, so a bad payload never
     * escapes this callback. The checks run in order, so if several PushMessage predicates hold,
     * the earliest branch wins; a payload matching none is ignored.
     */
    public void onHandleMessage(Context context, String JSON) {
        try {
            JSONObject JSONObject = new JSONObject(JSON);
            PushMessage push_message = new PushMessage(JSONObject);
            if (push_message.isCmdActionPush()) {
                gotoCallCmdAction(context, JSONObject);
            } else if (push_message.isURLPush()) {
                gotoCallURLPush(context, JSONObject);
            } else if (push_message.isInfoPush()) {
                goToInfo(context, JSONObject);
            } else if (push_message.isTopicPush()) {
                goToTopic(context, JSONObject);
            } else if (push_message.isMsgPush()) {
                goToMsg(context, JSONObject);
            }
        } catch (Exception e) {
            LogUtils.debug(e);
        }
    }

    /**
     * Only records topic or alias; the topic wins when both are present. Nothing is displayed
     * here.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String log = "onNotificationMessageArrived is called. " + message.toString();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String log = "onNotificationMessageClicked is called. " + message.toString();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    /**
     * Records topic or alias the same way as the notification callbacks, then passes the raw
     * content string on for parsing and display.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        String log = "onReceivePassThroughMessage is called. " + message.toString();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

        onHandleMessage(context, message.getContent());
    }

    /**
     * On success the registration id is kept in memory and saved under "regID", with "m1" set to
     * true in preferences.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String log = "onReceiveRegisterResult is called. " + message.toString();
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = arguments != null && arguments.size() > 0 ? arguments.get(0) : null;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                PreferenceUtils.set(context, "m1", true);
                PreferenceUtils.set(context, "regID", mRegId);
            }
        } else {
            message.getReason();
        }
    }

    /**
     * The request is forwarded only when both the device and the app's target SDK are at least API
     * 23, where runtime permission requests exist.
     */
    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        String log = "onRequirePermissions is called. need permission" + arrayToString(permissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.putExtra("permissions", permissions);
            intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
            // NEW_TASK is required because the receiver's context is not an activity; excluding it
            // from recents keeps the transient screen out of the task list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }
}
