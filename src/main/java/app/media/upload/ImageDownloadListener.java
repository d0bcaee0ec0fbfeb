/*
 * Contract for objects told when an image download starts and finishes, and asked whether they
 * still want the image.
 */
package app.media.upload;

import android.graphics.Bitmap;

public interface ImageDownloadListener {
    public void imageDownloaded(Bitmap bitmap, String url);

    public void imageDownloadStarted(String url);

    public boolean isValid();

    public boolean confirmIsValid(String url);
}
