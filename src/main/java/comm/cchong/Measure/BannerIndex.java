/*
 * Wraps the Banner widget so callers hand over a list of items instead of images and listeners.
 * setIndexList keeps the non-ad items in mIndexList and their resource ids in a parallel image
 * list, in the same order, so a banner position is also an index into mIndexList. The image loader
 * shows each entry as a drawable resource id. Clicks go to the matching item's own listener, with
 * the banner as the view. releaseBanner only stops autoplay.
 */
package comm.cchong.Measure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页/结果页的轮播图：每一项是本地图片（res_id）和它的点击事件。
 * Ad slots (is_ad) are filled only when an ad is loaded; with no ad they are left out of the rotation.
 */
public class BannerIndex extends Banner {

    public static class BannerItem {
        public boolean is_ad = false;
        public int res_id = 0;
        public View.OnClickListener clickListener = null;
    }

    /**
     * Replaced on every setIndexList call and read by the click listener, so it must stay
     * index-aligned with the images given to setImages.
     */
    public List<BannerItem> mIndexList = new ArrayList<BannerItem>();

    public BannerIndex(Context context) {
        super(context);
    }

    public BannerIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerIndex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndexList(List<BannerItem> items) {
        // Cleared first so a second call replaces the items rather than adding to them; a null
        // list leaves the banner with no images.
        mIndexList.clear();
        List<Integer> images = new ArrayList<Integer>();
        if (items != null) {
            for (BannerItem item : items) {
                // Ad items are dropped from both lists together, which keeps positions aligned:
                // items [A, ad, B] give mIndexList [A, B] and images [resA, resB], so position 1
                // runs B's listener.
                if (item.is_ad) {
                    continue;
                }
                mIndexList.add(item);
                images.add(item.res_id);
            }
        }
        setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The path is the Integer res_id added in setIndexList, so the cast holds for
                // every image set here.
                imageView.setImageResource((Integer) path);
            }
        });
        setImages(images);
        setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Positions outside the list and items with no listener are ignored.
                if (position >= 0 && position < mIndexList.size() && mIndexList.get(position).clickListener != null) {
                    mIndexList.get(position).clickListener.onClick(BannerIndex.this);
                }
            }
        });
    }

    public void releaseBanner() {
        stopAutoPlay();
    }
}
