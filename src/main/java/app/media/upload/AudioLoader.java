package app.media.upload;

import android.content.Context;
import android.text.TextUtils;

import app.network.image.MediaDownloadRequest;

import java.io.File;

public class AudioLoader {

    public RequestManager mScheduler = null;

    public static AudioLoader sAudioLoader;

    public static AudioLoader sharedInstance(Context context) {
        if (sAudioLoader == null)
            sAudioLoader = new AudioLoader(context);
        return sAudioLoader;
    }

    public AudioLoader(Context context) {
        mScheduler = new RequestManager(context.getApplicationContext());
    }

    public void loadAudio(String path, String mediaUrl, BaseApiRequest.Callback listener) {
        if (TextUtils.isEmpty(mediaUrl)) {
            listener.operationExecutedFailed(null, null);
            return;
        }
        File f = new File(mediaUrl);
        if (f.exists() && f.length() > 0) {
            listener.operationExecutedSuccess(null, null);
            return;
        }
        MediaDownloadRequest request = new MediaDownloadRequest(path, mediaUrl, 1, listener);
        request.sendOperation(mScheduler);
    }

}
