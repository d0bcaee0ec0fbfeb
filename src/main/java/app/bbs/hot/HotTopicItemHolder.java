/*
 * Binds a TopicListResult.TopicItem into a hot-topic row, in one of two shapes chosen in setData.
 * A pinned item (isTop equal to 1) shows only its title and the top badge, hides the author, count
 * and picture areas, and can show a separator. Any other item shows the full row with avatar,
 * nickname, time, notice button, reply and support counts, share action and up to three pictures.
 * A tap on any row opens the topic's detail page, and the private helpers turn picture names into
 * full URLs.
 */
package app.bbs.hot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.forum.TimeTextUtils;
import app.forum.TopicListResult;
import app.notice.NoticeHelper;
import app.support.SupportActions;
import app.actionbar.FloatTipPopup;
import app.emoji.ExpressionParser;
import app.share3.ShareUtils;
import app.net.UserInfo;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.discovery.UserPageActivity;

/**
 * Its fields are bound by id from the layout that getViewLayout returns.
 */
public class HotTopicItemHolder extends G7ViewHolder<TopicListResult.TopicItem> {
    @ViewBinding(id = R.id.bbs_hot_item_title_top)
    public View mViewTop;
    
    @ViewBinding(id = R.id.bbs_hot_item_title_excellent)
    public View mViewExcellent;
    
    @ViewBinding(id = R.id.bbs_hot_item_title_tv)
    public TextView mTitleView;
    
    @ViewBinding(id = R.id.bbs_hot_item_avatar)
    public WebImageView mAvatar;
    
    @ViewBinding(id = R.id.bbs_hot_item_nickname_tv)
    public TextView mNicknameView;
    
    @ViewBinding(id = R.id.bbs_hot_item_time_tv)
    public TextView mTimeView;
    
    @ViewBinding(id = R.id.btn_add_title)
    public TextView mAddNotice;
    
    @ViewBinding(id = R.id.bbs_hot_item_support_tv)
    public TextView mSupportNumView;
    
    @ViewBinding(id = R.id.bbs_hot_item_reply_tv)
    public TextView mReplyNumView;
    
    /**
     * Root of the row; its tap listener is set for pinned and normal items alike.
     */
    @ViewBinding(id = R.id.bbs_hot_item_whole)
    public LinearLayout mWholeView;
    
    @ViewBinding(id = R.id.bbs_hot_item_pic_ly)
    public View mImageLy;
    
    @ViewBinding(id = R.id.bbs_hot_item_pic_1)
    public WebImageView mImage1;
    
    @ViewBinding(id = R.id.bbs_hot_item_pic_2)
    public WebImageView mImage2;
    
    @ViewBinding(id = R.id.bbs_hot_item_pic_3)
    public WebImageView mImage3;
    
    /**
     * Hidden for pinned items and shown for all others.
     */
    @ViewBinding(id = R.id.bbs_hot_item_bottom_ly)
    public View bbs_hot_item_bottom_ly;
    
    /**
     * Hidden for pinned items and shown for all others.
     */
    @ViewBinding(id = R.id.bbs_hot_item_top_ly)
    public View bbs_hot_item_top_ly;
    
    /**
     * Shown only for pinned items whose hasSeperator equals 1.
     */
    @ViewBinding(id = R.id.top_seperate)
    public View top_seperate;
    @ViewBinding(id = R.id.bbs_hot_item_share_tv)
    public View mShareView;

    // Relative image names are resolved against the picture host.
    private String getFullImagePath(String fullImagePath) {
        if (TextUtils.isEmpty(fullImagePath))
            return "";

        if (fullImagePath.toLowerCase().startsWith("http://") || fullImagePath.toLowerCase().startsWith("https://"))
            return fullImagePath;

        return "http://images.example/upload_" + fullImagePath;

    }

    /**
     * The view is made visible even when the name is empty, and then its picture is cleared.
     */
    private void setWebImageView(Context context, WebImageView image, String full) {
        // Because this helper sets visibility, the picture branches in setData only call it for
        // the slots they use.
        image.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(full)) {
            if (full.toLowerCase().startsWith("http://") || full.toLowerCase().startsWith("https://"))
                image.setImageURL(full, context);
            else
                image.setImageURL("http://images.example/upload_" + full, context);
        } else {
            image.setImageURL("", context);
        }
    }

    @Override
    public void setData(final Context context, final TopicListResult.TopicItem item) {
        // Exceptions thrown during binding are printed and swallowed, and the row keeps whatever
        // was set before the throw.
        try {
            mTitleView.setText(ExpressionParser.getInstace(context).getExpressionString(context, item.title));
            // This is set before the pinned check, so pinned rows open the detail page too.
            mWholeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(context, BBSDetailActivity.class, "topic_id", item.newsID);
                }
            });
            // Pinned rows collapse to the title and badge; the avatar, nickname, counts, share
            // action and pictures are not set in this branch.
            if (item.isTop == 1)
            {

                mViewTop.setVisibility(View.VISIBLE);
                mViewExcellent.setVisibility(View.GONE);
                bbs_hot_item_bottom_ly.setVisibility(View.GONE);
                bbs_hot_item_top_ly.setVisibility(View.GONE);
                mImageLy.setVisibility(View.GONE);
                // The separator shows only when hasSeperator is exactly 1.
                if (item.hasSeperator == 1){
                    top_seperate.setVisibility(View.VISIBLE);
                } else {
                    top_seperate.setVisibility(View.GONE);
                }
            } else {
                mViewTop.setVisibility(View.GONE);
                top_seperate.setVisibility(View.GONE);
                // Normal rows show again the areas that a pinned bind hides, and they always hide
                // the separator.
                bbs_hot_item_bottom_ly.setVisibility(View.VISIBLE);
                bbs_hot_item_top_ly.setVisibility(View.VISIBLE);
                mImageLy.setVisibility(View.VISIBLE);
                if (item.isExcellent == 1) {
                    mViewExcellent.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the badge's space in the layout instead of removing it.
                    mViewExcellent.setVisibility(View.INVISIBLE);
                }

                // Without a photo, a default picture chosen from userID is set as a resource.
                if (!TextUtils.isEmpty(item.photo))
                    mAvatar.setImageURL(UserInfo.getUsablePhoto(item.photo), context);
                else
                   mAvatar.setImageResource(UserInfo.getDefaultUserPhoto(item.userID));
                mAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NV.startActivity(context, UserPageActivity.class, "user_code", item.userID);
                    }
                });

                mNicknameView.setText(TimeTextUtils.getDisplayName(item.userID, item.nickName));
                mNicknameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NV.startActivity(context, UserPageActivity.class, "user_code", item.userID);
                    }
                });
                mTimeView.setText(TimeTextUtils.getDistTime(context, item.lastDate));

                if (item.showAddNotice) {
                    mAddNotice.setVisibility(View.VISIBLE);
                    mAddNotice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NoticeHelper.addNotice(context, mAddNotice, item.userID);
                        }
                    });
                } else {
                    // INVISIBLE keeps the button's space in the row.
                    mAddNotice.setVisibility(View.INVISIBLE);
                }

                mReplyNumView.setText("" + item.commentNumber);

                // One popup per bind, used by the support handler only when support is added.
                final FloatTipPopup tipPopup = new FloatTipPopup(context);
                mSupportNumView.setText("" + item.supportNumber);

                // setCompoundDrawables draws only drawables with bounds, so each icon is given its
                // minimum size first.
                if (item.is_support) {
                    Drawable img = context.getResources().getDrawable(R.drawable.like_red);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    mSupportNumView.setCompoundDrawables(img, null, null, null);
                } else {
                    Drawable img = context.getResources().getDrawable(R.drawable.like_stroke_black);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    mSupportNumView.setCompoundDrawables(img, null, null, null);
                }

                // The tag holds the current "supported" state for the click handler.
                mSupportNumView.setTag(item.is_support);
                mSupportNumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read at click time, so the Boolean stored in it then, not
                        // item.is_support, picks cancel or add.
                        if ((Boolean)v.getTag()) {
                            SupportActions.cancelSupport(context, mSupportNumView, item.newsID);
                        } else {
                            SupportActions.addSupport(context, mSupportNumView, item.newsID);
                            tipPopup.setText("+1");
                            tipPopup.show(v);
                        }
                    }
                });

                mShareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, newsID 42 gives a link ending in "nid=42".
                        String shareURL = "http://www.forum.example/bbs/newscontent.php?share=1&nid=" + item.newsID;
                        // The author's photo is the share image unless images_full is non-empty,
                        // in which case the first part is used; "|b.jpg" has an empty first part,
                        // so the logo becomes "".
                        String logoUrl = UserInfo.getUsablePhoto(item.photo);
                        if (!TextUtils.isEmpty(item.images_full)) {
                            String full = item.images_full;
                            String[] ss = full.split("\\|");
                            if (ss.length > 0) {
                                logoUrl = getFullImagePath(ss[0]);
                            }
                        }

                        String description = item.title;
                        String text = description + "\n 资讯详情:" + shareURL + " #体检宝-手机测血压视力心率#";

                        ShareUtils.initDlgWithURL_IMG(context, "分享帖子", text, description, shareURL, logoUrl);
                    }
                });

                // images_full is split on "|", and split drops trailing empty parts: "a|b|" gives
                // two names, and "|" gives none, so the area is hidden.
                if (!TextUtils.isEmpty(item.images_full)) {
                    mImageLy.setVisibility(View.VISIBLE);
                    String full = item.images_full;
                    String[] ss = full.split("\\|");
                    // More than two parts fill all three slots, and parts after the third are
                    // ignored.
                    if (ss.length > 2) {
                        setWebImageView(context, mImage1, ss[0]);
                        setWebImageView(context, mImage2, ss[1]);
                        setWebImageView(context, mImage3, ss[2]);
                    } else if (ss.length > 1) {
                        setWebImageView(context, mImage1, ss[0]);
                        setWebImageView(context, mImage2, ss[1]);
                        // The unused slot is INVISIBLE, which keeps its space in the row.
                        mImage3.setVisibility(View.INVISIBLE);
                    } else if (ss.length > 0) {
                        setWebImageView(context, mImage1, ss[0]);
                        mImage2.setVisibility(View.INVISIBLE);
                        mImage3.setVisibility(View.INVISIBLE);
                    } else {
                        mImageLy.setVisibility(View.GONE);
                    }
                } else {
                    mImageLy.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one layout for every item, pinned or not, and setData hides the parts a pinned row
     * does not use.
     */
    @Override
    public int getViewLayout(TopicListResult.TopicItem item) {
        return R.layout.cell_bbs_hot_item_content;
    }

    /**
     * Converts dp to pixels, rounding positive results half up: density 3 and f=1.5 give
     * 4.5+0.5=5.0, so 5.
     */
    public static int dip2px(Context context, float f) {
        float s = context.getResources().getDisplayMetrics().density;
        return (int) (f * s + 0.5F);
    }
}
