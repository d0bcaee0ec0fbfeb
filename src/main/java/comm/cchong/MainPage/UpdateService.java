/*
 * A started service that downloads an update package from the URL in its start intent, shows
 * progress in a notification and then opens the system package installer. onStartCommand reads the
 * extras and goes straight to installing if preferences say a finished file is already on disk;
 * otherwise it builds the notification and a DownloadHandler on the current looper, then starts
 * downFile on a worker thread. The worker posts message 3 (progress), 2 (finished, with the file)
 * or 4 (failed, with text) to that handler, which updates the notification, stores a
 * DownloadStatus under the key from getUpdataFlg, sends a local broadcast and stops the service on
 * finish or failure. getDownloadAppPath and getUpdataFlg are both built from mUrl, mDL_Version and
 * mDL_PackageName, so those fields must be set before either is called.
 */
package comm.cchong.MainPage;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {

    public File mTempFile = null;
    /**
     * The download loop checks this before writing each chunk; when it is true the loop stops and
     * the partial file is deleted.
     */
    public boolean mCancelUpdate = false;
    /**
     * Last percentage sent to the handler; the worker posts only when progress has grown by at
     * least 5 points, and finishing resets it to 0.
     */
    public int mDownloadPrecent = 0;
    public NotificationManager mNM;
    /**
     * A fixed id, so each notify replaces the same notification and cancel removes it.
     */
    public int mNotificationId = 23423;
    public RemoteViews mViews;
    public NotificationCompat.Builder mBuilder;

    public String mUrl = "";
    public String mApkName = "";
    public String mDL_Version = "";
    public String mDL_PackageName = "";

    private void Instanll(File file, Context context) //底下就是安装的代码
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the context here is the service, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);

        } else {

            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        mNM.createNotificationChannel(channel);
    }

    private void downFile() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {

                    // The request runs on the worker thread started below, because network calls
                    // are not allowed on the main thread.
                    HttpEntity httpEntity = new DefaultHttpClient().execute(new HttpGet(mUrl)).getEntity();
                    long length = httpEntity.getContentLength();
                    InputStream is = httpEntity.getContent();

                    if (is != null) {
                        try {
                            // Downloads go into an "update" folder at the root of external
                            // storage, which is created if missing.
                            File update_dir = new File(Environment.getExternalStorageDirectory(), "/update");
                            if (!update_dir.exists() && !update_dir.isDirectory()) {
                                update_dir.mkdir();
                            }
                            mTempFile = new File(getDownloadAppPath());
                            // Any earlier file at the same path is deleted, so each download
                            // starts from an empty file.
                            if (mTempFile.exists()) {
                                mTempFile.delete();
                            }

                            mTempFile.createNewFile();
                            //读取文件
                            BufferedInputStream bis = new BufferedInputStream(is);
                            FileOutputStream fos = new FileOutputStream(mTempFile);
                            BufferedOutputStream bos = new BufferedOutputStream(fos);

                            try {
                                long count = 0;
                                byte[] buf = new byte[1024];
                                while (true) {
                                    int read = bis.read(buf);
                                    if (read == -1 || mCancelUpdate) {
                                        break;
                                    }

                                    bos.write(buf, 0, read);
                                    count = count + read;
                                    // The percentage comes from bytes written over the reported
                                    // content length, e.g. 51200 of 1024000 bytes gives 5.
                                    int precent = (int) (((double) count / (double) length) * 100);

                                    // Progress messages are throttled: with 10 last sent, 14 sends
                                    // nothing and 15 sends a message and becomes the new baseline.
                                    if (precent - mDownloadPrecent >= 5) {
                                        mDownloadPrecent = precent;
                                        Message msg = myHandler.obtainMessage(3, mDownloadPrecent);
                                        myHandler.sendMessage(msg);
                                    }
                                }
                                bos.flush();
                            } finally {
                                bos.close();
                                fos.flush();
                                fos.close();
                            }
                            bis.close();
                        } finally {
                            is.close();
                        }
                    }

                    // Only a download that was not cancelled is reported as finished; a cancelled
                    // one has its partial file removed.
                    if (!mCancelUpdate) {
                        Message msg = myHandler.obtainMessage(2, mTempFile);
                        myHandler.sendMessage(msg);
                    } else {
                        mTempFile.delete();
                    }

                } catch (ClientProtocolException e) {
                    Message msg = myHandler.obtainMessage(4, getString(R.string.download_failed));
                    myHandler.sendMessage(msg);
                } catch (IOException e) {
                    Message msg = myHandler.obtainMessage(4, getString(R.string.download_failed));
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = myHandler.obtainMessage(4, getString(R.string.download_failed));
                    myHandler.sendMessage(msg);
                }
            }
        };
        t.start();
    }

    public DownloadHandler myHandler;

    /**
     * Runs on the looper given to its constructor; onStartCommand passes its own looper, so
     * notification updates, toasts and installing all happen on the service's main thread.
     */
    public class DownloadHandler extends Handler {

        public Context context;

        public DownloadHandler(Looper looper, Context ctext) {
            super(looper);
            this.context = ctext;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg != null) {
                // Each non-null message ends in a broadcast with action
                // DOWNLOAD_STATUS_STATE_CHANGED, and the status in it is a DownloadStatus ordinal;
                // message 0 sends the broadcast with an empty bundle.
                Bundle bundle = new Bundle();
                switch (msg.what) {
                    case 0:
                        Toast.makeText(this.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // Finish is saved before installing, so a later start with the same key
                        // finds the file and installs it without downloading again.
                        bundle.putInt("DownloadStatus", DownloadStatus.Finish.ordinal());
                        setDownloadStatus(DownloadStatus.Finish);
                        mDownloadPrecent = 0;
                        mNM.cancel(mNotificationId);
                        Instanll((File) msg.obj, this.context);
                        stopSelf();
                        break;
                    case 3:
                        bundle.putInt("DownloadPrecent", mDownloadPrecent);
                        bundle.putInt("DownloadStatus", DownloadStatus.Downloading.ordinal());
                        setDownloadStatus(DownloadStatus.Downloading);
                        // The text and the progress bar (range 0 to 100) both show
                        // mDownloadPrecent.
                        mViews.setTextViewText(R.id.tvProcess, getString(R.string.has_download) + " " + mDownloadPrecent + "%");
                        mViews.setProgressBar(R.id.pbDownload, 100, mDownloadPrecent, false);
                        mBuilder.setContent(mViews);
                        mNM.notify(mNotificationId, mBuilder.build());
                        break;
                    case 4:
                        bundle.putInt("DownloadStatus", DownloadStatus.Failed.ordinal());
                        // Storing Failed makes hasDownload and isDownloading both false, so the
                        // next start downloads again.
                        setDownloadStatus(DownloadStatus.Failed);
                        mNM.cancel(mNotificationId);
                        Toast.makeText(this.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        stopSelf();
                        break;
                }

                Intent intent = new Intent();
                intent.setAction("DOWNLOAD_STATUS_STATE_CHANGED");
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Missing extras become empty strings, so the key and path builders never work with
            // null.
            mUrl = intent.getStringExtra("url");
            if (mUrl == null)
                mUrl = "";

            mApkName = intent.getStringExtra("apk_name");
            if (mApkName == null)
                mApkName = "";

            mDL_Version = intent.getStringExtra("version");
            if (mDL_Version == null)
                mDL_Version = "";

            mDL_PackageName = intent.getStringExtra("package");
            if (mDL_PackageName == null)
                mDL_PackageName = "";

            // Dots become underscores, e.g. "com.a.b" becomes "com_a_b", and this form goes into
            // the file name and the preference key.
            mDL_PackageName = mDL_PackageName.replace(".", "_");

            String updateTitle = mApkName;
            if (TextUtils.isEmpty(updateTitle)) {
                updateTitle = getString(R.string.update) + " " + getString(R.string.app_name);
            }

            // When preferences say Finish and the file is still at the computed path, the existing
            // file is installed and nothing is downloaded.
            if (hasDownload(this)) {
                Instanll(new File(getDownloadAppPath()), this);
                return super.onStartCommand(intent, flags, startId);
            }

            // isDownloading needs myHandler, which is set only further down in this method, so a
            // repeat start of this running instance while its download is in progress does not
            // start a second one.
            if (isDownloading(this)) {
                return super.onStartCommand(intent, flags, startId);
            }

            // mNM must be set before the handler is created below, because every handler case uses
            // it.
            mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  //获取系统状态栏管理已有对象

            String channelId = "app_update";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(channelId, updateTitle, NotificationManager.IMPORTANCE_HIGH);
            }

            mBuilder = new NotificationCompat.Builder(this, channelId); //系统状态栏对应的默认对象,
            mBuilder.setSmallIcon(android.R.drawable.stat_sys_download); //设置默认图标

            mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            mBuilder.setAutoCancel(true);
            mBuilder.setTicker(updateTitle);
            mBuilder.setWhen(System.currentTimeMillis());

            mViews = new RemoteViews(getPackageName(), R.layout.cpa_download_no);

            Intent intent2 = new Intent(this, MainActivity.class);
            // Tapping the notification opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent2, 0);

            mBuilder.setContent(mViews);
            mBuilder.setContentIntent(pendingIntent);
            mNM.notify(mNotificationId, mBuilder.build());

            // 实时更新前，先传过去一条数据
            myHandler = new DownloadHandler(Looper.myLooper(), this);
            Message msg = myHandler.obtainMessage(3, 0);
            myHandler.sendMessage(msg);

            downFile();

            mViews.setTextViewText(R.id.apk_name, updateTitle);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
            stopSelf(startId);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Broadcasts carry these values as ordinals, so changing their order changes the numbers that
     * receivers see.
     */
    public enum DownloadStatus {
        Init,
        Downloading,
        Corrupt,
        Finish,
        Failed,
    }

    /**
     * The status is stored per download key, so each package version keeps its own state.
     */
    private void setDownloadStatus(DownloadStatus status) {
        PreferenceUtils.set(this, getUpdataFlg(), status);
    }

    public boolean fileExists(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * With both set, package "com_a_b" and version "2.1" give update/com_a_b_2.1.apk under
     * external storage; otherwise the version and the last URL segment are joined, e.g. version 3
     * and a URL ending in /app.apk give update/3_app.apk.
     */
    public String getDownloadAppPath() {
        String appPath = "";
        if (!TextUtils.isEmpty(mDL_PackageName) && !TextUtils.isEmpty(mDL_Version)) {
            appPath = Environment.getExternalStorageDirectory() + "/update/" + mDL_PackageName + "_" + mDL_Version + ".apk";
        } else {
            appPath = Environment.getExternalStorageDirectory() + "/update/" + mDL_Version + "_" + mUrl.substring(mUrl.lastIndexOf("/") + 1);
        }

        return appPath;
    }

    public DownloadStatus getDownloadStatus(Context context) {
        DownloadStatus status = PreferenceUtils.get(context, getUpdataFlg(), DownloadStatus.Init);
        return status;
    }

    /**
     * The key is package_version, e.g. com_a_b_2.1; without both, it is the last URL segment with
     * dots made underscores, e.g. app.apk becomes app_apk.
     */
    public String getUpdataFlg() {
        if (!TextUtils.isEmpty(mDL_PackageName) && !TextUtils.isEmpty(mDL_Version)) {
            return mDL_PackageName + "_" + mDL_Version;
        }

        return mUrl.substring(mUrl.lastIndexOf("/") + 1).replace(".", "_");
    }

    /**
     * Both the stored status and the file must agree, so a deleted file causes a fresh download
     * even when Finish is stored.
     */
    public boolean hasDownload(Context context) {
        return (getDownloadStatus(context) == DownloadStatus.Finish && fileExists(getDownloadAppPath()));
    }

    public boolean isDownloading(Context context) {
        // The file exists as soon as downFile creates it, so this can be true while the download
        // is still partway through.
        return (myHandler != null && getDownloadStatus(context) == DownloadStatus.Downloading && fileExists(getDownloadAppPath()));
    }
}
