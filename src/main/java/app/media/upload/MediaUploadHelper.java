/*
 * Uploads a collection of items one at a time through MultipartUploadRequest. Each completion
 * callback calls uploadMedia again until no item is pending. An item's uploadedUrl serves as its
 * state: empty means pending, sFailedURL means it failed in this run, and anything else is the
 * server's file path. When nothing is pending, failure markers are cleared back to null and the
 * callback receives every item, plus one UploadFailedException if any item failed. The lazily
 * created singleton only holds the RequestManager that requests are sent through.
 */
package app.media.upload;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.common.helper.ImageUtils;
import app.network.image.MultipartUploadRequest;

import comm.cchong.BloodAssistant.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MediaUploadHelper {

    public static MediaUploadHelper sInstance;

    public RequestManager mScheduler = null;

    /**
     * Stored in uploadedUrl so a failed item is no longer picked as pending, which lets a run end
     * after one attempt per item.
     */
    public static final String sFailedURL = "failed_url";

    public static interface UploadCallback {
        void onUploadReturn(Collection<UploadItem> items, Exception ex);
    }

    public static class ToastUploadCallback implements UploadCallback {

        public Context context;

        public ToastUploadCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onUploadReturn(Collection<UploadItem> items, Exception ex) {
            // If some items failed, the exception takes precedence, so the failure toast shows
            // even when other items were uploaded.
            if (ex != null) {
                ex.printStackTrace();
                Toast.makeText(context, R.string.upload_failed, Toast.LENGTH_SHORT).show();
            } else if (items != null && items.iterator().hasNext()) {
                // Only the first item is passed on, matching the single-item list built by
                // uploadOneMedia.
                onUploadSucceed(items.iterator().next());
            } else {
                Toast.makeText(context, R.string.upload_failed, Toast.LENGTH_SHORT).show();
            }
        }

        public void onUploadSucceed(UploadItem uploadedItem) {
        }
    }

    public static class UploadFailedException extends Exception {
        public static final long serialVersionUID = 1543572223936819649L;
    }

    public static class UploadItem {
        public String path;
        public int contentType;
        public String uploadedUrl;
        public int width;
        public int height;
        public UploadItem(String imagePath, int type) {
            if (imagePath.startsWith("file://")) {
                path = imagePath.substring(7);
            } else {
                path = imagePath;
            }
            contentType = type;
            uploadedUrl = null;
        }
    }

    /**
     * The manager is built once from the application context, so the context passed in later calls
     * is ignored.
     */
    public RequestManager getScheduler(Context context) {
        if (mScheduler == null)
            mScheduler = new RequestManager(context.getApplicationContext());
        return mScheduler;
    }

    /**
     * Wraps one item in a list so it follows the same pending and failure handling as a batch.
     */
    public static void uploadOneMedia(final Context context, UploadItem item, final UploadCallback callback) {
        List<UploadItem> list = new ArrayList<UploadItem>();
        list.add(item);
        uploadMedia(list, callback, context);
    }

    /**
     * Uploads the items one after another.
     * @param context context
     * @param callback called with all items once none is left to upload; failed items are
     *                 reset and reported with an {@link UploadFailedException}.
     */
    public static void uploadMedia(final Collection<UploadItem> items,
            final UploadCallback callback, final Context context) {
        UploadItem item = null;
        for (UploadItem tempItem : items) {
            // TextUtils.isEmpty treats both null and "" as pending.
            if (TextUtils.isEmpty(tempItem.uploadedUrl)) {
                item = tempItem;
                break;
            }
        }
        if (item == null) {
            Exception ex = null;
            for (UploadItem tempItem : items) {
                // This loop only runs when no uploadedUrl is empty, so equals is never called on
                // null.
                if (tempItem.uploadedUrl.equals(sFailedURL)) {
                    // Clearing the marker makes failed items pending again for a later call, and
                    // the reported collection shows them as not uploaded.
                    tempItem.uploadedUrl = null;
                    if (ex == null)
                        ex = new UploadFailedException();
                }
            }
            callback.onUploadReturn(items, ex);
            return;
        }

        final UploadItem item2 = item;
        String path = item2.path;
        String mediaType = "";
        final int contentType = item2.contentType;
        if (contentType == MediaType.IMAGE) {
            // If scaling returns null, the original path is sent unscaled.
            ImageUtils.ScaledImage scaledImage = ImageUtils.scaleImageToWithSize(path, 1280, 1280);
            if (scaledImage != null) {
                path = scaledImage.imageUri;
            }
            mediaType = "image";
        } else if (contentType == MediaType.AUDIO) {
            // Types other than image and audio are sent with an empty media type string.
            mediaType = "audio";
        }
        new MultipartUploadRequest(mediaType, path, new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                if (result != null && result.getData() != null
                                && result.getData() instanceof MultipartUploadRequest.UploadResult) {
                    // A result without an UploadResult payload counts as a failure, the same as
                    // operationExecutedFailed.
                    item2.uploadedUrl = ((MultipartUploadRequest.UploadResult)result.getData()).mFilePath;
                } else {
                    item2.uploadedUrl = sFailedURL;
                }
                // Example: with items A and B, A fails and gets the marker, then B succeeds. The
                // third call finds nothing pending, resets A to null and reports both items with
                // an UploadFailedException.
                uploadMedia(items, callback, context);
            }

            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
                item2.uploadedUrl = sFailedURL;
                uploadMedia(items, callback, context);
            }
        }).sendOperation(MediaUploadHelper.sharedInstance().getScheduler(context));
    }

    /**
     * Creates the shared instance on first use and returns the same one afterwards.
     */
    public static MediaUploadHelper sharedInstance() {
        if (sInstance == null) {
            sInstance = new MediaUploadHelper();
        }
        return sInstance;
    }
}
