/*
 * Shows the detail page for one list item, chosen by a category string and an index passed in at
 * launch. onContinueCreate calls the three category setters in turn. Each setter returns at once
 * unless mType equals its own constant, so at most one of them fills the screen. The setter that
 * runs sets the title from a string array, fills or hides views, and builds an image carousel
 * whose last page opens the help video. A promotion banner is fetched afterwards and released in
 * onDestroy.
 */
package comm.cchong.massage.liliaoyi;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.LocalImageLoader;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.BannerIndex;
import comm.cchong.Measure.VideoHelpActivity;

import app.ad.PromoViewHelper;
import app.massage.guide.MassageImageIds;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.activity_liliaoyi_item)
public class LiliaoItemActivity extends CCSupportNetworkActivity {

    /**
     * These category keys are compared with mType. The list fragment passes the same constants to
     * its item adapters, so a change to the values must be made on both sides.
     */
    public static String Liliao_Changjian = "changjian";
    public static String Liliao_Jibing = "jibing";
    public static String Liliao_Tongqu = "tongqu";

    /**
     * Index into the name arrays and image tables of the chosen category. Every lookup checks it
     * against that array's length, so a negative or too large value leaves the title, texts or
     * carousel unset instead of throwing.
     */
    @IntentArgs(key = "z0")
    public int mItemID = 0;

    /**
     * Defaults to Liliao_Jibing, so a launch with no type argument shows the setBingzhengData
     * page. A type that matches none of the three constants makes every setter a no-op.
     */
    @IntentArgs(key = "type")
    public String mType = LiliaoItemActivity.Liliao_Jibing;

    /**
     * Set by PromoViewHelper in onContinueCreate. It may stay null, which is why onDestroy checks
     * it before releasing.
     */
    public BannerIndex mBannerResult2 = null;

    /**
     * Fills the page for the Liliao_Jibing category: a title from liliaoyi_bingzheng_name, a
     * hidden guide block, and a carousel built from MassageImageIds.mBingzhengImgs[mItemID].
     */
    private void setBingzhengData() {
        if (Liliao_Jibing.equals(this.mType) == false) {
            return;
        }

        String[] names = getResources().getStringArray(R.array.liliaoyi_bingzheng_name);
        if (mItemID >= 0 && mItemID < names.length) {
            setTitle(names[mItemID]);
        }

        // Only the carousel is shown for this category, so the guide block is hidden.
        // setChangjianData leaves it visible and fills text views instead.
        View xuanwei = findViewById(R.id.ly_item_guide);
        if (xuanwei != null) {
            xuanwei.setVisibility(View.GONE);
        }

        // This range check is separate from the one on the names array. If the image table is
        // shorter than the names array, the title is still set but no carousel is built.
        if (mItemID >= 0 && mItemID < MassageImageIds.mBingzhengImgs.length) {
            Banner banner = (Banner) findViewById(R.id.banner);
            banner.setBannerStyle(5);
            banner.setImageLoader(new LocalImageLoader());

            // The banner spans the full screen width and its height is 8/10 of that width, using
            // integer division. A width of 1080 gives a height of 864, and 1079 gives 8632 / 10 =
            // 863.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int screenWidth = display.getWidth();
            ViewGroup.LayoutParams params = banner.getLayoutParams();
            params.width = screenWidth;
            params.height = (screenWidth * 8) / 10;
            banner.setLayoutParams(params);

            // images and titles are parallel lists: page i shows images[i] with caption titles[i].
            // Every point image gets the same caption, and the help image is added last. Three
            // point images therefore give four pages.
            final List<Integer> images = new ArrayList<>();
            final List<String> titles = new ArrayList<>();
            for (int i = 0; i < MassageImageIds.mBingzhengImgs[mItemID].length; i++) {
                images.add(MassageImageIds.mBingzhengImgs[mItemID][i]);
                titles.add("理疗穴位");
            }

            images.add(R.drawable.liliaoyi_help);
            titles.add("理疗仪使用方法视频 (点击播放)");
            banner.setImages(images);
            banner.setBannerTitles(titles);
            banner.setDelayTime(2000);
            banner.start();
            // The listener keeps the final images list. Only a click on the last page, position
            // images.size() - 1, starts the video; with four pages that is position 3. If the
            // image row is empty, the help page is the only page and position 0 opens the video.
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // the last page is the help video entry
                    if (position == images.size() - 1) {
                        NV.startActivity(LiliaoItemActivity.this, VideoHelpActivity.class,
                                "z5", "http://dl.media.example/video/liliaoyi.mp4",
                                "z6", "理疗仪 - 使用帮助视频",
                                "g8", R.drawable.liliaoyi_screenshot);
                    }
                }
            });
        }
    }

    /**
     * Fills the page for the Liliao_Changjian category. It sets the title and six text fields from
     * the liliaoyi_local_* arrays, all indexed by mItemID, then builds the carousel from
     * mChangjianImgs.
     */
    private void setChangjianData() {
        if (Liliao_Changjian.equals(this.mType) == false) {
            return;
        }

        String[] names = getResources().getStringArray(R.array.liliaoyi_local_name);
        if (mItemID >= 0 && mItemID < names.length) {
            setTitle(names[mItemID]);
        }
        // Each text field is checked against its own array. If the arrays differ in length, the
        // fields whose arrays are too short stay blank while the others are filled.
        TextView name = (TextView) this.findViewById(R.id.type_name);
        if (name != null) {
            if (mItemID >= 0 && mItemID < names.length) {
                name.setText(names[mItemID]);
            }
        }

        TextView xuewei = (TextView) this.findViewById(R.id.id_txt_xuewei);
        if (xuewei != null) {
            String[] xueweis = getResources().getStringArray(R.array.liliaoyi_local_xuewei);
            if (mItemID >= 0 && mItemID < xueweis.length) {
                xuewei.setText(xueweis[mItemID]);
            }
        }

        TextView fangshi = (TextView) this.findViewById(R.id.id_txt_fangshi);
        if (fangshi != null) {
            String[] fangshis = getResources().getStringArray(R.array.liliaoyi_local_fangshi);
            if (mItemID >= 0 && mItemID < fangshis.length) {
                fangshi.setText(fangshis[mItemID]);
            }
        }

        TextView shijian = (TextView) this.findViewById(R.id.id_txt_shijian);
        if (shijian != null) {
            String[] shijians = getResources().getStringArray(R.array.liliaoyi_local_shijian);
            if (mItemID >= 0 && mItemID < shijians.length) {
                shijian.setText(shijians[mItemID]);
            }
        }

        TextView liaocheng = (TextView) this.findViewById(R.id.id_txt_liaocheng);
        if (liaocheng != null) {
            String[] liaochengs = getResources().getStringArray(R.array.liliaoyi_local_liaocheng);
            if (mItemID >= 0 && mItemID < liaochengs.length) {
                liaocheng.setText(liaochengs[mItemID]);
            }
        }

        TextView fangfa = (TextView) this.findViewById(R.id.id_txt_fangfa);
        if (fangfa != null) {
            String[] fangfas = getResources().getStringArray(R.array.liliaoyi_local_fangfa);
            if (mItemID >= 0 && mItemID < fangfas.length) {
                fangfa.setText(fangfas[mItemID]);
            }
        }

        // The carousel setup is the same as in setBingzhengData, only with the mChangjianImgs
        // table, so a change in one copy must be repeated in all three.
        if (mItemID >= 0 && mItemID < MassageImageIds.mChangjianImgs.length) {
            Banner banner = (Banner) findViewById(R.id.banner);
            banner.setBannerStyle(5);
            banner.setImageLoader(new LocalImageLoader());

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int screenWidth = display.getWidth();
            ViewGroup.LayoutParams params = banner.getLayoutParams();
            params.width = screenWidth;
            params.height = (screenWidth * 8) / 10;
            banner.setLayoutParams(params);

            final List<Integer> images = new ArrayList<>();
            final List<String> titles = new ArrayList<>();
            for (int i = 0; i < MassageImageIds.mChangjianImgs[mItemID].length; i++) {
                images.add(MassageImageIds.mChangjianImgs[mItemID][i]);
                titles.add("理疗穴位");
            }
            images.add(R.drawable.liliaoyi_help);
            titles.add("理疗仪使用方法视频 (点击播放)");
            banner.setImages(images);
            banner.setBannerTitles(titles);
            banner.setDelayTime(2000);
            banner.start();
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // the last page is the help video entry
                    if (position == images.size() - 1) {
                        NV.startActivity(LiliaoItemActivity.this, VideoHelpActivity.class,
                                "z5", "http://dl.media.example/video/liliaoyi.mp4",
                                "z6", "理疗仪 - 使用帮助视频",
                                "g8", R.drawable.liliaoyi_screenshot);
                    }
                }
            });
        }
    }

    /**
     * Same steps as setBingzhengData, but with the liliaoyi_tongqu_name titles and the
     * MassageImageIds.mTongquImgs table.
     */
    private void setTongquData() {
        if (Liliao_Tongqu.equals(this.mType) == false) {
            return;
        }

        String[] names = getResources().getStringArray(R.array.liliaoyi_tongqu_name);
        if (mItemID >= 0 && mItemID < names.length) {
            setTitle(names[mItemID]);
        }

        View xuanwei = findViewById(R.id.ly_item_guide);
        if (xuanwei != null) {
            xuanwei.setVisibility(View.GONE);
        }

        if (mItemID >= 0 && mItemID < MassageImageIds.mTongquImgs.length) {
            Banner banner = (Banner) findViewById(R.id.banner);
            banner.setBannerStyle(5);
            banner.setImageLoader(new LocalImageLoader());

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int screenWidth = display.getWidth();
            ViewGroup.LayoutParams params = banner.getLayoutParams();
            params.width = screenWidth;
            params.height = (screenWidth * 8) / 10;
            banner.setLayoutParams(params);

            final List<Integer> images = new ArrayList<>();
            final List<String> titles = new ArrayList<>();
            for (int i = 0; i < MassageImageIds.mTongquImgs[mItemID].length; i++) {
                images.add(MassageImageIds.mTongquImgs[mItemID][i]);
                titles.add("理疗穴位");
            }

            images.add(R.drawable.liliaoyi_help);
            titles.add("理疗仪使用方法视频 (点击播放)");
            banner.setImages(images);
            banner.setBannerTitles(titles);
            banner.setDelayTime(2000);
            banner.start();
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // the last page is the help video entry
                    if (position == images.size() - 1) {
                        NV.startActivity(LiliaoItemActivity.this, VideoHelpActivity.class,
                                "z5", "http://dl.media.example/video/liliaoyi.mp4",
                                "z6", "理疗仪 - 使用帮助视频",
                                "g8", R.drawable.liliaoyi_screenshot);
                    }
                }
            });
        }
    }

    /**
     * The super call comes first so the layout exists before the setters look up views. The three
     * setters can run in any order, since each returns early unless mType is its own category.
     */
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setChangjianData();
        setBingzhengData();
        setTongquData();
        mBannerResult2 = PromoViewHelper.tryGetResultBannerWithAD2(this);
    }

    /**
     * The promotion banner is released before the base class finishes tearing the activity down.
     */
    @Override
    public void onDestroy() {
        if (mBannerResult2 != null) {
            mBannerResult2.releaseBanner();
        }
        super.onDestroy();
    }
}
