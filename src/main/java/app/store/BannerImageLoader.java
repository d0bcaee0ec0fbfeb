/*
 * Banner image loader whose views are WebImageView instances, so displayImage normally loads
 * path.toString() as a URL into them.
 */
package app.store;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import comm.cchong.Common.Widget.WebImageView;

public class BannerImageLoader extends ImageLoader {
    @Override
    public ImageView createImageView(Context context) {
        return new WebImageView(context);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (imageView instanceof WebImageView) {
            ((WebImageView) imageView).setImageURL(path.toString(), context);
        } else if (imageView instanceof ImageView) {
            // Any other non-null view reaches this branch, and path must then be an Integer
            // resource id or the cast throws.
            imageView.setImageResource((Integer) path);
        }
    }
}
