/*
 * Fills one row of a hot-topic list from a TopicItem, choosing between two paths in setData. For
 * native ad entries it copies the TTNativeAd's title, description, logo, icon and images into the
 * row and registers the whole row with the ad for interaction. It also fills the time, reply and
 * support texts with random numbers, then returns before any topic code runs. For ordinary entries
 * it reads item.topic, shows badges, avatar, counts and up to three pictures, and wires clicks
 * that open the topic, the author's page, the notice action, support toggling and sharing. The two
 * private helpers turn picture names into full URLs, and getViewLayout names the layout whose ids
 * the ViewBinding fields refer to.
 */
package app.bbs.hot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.discovery.UserPageActivity;

import app.forum.TimeTextUtils;
import app.notice.NoticeHelper;
import app.support.SupportActions;
import app.common.helper.VendorChecker;
import app.actionbar.FloatTipPopup;
import app.emoji.ExpressionParser;
import app.share3.ShareUtils;
import app.net.UserInfo;

import app.image.ImageViewTarget;
import app.image.ViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Binds a TopicItem into the topic row layout. When is_baidu is set, the row is filled from
 * item.response as a native ad and returns early. Otherwise it is filled from item.topic. The ad
 * logo and close views exist only in this layout.
 */
public class HotTopicAdHolder extends G7ViewHolder<TopicItem> {
    /**
     * Top badge; shown only on topic rows whose isTop equals 1, hidden on every ad row.
     */
    @ViewBinding(id = R.id.bbs_hot_item_title_top)
    public View mViewTop;
    
    /**
     * Excellent badge; shown only on topic rows whose isExcellent equals 1, hidden on every ad
     * row.
     */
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
     * Root of the row: made visible at the start of every bind, set GONE by the ad close click,
     * and passed to the ad as its container and as its single click and creative view.
     */
    @ViewBinding(id = R.id.bbs_hot_item_whole)
    public LinearLayout mWholeView;
    
    /**
     * Holds the three picture slots; shown on ad rows with a response, and GONE on topic rows
     * without images_full.
     */
    @ViewBinding(id = R.id.bbs_hot_item_pic_ly)
    public View mImageLy;
    
    @ViewBinding(id = R.id.bbs_hot_item_pic_1)
    public WebImageView mImage1;
    
    @ViewBinding(id = R.id.bbs_hot_item_pic_2)
    public WebImageView mImage2;
    
    @ViewBinding(id = R.id.bbs_hot_item_pic_3)
    public WebImageView mImage3;
    
    @ViewBinding(id = R.id.bbs_hot_item_bottom_ly)
    public View bbs_hot_item_bottom_ly;
    
    @ViewBinding(id = R.id.bbs_hot_item_top_ly)
    public View bbs_hot_item_top_ly;
    
    /**
     * Set GONE in both paths of setData.
     */
    @ViewBinding(id = R.id.top_seperate)
    public View top_seperate;
    
    @ViewBinding(id = R.id.bbs_hot_item_share_tv)
    public View mShareView;
    
    /**
     * Shows the bitmap from getAdLogo on ad rows; set GONE on topic rows.
     */
    @ViewBinding(id = R.id.baidulogo_hot_topic)
    public ImageView baidulogo_hot_topic;
    
    /**
     * Close button of an ad row; setData null-checks it before use on the ad path, and its click
     * hides the whole row.
     */
    @ViewBinding(id = R.id.adclose_hot_topic)
    public View adclose_hot_topic;
    
    /**
     * Made visible on ad rows and set GONE on topic rows; nothing else is set on it.
     */
    @ViewBinding(id = R.id.adlogo_hot_topic)
    public View adlogo_hot_topic;
    
    // Relative image names are resolved against the picture host.
    private String getFullImagePath(String fullImagePath) {
        // TextUtils.isEmpty also covers null, so both null and "" give "" instead of a URL.
        if (TextUtils.isEmpty(fullImagePath))
            return "";

        if (fullImagePath.toLowerCase().startsWith("http://") || fullImagePath.toLowerCase().startsWith("https://"))
            return fullImagePath;

        return "http://images.example/upload_" + fullImagePath;
    }

    /**
     * The view is made visible even for an empty name, and then its picture is cleared.
     */
    private void setWebImageView(Context context, WebImageView image, String full) {
        // Visibility is set before the URL, so callers need not show the slot themselves.
        image.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(full)) {
            // Same rule as getFullImagePath: http or https URLs, in any case, are used as given,
            // and any other name gets the picture host prefix.
            if (full.toLowerCase().startsWith("http://") || full.toLowerCase().startsWith("https://"))
                image.setImageURL(full, context);
            else
                image.setImageURL("http://images.example/upload_" + full, context);
        } else {
            image.setImageURL("", context);
        }
    }

    @Override
    public void setData(final Context context, final TopicItem item) {
        // Any exception thrown while binding is caught and printed, so the row keeps only the
        // steps done before the failure.
        try {
            // Undoes a GONE left by the ad close click, which hides the row without any other
            // reset.
            mWholeView.setVisibility(View.VISIBLE);
            
            final TTNativeAd response = item.response;
            // Ad entries are filled from the native ad response instead of a topic.
            if(item.is_baidu){
                // Ad rows never show the separator or the top and excellent badges.
                top_seperate.setVisibility(View.GONE);
                mViewTop.setVisibility(View.GONE);
                mViewExcellent.setVisibility(View.GONE);

                mAddNotice.setVisibility(View.VISIBLE);
                // With clickability off, these child views stop handling taps themselves, so taps
                // reach the enclosing row that is registered with the ad below.
                mShareView.setClickable(false);
                mAvatar.setClickable(false);
                mNicknameView.setClickable(false);
                mSupportNumView.setClickable(false);
                mReplyNumView.setClickable(false);
                mAddNotice.setClickable(false);
                
                baidulogo_hot_topic.setVisibility(View.VISIBLE);

                adlogo_hot_topic.setVisibility(View.VISIBLE);
                
                // With a null response, only the visibility and clickability settings above apply
                // and the method still returns, leaving the texts and images as they were.
                if (response != null) {
                    if (adclose_hot_topic != null) {
                        // Close is shown only when VendorChecker.isShowAdclose(context) is true,
                        // and its click hides the whole row until the next bind shows it again.
                        adclose_hot_topic.setVisibility(VendorChecker.isShowAdclose(context) ? View.VISIBLE : View.GONE);
                        adclose_hot_topic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mWholeView.setVisibility(View.GONE);
                            }
                        });
                    }
                    // One Random serves the fallback nickname and the time and count texts set at
                    // the end of this branch.
                    Random random = new Random();
                    String title = response.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        mNicknameView.setText(title);
                    } else {
                        // nextInt(88) gives 0..87, so the suffix is 10..97; for example, a draw of
                        // 32 gives "*********42".
                        int nick = random.nextInt(88) + 10;
                        mNicknameView.setText("*********" + nick );
                    }

                    String des = response.getDescription();
                    if (!TextUtils.isEmpty(des)) {
                        // The ad's description goes to the title line, while its title went to the
                        // nickname line above.
                        mTitleView.setText(des);
                    } else {
                        mTitleView.setText("");
                    }
                     
                    baidulogo_hot_topic.setImageBitmap(response.getAdLogo());

                    // v is built on mWholeView and addressed by child resource id; the calls below
                    // hand the icon and image URLs to the avatar and picture slots.
                    ViewBinder<ImageViewTarget> v = new ImageViewTarget(mWholeView);
                    TTImage mTTImage = response.getIcon();
                    // The icon is used only when isValid() is true; it also serves as the single
                    // picture when the ad has no image list.
                    if (mTTImage.isValid()) {
                        ImageViewTarget viewBinder = v.id(R.id.bbs_hot_item_avatar);
                        viewBinder.image(mTTImage.getImageUrl());
                    }
                    List<TTImage> imageList = response.getImageList();
                    // The picture area is shown for every ad with a response; the branches below
                    // choose how many of its three slots show.
                    mImageLy.setVisibility(View.VISIBLE);
                    if (imageList != null && imageList.size() > 0) {
                        // Three or more images fill all slots, and images after the third are not
                        // shown; two leave slot three INVISIBLE, which keeps its space; one leaves
                        // slots two and three INVISIBLE.
                        if (imageList.size() >= 3) {
                            mImage1.setVisibility(View.VISIBLE);
                            mImage2.setVisibility(View.VISIBLE);
                            mImage3.setVisibility(View.VISIBLE);
                            
                            v.id(R.id.bbs_hot_item_pic_1).image(imageList.get(0).getImageUrl());
                            v.id(R.id.bbs_hot_item_pic_2).image(imageList.get(1).getImageUrl());
                            v.id(R.id.bbs_hot_item_pic_3).image(imageList.get(2).getImageUrl());
                            
                        } else if (imageList.size() == 2) {
                            mImage1.setVisibility(View.VISIBLE);
                            mImage2.setVisibility(View.VISIBLE);
                            v.id(R.id.bbs_hot_item_pic_1).image(imageList.get(0).getImageUrl());
                            v.id(R.id.bbs_hot_item_pic_2).image(imageList.get(1).getImageUrl());
                            
                            mImage3.setVisibility(View.INVISIBLE);
                        } else if (imageList.size() == 1) {
                            mImage1.setVisibility(View.VISIBLE);
                            v.id(R.id.bbs_hot_item_pic_1).image(imageList.get(0).getImageUrl());
                            
                            mImage3.setVisibility(View.INVISIBLE);
                            mImage2.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // With a null or empty image list, slots two and three are hidden, and a
                        // valid icon is loaded straight into slot one through setImageURL.
                        mImage3.setVisibility(View.INVISIBLE);
                        mImage2.setVisibility(View.INVISIBLE);
                        if (mTTImage.isValid()) {
                            mImage1.setVisibility(View.VISIBLE);
                            mImage1.setImageURL(mTTImage.getImageUrl(), context);
                        }
                    }
                   
                    // The whole row is the only click view and the only creative view, and
                    // adclose_hot_topic is passed as the fourth argument.
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(mWholeView);
                    List<View> creativeViewList = new ArrayList<>();
                    creativeViewList.add(mWholeView);
                    response.registerViewForInteraction(mWholeView, clickViewList, creativeViewList, adclose_hot_topic, new TTNativeAd.AdInteractionListener() {

                        // The three interaction callbacks are empty, so clicks and impressions
                        // trigger nothing in this class.
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                             
                        }
                    });
                    {
                        // These texts come from the Random, not the ad: the time is 1..8 minutes
                        // (nextInt(8)=2 gives "3 " plus the minutes-ago string), and each count is
                        // 10..309.
                        mTimeView.setText((random.nextInt(8) + 1) + " " + context.getString(R.string.bbs_date_minutes_ago));
                        mReplyNumView.setText(""+ (random.nextInt(300) + 10));
                        mSupportNumView.setText(""+ (random.nextInt(300) + 10));
                    }
                }
                // Returning here keeps ad entries from reaching the code below, which reads
                // item.topic.
                return;
                
            }
           
            // Topic rows hide all three ad-only views that the ad path shows.
            adclose_hot_topic.setVisibility(View.GONE);
            baidulogo_hot_topic.setVisibility(View.GONE);
            adlogo_hot_topic.setVisibility(View.GONE);
            
            mTitleView.setText(ExpressionParser.getInstace(context).getExpressionString(context, item.topic.title));
            // A tap anywhere on a topic row opens BBSDetailActivity with topic_id set to the
            // topic's newsID.
            mWholeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(context, BBSDetailActivity.class, "topic_id", item.topic.newsID);
                }
            });
            top_seperate.setVisibility(View.GONE);
                // Each badge shows only when its flag equals exactly 1; any other value makes it
                // GONE.
                if (item.topic.isTop == 1) {
                    mViewTop.setVisibility(View.VISIBLE);
                } else {
                    mViewTop.setVisibility(View.GONE );
                }
                if (item.topic.isExcellent == 1) {
                    mViewExcellent.setVisibility(View.VISIBLE);
                } else {
                    mViewExcellent.setVisibility(View.GONE);
                }

                // Without a photo, the URL is cleared first, and then a default picture chosen
                // from userID is set as a resource.
                if (!TextUtils.isEmpty(item.topic.photo)) {
                    mAvatar.setImageURL(UserInfo.getUsablePhoto(item.topic.photo), context);
                } else {
                    mAvatar.setImageURL("", context);
                    mAvatar.setImageResource(UserInfo.getDefaultUserPhoto(item.topic.userID));
                }
                // The avatar and nickname both open the author's page with user_code set to
                // userID.
                mAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NV.startActivity(context, UserPageActivity.class, "user_code", item.topic.userID);
                    }
                });

                mNicknameView.setText(TimeTextUtils.getDisplayName(item.topic.userID, item.topic.nickName));
                mNicknameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NV.startActivity(context, UserPageActivity.class, "user_code", item.topic.userID);
                    }
                });
                
                mTimeView.setText(TimeTextUtils.getDistTime(context, item.topic.lastDate));

                if (item.topic.showAddNotice) {
                    mAddNotice.setVisibility(View.VISIBLE);
                    mAddNotice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NoticeHelper.addNotice(context, mAddNotice, item.topic.userID);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the button's space in the row.
                    mAddNotice.setVisibility(View.INVISIBLE);
                }

                mReplyNumView.setText("" + item.topic.commentNumber);

                // One popup per bind is captured by the support click handler and shown with "+1"
                // only when support is added.
                final FloatTipPopup tipPopup = new FloatTipPopup(context);
                mSupportNumView.setText("" + item.topic.supportNumber);

                // The icon shows the state at bind time: a red like when supported, a black
                // outline otherwise; setCompoundDrawables draws only drawables with bounds, hence
                // setBounds at the minimum size.
                if (item.topic.is_support) {
                    Drawable img = context.getResources().getDrawable(R.drawable.like_red);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    mSupportNumView.setCompoundDrawables(img, null, null, null);
                } else {
                    Drawable img = context.getResources().getDrawable(R.drawable.like_stroke_black);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    mSupportNumView.setCompoundDrawables(img, null, null, null);
                }

                // The tag holds the current "supported" state for the click handler.
                mSupportNumView.setTag(item.topic.is_support);
                mSupportNumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read at click time, not item.topic.is_support, so whatever
                        // Boolean the tag holds then decides between cancel and add.
                        if ((Boolean)v.getTag()) {
                            SupportActions.cancelSupport(context, mSupportNumView, item.topic.newsID);
                        } else {
                            SupportActions.addSupport(context, mSupportNumView, item.topic.newsID);
                            tipPopup.setText("+1");
                            tipPopup.show(v);
                        }
                    }
                });

                mShareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, newsID 123 gives a link ending in "nid=123".
                        String shareURL = "http://www.forum.example/bbs/newscontent.php?share=1&nid=" + item.topic.newsID;
                        // The share image defaults to the author's photo and is replaced by the
                        // first picture when images_full is non-empty; with "|b.jpg" the first
                        // part is empty, so getFullImagePath yields "".
                        String logoUrl = UserInfo.getUsablePhoto(item.topic.photo);
                        if (!TextUtils.isEmpty(item.topic.images_full)) {
                            String full = item.topic.images_full;
                            String[] ss = full.split("\\|");
                            if (ss.length > 0) {
                                logoUrl = getFullImagePath(ss[0]);
                            }
                        }

                        String description = item.topic.title;
                        // The share text joins the title, a fixed label, the link and a fixed tag,
                        // and the dialog also receives the title as its description.
                        String text = description + "\n 资讯详情:" + shareURL + " #体检宝-手机测血压视力心率#";

                        ShareUtils.initDlgWithURL_IMG(context, "分享帖子", text, description, shareURL, logoUrl);
                    }
                });

                // images_full is a "|"-separated list of names or URLs, and at most the first
                // three are shown.
                if (!TextUtils.isEmpty(item.topic.images_full)) {
                    mImageLy.setVisibility(View.VISIBLE);
                    String full = item.topic.images_full;
                    // String.split drops trailing empty parts: "a|b|" gives two names, and "|"
                    // gives none, which reaches the last else and hides the area.
                    String[] ss = full.split("\\|");
                    if (ss.length > 2) {
                        mImage1.setVisibility(View.VISIBLE);
                        mImage2.setVisibility(View.VISIBLE);
                        mImage3.setVisibility(View.VISIBLE);
                        
                        setWebImageView(context, mImage1, ss[0]);
                        setWebImageView(context, mImage2, ss[1]);
                        setWebImageView(context, mImage3, ss[2]);
                    } else if (ss.length > 1) {
                        mImage1.setVisibility(View.VISIBLE);
                        mImage2.setVisibility(View.VISIBLE);
                        setWebImageView(context, mImage1, ss[0]);
                        setWebImageView(context, mImage2, ss[1]);
                        mImage3.setVisibility(View.INVISIBLE);
                    } else if (ss.length > 0) {
                        mImage1.setVisibility(View.VISIBLE);
                        setWebImageView(context, mImage1, ss[0]);
                        mImage2.setVisibility(View.INVISIBLE);
                        mImage3.setVisibility(View.INVISIBLE);
                    } else {
                        mImage1.setVisibility(View.INVISIBLE);
                        mImage2.setVisibility(View.INVISIBLE);
                        mImage3.setVisibility(View.INVISIBLE);
                        mImageLy.setVisibility(View.GONE);
                    }
                } else {
                    mImageLy.setVisibility(View.GONE);
                } 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 
    /**
     * The same layout serves ad and topic items, so the ad-only ids are present whichever path
     * setData takes.
     */
    @Override
    public int getViewLayout(TopicItem item) {
        return R.layout.adxmi_cell_bbs_hot_item_content;
    }

    /**
     * Converts dp to pixels, rounding positive results half up: density 1.5 and f=3 give
     * 4.5+0.5=5.0, so 5, while density 2 and f=10.2 give 20.4+0.5=20.9, so 20.
     */
    public static int dip2px(Context context, float f) {
        float s = context.getResources().getDisplayMetrics().density;
        return (int) (f * s + 0.5F);
    }

}
