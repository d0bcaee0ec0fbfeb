/*
 * Banner that keeps its own list of TemaiItems in step with setImages. Each slide's image is
 * loaded from the item's temai_img into a center-cropped WebImageView, and a tap on slide n opens
 * the temai_url of the nth item through AppInstallUtils.openStoreLink.
 */
package comm.cchong.MainPage.Temai;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import comm.cchong.Common.Widget.WebImageView;

import app.common.helper.AppInstallUtils;
import app.goods.TemaiListResult.TemaiItem;

/**
 * The special offers banner: its images are TemaiItems, each slide shows the item's picture, and
 * a tap opens the item's shop link.
 */
public class BannerTemai extends Banner {

    /**
     * Holds the TemaiItem entries of the last setImages call, in order; the click handler indexes
     * it by slide position.
     */
    public List<TemaiItem> mItems = new ArrayList<TemaiItem>();

    public BannerTemai(Context context) {
        this(context, null);
    }

    public BannerTemai(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageLoader(new ImageLoader() {
            @Override
            public ImageView createImageView(Context context) {
                WebImageView view = new WebImageView(context);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return view;
            }

            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Other element types, or image views that are not WebImageViews, are left without
                // an image.
                if (path instanceof TemaiItem && imageView instanceof WebImageView) {
                    ((WebImageView) imageView).setImageURL(((TemaiItem) path).temai_img, context);
                }
            }
        });
        setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Positions outside mItems are ignored instead of throwing
                // IndexOutOfBoundsException.
                if (position >= 0 && position < mItems.size()) {
                    AppInstallUtils.openStoreLink(getContext(), mItems.get(position).temai_url);
                }
            }
        });
    }

    @Override
    public Banner setImages(List<?> images) {
        // Cleared first so that each call replaces the list instead of appending to it; entries
        // that are not TemaiItems are skipped here but still go to the base banner.
        mItems.clear();
        for (Object item : images) {
            if (item instanceof TemaiItem) {
                mItems.add((TemaiItem) item);
            }
        }
        return super.setImages(images);
    }
}
