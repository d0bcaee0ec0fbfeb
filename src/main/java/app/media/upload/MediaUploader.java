/*
 * Uploads a list of tasks through ImageUploader on a background thread, in passes, and reports the
 * whole list to a listener through a handler built on the main looper. A task is pending while its
 * uploadedUrl is null. A successful upload stores the remote name and, for images, the scaled
 * size. An IOException ends the pass at once and is reported. Other failures leave the task
 * pending, and a pass that ends with pending tasks schedules another one until mRetryTime reaches
 * mMaxRetryTimes, at which point an UploadException is reported. Call setUploadTasks and
 * setUploadListener before startUpload.
 */
package app.media.upload;

import android.content.Context;
import android.net.Uri;

import app.handler.ContextHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

@Deprecated
public class MediaUploader {

    public interface UploadListener {
        void onUploadReturn(Collection<UploadTask> tasks, Exception ex);
    }

    public static class UploadException extends Exception {
        public static final long serialVersionUID = 1543572223936819649L;
    }

    public ArrayList<UploadTask> mTasksList = new ArrayList<UploadTask>();
    public UploadListener mListener;
    public ImageUploader mUploader;
    /**
     * Counts passes in total, not extra retries. With 1, the first pass that leaves tasks pending
     * already reports failure; with 3, up to two delayed passes follow.
     */
    public int mMaxRetryTimes = 1;
    /**
     * Incremented once for each pass that ends with pending tasks. Only setUploadTasks resets it.
     */
    public int mRetryTime = 0;

    public MediaUploader(Context context) {
        // Every listener call is posted through this handler, so it runs on the main looper rather
        // than on the upload thread.
        sHandler = new ContextHandler(context, context.getMainLooper());
        mContext = context;
    }

    /**
     * One ImageUploader, with its HTTP client, is created lazily and reused across passes.
     */
    public ImageUploader getUploadClient(Context context) {
        if (mUploader == null)
            mUploader = new ImageUploader(context);
        return mUploader;
    }

    /**
     * Returns the index-th task whose uploadedUrl is still null, or null if there are fewer. For
     * example, with tasks [done, A, B], index 1 gives B. The path goes through Uri.parse so
     * onUploadTaskFinish can match it back by its string form.
     */
    private ImageUploader.UploadRequest getUploadTask(int index) {
        int counter = 0;
        for (UploadTask task : mTasksList) {
            if (task.uploadedUrl != null)
                continue;
            if (counter == index) {
                return new ImageUploader.UploadRequest(Uri.parse(task.path), task.contentType);
            }
            counter ++;
        }
        return null;
    }

    /**
     * On success, fills in the first task whose path equals the request URI string and returns
     * true. Returns false only for an IOException, which makes uploadMedia stop the pass and
     * report. Any other exception returns true and leaves the task pending for the retry check.
     */
    private boolean onUploadTaskFinish(int index, ImageUploader.UploadRequest request, UploadResult result, Exception ex) {
        if (ex == null) {
            for (UploadTask task : mTasksList) {
                if (task.path.equals(request.fileUri.toString())) {
                    task.uploadedUrl = result.remoteUrl;
                    task.width = result.width;
                    task.height = result.height;
                    break;
                }
            }
            return true;
        }
        if (ex instanceof IOException) {
            return false;
        }
        return true;
    }

    /**
     * Zero means every task has an uploadedUrl.
     */
    private int getUploadTaskCount() {
        int ret = 0;
        for (UploadTask task : mTasksList) {
            if (task.uploadedUrl == null)
                ret ++;
        }
        return ret;
    }

    public Context mContext;

    /**
     * Schedules a fresh pass after a delay of 500. startUpload runs that pass on another new
     * thread.
     */
    private void retryPost(final Context context) {
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startUpload(context);
            }
        }, 500);
    }

    public ContextHandler sHandler = null;

    /**
     * Per-task outcome handed to onUploadTaskFinish, which reads only remoteUrl, width and height.
     */
    public static class UploadResult {
        public Exception exception;
        public ImageUploader.UploadRequest task;
        public String remoteUrl;
        public int width;
        public int height;
    }

    private void uploadMedia(final Context context) {
        int resultCount = getUploadTaskCount();
        // An empty or fully uploaded list reports success at once, with no exception.
        if (resultCount == 0) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onUploadReturn(mTasksList, null);
                    }
                }
            });
        }
        if (resultCount > 0) {
            ArrayList<ImageUploader.UploadRequest> tasks = new ArrayList<ImageUploader.UploadRequest>();
            // The pending requests are collected before any upload starts, so the indices stay
            // stable while tasks receive their URLs during the loop.
            for (int i = 0; i < resultCount; i++) {
                tasks.add(getUploadTask(i));
            }
            for (int i = 0; i < tasks.size(); i++) {
                final ImageUploader.UploadRequest task = tasks.get(i);
                if (task != null) {
                    UploadResult result = new UploadResult();
                    try {
                        if (task.type == MediaType.IMAGE) {
                            // Images bring back the scaled width and height. Every other type goes
                            // through uploadFile and keeps width and height at 0.
                            ImageUploader.UploadResponse ret = getUploadClient(context).uploadImage(task);
                            result.remoteUrl = ret.remoteUrl;
                            result.width = ret.localWidth;
                            result.height = ret.localHeight;
                        } else {
                            result.remoteUrl = getUploadClient(context).uploadFile(task);
                        }
                        result.task = task;
                        if (!onUploadTaskFinish(i, task, result, null)) {
                            sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onUploadReturn(mTasksList, null);
                                    }
                                }
                            });
                            return;
                        }
                        continue;
                    } catch (IOException e) {
                        // An IOException stops the pass: the remaining requests are not tried, and
                        // the listener gets this exception along with the list.
                        e.printStackTrace();
                        result.task = task;
                        result.exception = e;
                        final Exception ex = e;
                        if (!onUploadTaskFinish(i, task, result, e)) {
                            sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onUploadReturn(mTasksList, ex);
                                    }
                                }
                            });
                            return;
                        }
                        continue;
                    } catch (Exception e) {
                        // Any other exception leaves the task pending and moves on to the next
                        // request. The retry logic below handles it.
                        e.printStackTrace();
                        result.task = task;
                        result.exception = e;
                        final Exception ex = e;
                        if (!onUploadTaskFinish(i, task, result, e)) {
                            sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onUploadReturn(mTasksList, ex);
                                    }
                                }
                            });
                            return;
                        }
                        continue;
                    }
                } else {
                    onUploadTaskFinish(i, task, null, null);
                }
            }
            // A pass that ends with pending tasks counts as one try.
            int restCount = getUploadTaskCount();
            if (restCount > 0) {
                mRetryTime ++;
                // Example: with the default of 1, mRetryTime becomes 1 after the first pass and
                // failure is reported. With 2, one delayed pass is scheduled first.
                if (mRetryTime >= mMaxRetryTimes) {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onUploadReturn(mTasksList, new UploadException());
                            }
                        }
                    });
                } else {
                    retryPost(context);
                }
            } else {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onUploadReturn(mTasksList, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Each call starts a new thread, and uploadMedia runs there with the application context, so
     * the network calls stay off the caller's thread.
     */
    public void startUpload(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadMedia(context.getApplicationContext());
            }
        }).start();
    }

    public void setMaxRetryTimes(int times) {
        mMaxRetryTimes = times;
    }

    public void setUploadListener(UploadListener listener) {
        mListener = listener;
    }

    /**
     * Copies the task references into a new list and resets the retry count, so a new batch gets
     * the full number of passes. The UploadTask objects are still the caller's own and get their
     * uploadedUrl filled in.
     */
    public void setUploadTasks(Collection<UploadTask> tasks) {
        mTasksList = new ArrayList<UploadTask>(tasks);
        mRetryTime = 0;
    }

    /**
     * One file to upload. uploadedUrl stays null until the server returns a name for it.
     */
    public static class UploadTask {

        public String path;
        public int contentType;
        public String uploadedUrl;
        public int width;
        public int height;

        public UploadTask(String path, int contentType) {
            this.path = path;
            this.contentType = contentType;
            this.uploadedUrl = null;
        }
    }

    /**
     * Calls onSuccess with the first task only when the run reports no exception. Failures and
     * empty lists produce no call.
     */
    public static abstract class UploadListenerAdapter implements UploadListener {

        @Override
        public void onUploadReturn(Collection<UploadTask> tasks, Exception ex) {
            if (tasks == null || tasks.isEmpty())
                return;
            if (ex == null) {
                UploadTask uploadResult = (UploadTask)tasks.toArray()[0];
                onSuccess(uploadResult);
            }
        }

        public abstract void onSuccess(UploadTask result);
    }

    /**
     * Uploads a single image with no retry, using the context given to the constructor. It
     * replaces any earlier tasks, listener and retry limit on this instance.
     */
    public void fastUploadImage(String localPath, UploadListener listener) {
        setMaxRetryTimes(1);
        UploadTask task = new UploadTask(localPath, MediaType.IMAGE);
        ArrayList<UploadTask> tasks = new ArrayList<MediaUploader.UploadTask>();
        tasks.add(task);
        setUploadTasks(tasks);
        setUploadListener(listener);
        startUpload(mContext);
    }

}
