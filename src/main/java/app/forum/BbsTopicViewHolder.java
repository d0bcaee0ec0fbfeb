/*
 * Binds one forum topic summary from a TopicListResult.TopicItem into a list cell inflated from a
 * fixed layout, using views marked by id with ViewBinding. setData fills the title (with emoji
 * expressions parsed), the display name, the relative time and the reply and support counts, and
 * it sets the separator. It also lays out up to three thumbnails sized from the screen width. A
 * tap on the row opens the detail screen for that topic. The screen width is read once per holder
 * and cached, and any exception during binding is printed, which can leave the cell partly filled.
 */
package app.forum;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import app.emoji.ExpressionParser;

public class BbsTopicViewHolder extends G7ViewHolder<TopicListResult.TopicItem> {
    @ViewBinding(id = R.id.gendor_bbs_content_title_tv)
    public TextView mTitleView;

    @ViewBinding(id = R.id.gendor_bbs_content_nickname_tv)
    public TextView mNicknameView;

    @ViewBinding(id = R.id.gendor_bbs_content_time_tv)
    public TextView mTimeView;

    @ViewBinding(id = R.id.gendor_bbs_content_reply_tv)
    public TextView mReplyNumView;

    @ViewBinding(id = R.id.gendor_bbs_content_bravo_tv)
    public TextView mSupportNumView;

    @ViewBinding(id = R.id.gendor_bbs_content_whole_ll)
    public LinearLayout mWholeView;

    @ViewBinding(id = R.id.bbs_content_title_excellent)
    public View mViewExcellent;

    @ViewBinding(id = R.id.bbs_content_title_top)
    public View mViewTop;

    @ViewBinding(id = R.id.top_seperate)
    public View mViewTopSeperate;

    @ViewBinding(id = R.id.gendor_bbs_content_module_ll)
    public RelativeLayout mContentModuleView;

    @ViewBinding(id = R.id.userpage_ly)
    public View mImageLy;

    @ViewBinding(id = R.id.userpage_pic_1)
    public WebImageView mImage1;

    @ViewBinding(id = R.id.userpage_pic_2)
    public WebImageView mImage2;

    @ViewBinding(id = R.id.userpage_pic_3)
    public WebImageView mImage3;

    @ViewBinding(id = R.id.gendor_bbs_content_user_module_rl)
    public View mBottomLyout;

    /**
     * Cached screen width in pixels; 0 means it has not been read yet, so setData asks the window
     * manager only on its first call for this holder.
     */
    public int mScreenWidth = 0;

    @Override
    public int getViewLayout(TopicListResult.TopicItem it) {
        return R.layout.cell_bbs_iten_small;
    }

    @Override
    public void setData(final Context context, final TopicListResult.TopicItem item) {
        try {
            if (mScreenWidth <= 0) {
                // 屏幕宽度 resize
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                mScreenWidth = dm.widthPixels;
            }
            // Every visibility is set again on each bind, so a reused cell keeps nothing from the
            // item it showed before.
            mWholeView.setVisibility(View.VISIBLE);
            mTitleView.setText(ExpressionParser.getInstace(context).getExpressionString(context, item.title));

            mWholeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener captures this item, so each bind replaces it with one that
                    // opens the current topic's newsID, passed under the key topic_id.
                    NV.startActivity(context, BBSDetailActivity.class,
                            "topic_id", item.newsID);

                }
            });
            // Only the value 1 shows the separator; any other value, including the default 0,
            // hides it.
            if (item.hasSeperator == 1)
                mViewTopSeperate.setVisibility(View.VISIBLE);
            else
                mViewTopSeperate.setVisibility(View.GONE);
            // The top and excellent badges are hidden on every bind, whatever isTop and
            // isExcellent hold.
            mViewTop.setVisibility(View.GONE);
            mViewExcellent.setVisibility(View.GONE);

            mNicknameView.setText(TimeTextUtils.getDisplayName(item.userID, item.nickName));

            mTimeView.setText(TimeTextUtils.getDistTime(context, item.lastDate));
            // Appending an empty string turns the int counts into text; an int passed straight to
            // setText would be read as a string resource id.
            mReplyNumView.setText(item.commentNumber + "");
            mSupportNumView.setText(item.supportNumber + "");


            if (!TextUtils.isEmpty(item.images_full))
            {
                mImageLy.setVisibility(View.VISIBLE);
                // Image URLs arrive as one string separated by '|'; only the first three entries
                // are shown.
                String[] images = item.images_full.split("\\|");
                // Thumbnail side is four fifths of the screen width, shared among at most three
                // images: on a 1080-pixel screen, three or more images give 4320 / 15 = 288 pixels
                // each, two give 432 and one gives 864.
                int x = mScreenWidth * 4 / (Math.min(images.length, 3)*5);
                // Slots are filled from the third down, and a slot with no image is made INVISIBLE
                // rather than GONE, so it still holds its place in the row.
                if(images.length>2)
                {
                    mImage3.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para3 = mImage3.getLayoutParams();
                    para3.width = x;
                    para3.height = x;
                    mImage3.setLayoutParams(para3);
                    setWebImageView(context, mImage3, images[2]);
                }
                else
                {
                    mImage3.setVisibility(View.INVISIBLE);

                }
                if(images.length>1)
                {
                    mImage2.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para2 = mImage2.getLayoutParams();
                    para2.width = x;
                    para2.height = x;
                    mImage2.setLayoutParams(para2);
                    setWebImageView(context, mImage2, images[1]);
                }
                else
                {
                    mImage2.setVisibility(View.INVISIBLE);
                }
                if(images.length>0)
                {
                    mImage1.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para1 = mImage1.getLayoutParams();
                    para1.width = x;
                    para1.height = x;
                    // A single image becomes a wide strip: on a 1080-pixel screen it is 864 wide
                    // but only 432 high.
                    if(images.length==1)
                        para1.height = x/2;     //修改mImage1的高度为单图是使用另一条规则来制定图像缩略图高度

                    mImage1.setLayoutParams(para1);
                    setWebImageView(context, mImage1, images[0]);
                }else
                {
                    mImage1.setVisibility(View.INVISIBLE);
                }

                if(images.length<=0)
                {
                    mImageLy.setVisibility(View.GONE);
                }

            }
            else
            {
                mImageLy.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes img visible and loads src into it. Absolute http or https URLs, checked without regard
     * to case, are used as given. Any other non-empty value is joined to a fixed image host with a
     * fixed prefix, and an empty or null src loads an empty URL.
     */
    private void setWebImageView(Context context,WebImageView img, String src) {
        img.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(src)) {
            if (src.toLowerCase().startsWith("http://") || src.toLowerCase().startsWith("https://")) {
                img.setImageURL(src,context);
            }
            else {
                //需要增加抓拍图片加上域名
                img.setImageURL("http://img.health-forum.example/xyzsup_" + src, context);
            }
        } else {
            img.setImageURL("", context);
        }
    }


}
