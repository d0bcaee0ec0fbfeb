/*
 * Pairs an image request with a weakly held listener, so a pending download does not keep that
 * listener reachable. Equality and hashing combine the listener's identity with the image. isValid
 * decides whether the download is still wanted by asking the listener, if it is still alive.
 */
package app.media.upload;

import app.image.ImageRequest;

import java.lang.ref.WeakReference;

public class ImageDownloadRequest {

    //注册的图片
    public ImageRequest webImage;

    //注册者
    public WeakReference<ImageDownloadListener> listener;

    public ImageDownloadRequest(ImageRequest webImage, ImageDownloadListener listener) {
        super();
        this.webImage = webImage;
        // Because the listener sits in a WeakReference, getListener and isValid can see null once
        // it has been collected.
        this.listener = new WeakReference<ImageDownloadListener>(listener);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (ImageDownloadRequest.class != obj.getClass()) {
            return false;
        }
        ImageDownloadRequest other = (ImageDownloadRequest)obj;
        // Listeners are compared by reference, not equals. Once both referents are collected,
        // get() returns null on each side and the listener parts match.
        if (listener == null) {
            if (other.listener != null) {
                return false;
            }
        } else if (other.listener == null || listener.get() != other.listener.get()) {
            return false;
        }
        if (webImage == null) {
            if (other.webImage != null) {
                return false;
            }
        } else if (!webImage.equals(other.webImage)) {
            return false;
        }
        return true;
    }

    public ImageDownloadListener getListener() {
        if (listener == null) {
            return null;
        }
        return listener.get();
    }

    public ImageRequest getWebImage() {
        return webImage;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // identityHashCode agrees with the reference comparison in equals. A collected listener
        // contributes 0, since identityHashCode(null) is 0.
        result = prime * result + ((listener == null) ? 0 : System.identityHashCode(listener.get()));
        result = prime * result + ((webImage == null) ? 0 : webImage.hashCode());
        return result;
    }

    /**
     * A request with no reference at all counts as valid. A collected listener, or one whose
     * isValid is false, makes the request invalid. Otherwise the listener gets the final say
     * through confirmIsValid with this image's URL.
     */
    public boolean isValid() {
        if (listener == null) {
            return true;
        }
        ImageDownloadListener imageDownloadListener = listener.get();
        if (imageDownloadListener == null) {
            return false;
        }
        if (!imageDownloadListener.isValid()) {
            return false;
        }
        return imageDownloadListener.confirmIsValid(webImage.getImageURL());
    }

    @Override
    public String toString() {
        return "ImageDownloadRequest [webImage=" + webImage + "]";
    }
}
