/*
 * Binds one row of the hot-topics list, where a row holds either a forum topic or a TTNativeAd ad,
 * and the item's is_baidu flag picks the branch. Both kinds use the single layout from
 * getViewLayout. setData therefore sets the visibility of every section on each bind, because a
 * reused holder may last have shown the other kind. Topic rows wire clicks to the detail screen,
 * the user page, the add-notice action, support toggling and sharing. Ad rows fill the same views
 * from the ad object and hand the whole row to registerViewForInteraction.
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

import app.common.helper.VendorChecker;
import app.actionbar.FloatTipPopup;
import app.emoji.ExpressionParser;
import app.forum.TimeTextUtils;
import app.forum.TopicListResult;
import app.net.UserInfo;
import app.notice.NoticeHelper;
import app.share3.ShareUtils;
import app.support.SupportActions;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.discovery.UserPageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Fields are injected by the G7 framework from the ViewBinding ids before setData runs, so they
 * are non-null inside setData only if each id exists in the layout.
 */
public class HotTopicViewHolder extends G7ViewHolder<TopicItem> {
    @ViewBinding(id = R.id.bbs_hot_item_whole)
    public LinearLayout mWholeView;

    @ViewBinding(id = R.id.bbs_hot_item_title_top)
    public View mViewTop;

    @ViewBinding(id = R.id.bbs_hot_item_title_excellent)
    public View mViewExcellent;

    @ViewBinding(id = R.id.adclose_hot_topic)
    public View adclose_hot_topic;

    @ViewBinding(id = R.id.baidulogo_hot_topic)
    public ImageView baidulogo_hot_topic;

    @ViewBinding(id = R.id.adlogo_hot_topic)
    public View adlogo_hot_topic;

    @ViewBinding(id = R.id.bbs_hot_item_avatar)
    public WebImageView mAvatar;

    @ViewBinding(id = R.id.bbs_hot_item_nickname_tv)
    public TextView mNicknameView;

    @ViewBinding(id = R.id.bbs_hot_item_time_tv)
    public TextView mTimeView;

    @ViewBinding(id = R.id.bbs_hot_item_title_tv)
    public TextView mTitleView;

    @ViewBinding(id = R.id.bbs_hot_item_reply_tv)
    public TextView mReplyNumView;

    @ViewBinding(id = R.id.bbs_hot_item_share_tv)
    public View mShareView;

    @ViewBinding(id = R.id.bbs_hot_item_support_tv)
    public TextView mSupportNumView;

    @ViewBinding(id = R.id.bbs_hot_item_pic_ly)
    public View mImageLy;

    @ViewBinding(id = R.id.bbs_hot_item_pic_1)
    public WebImageView mImage1;

    @ViewBinding(id = R.id.bbs_hot_item_pic_2)
    public WebImageView mImage2;

    @ViewBinding(id = R.id.bbs_hot_item_pic_3)
    public WebImageView mImage3;

    @ViewBinding(id=R.id.btn_add_title)
    public TextView mAddNotice;

    @ViewBinding(id = R.id.top_seperate)
    public View top_seperate;

    @ViewBinding(id = R.id.bbs_hot_item_bottom_ly)
    public View bbs_hot_item_bottom_ly;

    @ViewBinding(id = R.id.bbs_hot_item_top_ly)
    public View bbs_hot_item_top_ly;



    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast, for example 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private String getFullImagePath(String photo) {
        if (TextUtils.isEmpty(photo)) {
            return "";
        }
        if (photo.toLowerCase().startsWith("http://") || photo.toLowerCase().startsWith("https://")) {
            return photo;
        }
        return "http://img-cdn.example/img_" + photo;
    }

    /**
     * The view is made visible even when photo is empty, but then its picture is cleared.
     * Otherwise this follows the same prefix rule as getFullImagePath.
     */
    private void setWebImageView(Context context, WebImageView image, String photo) {
        image.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(photo)) {
            if (photo != null && (photo.toLowerCase().startsWith("http://") || photo.toLowerCase().startsWith("https://"))) {
                image.setImageURL(photo, context);
            } else {
                image.setImageURL("http://img-cdn.example/img_" + photo, context);
            }
        } else {
            image.setImageURL("", context);
        }
    }

    @Override
    public void setData(final Context context, final TopicItem item) {
        // Any exception thrown while binding is only printed, which leaves the row with whatever
        // state was set before the failing step.
        try {

            // The ad close button hides mWholeView with GONE, so it must be shown again here or a
            // recycled row would stay hidden.
            mWholeView.setVisibility(View.VISIBLE);
            // The topic branch hides the three ad-only views; the ad branch below shows the logos
            // and sets the close button by vendor.
            if(item.is_baidu==false)
            {
                adclose_hot_topic.setVisibility(View.GONE);
                baidulogo_hot_topic.setVisibility(View.GONE);
                adlogo_hot_topic.setVisibility(View.GONE);

                final TopicListResult.TopicItem topic = item.topic;
                mTitleView.setText(ExpressionParser.getInstace(context).getExpressionString(context, topic.title));
                // setOnClickListener also makes a view clickable again, which reverses the
                // setClickable(false) calls an earlier ad binding may have made on this holder.
                mWholeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NV.startActivity(context, BBSDetailActivity.class, "topic_id", Integer.valueOf(topic.newsID));
                    }
                });
                // The separator is hidden by default and shown only for a top topic whose
                // hasSeperator is 1.
                top_seperate.setVisibility(View.GONE);
                // A top topic (isTop == 1) gets a compact row: the title and top marker remain,
                // while the author bar, the stats bar and the picture area collapse with GONE. Any
                // other value shows the full card.
                if (topic.isTop == 1) {

                    mViewTop.setVisibility(View.VISIBLE);
                    bbs_hot_item_bottom_ly.setVisibility(View.GONE);
                    bbs_hot_item_top_ly.setVisibility(View.GONE);
                    mImageLy.setVisibility(View.GONE);
                    if(topic.hasSeperator == 1){
                        top_seperate.setVisibility(View.VISIBLE);
                    }
                } else {

                    mViewTop.setVisibility(View.GONE);
                    bbs_hot_item_bottom_ly.setVisibility(View.VISIBLE);
                    bbs_hot_item_top_ly.setVisibility(View.VISIBLE);
                    mImageLy.setVisibility(View.VISIBLE);
                    if (topic.isExcellent == 1) {

                        mViewExcellent.setVisibility(View.VISIBLE);
                    } else {

                        mViewExcellent.setVisibility(View.GONE);
                    }
                    // An empty photo first clears the web URL and then shows the default avatar
                    // resource chosen from userID; a non-empty photo is resolved by
                    // UserInfo.getUsablePhoto.
                    if (!TextUtils.isEmpty(topic.photo)) {
                        mAvatar.setImageURL(UserInfo.getUsablePhoto(topic.photo), context);
                    } else {
                        mAvatar.setImageURL("", context);
                        mAvatar.setImageResource(UserInfo.getDefaultUserPhoto(topic.userID));
                    }
                    mAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NV.startActivity(context, UserPageActivity.class, "user_code", topic.userID);
                        }
                    });
                    mNicknameView.setText(TimeTextUtils.getDisplayName(topic.userID, topic.nickName));
                    mNicknameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NV.startActivity(context, UserPageActivity.class, "user_code", topic.userID);
                        }
                    });
                    mTimeView.setText(TimeTextUtils.getDistTime(context, topic.lastDate));
                    // INVISIBLE rather than GONE keeps the button's space, so the rest of the
                    // header does not shift between rows that have the button and rows that lack
                    // it.
                    if (topic.showAddNotice) {
                        mAddNotice.setVisibility(View.VISIBLE);
                        mAddNotice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NoticeHelper.addNotice(context, mAddNotice, topic.userID);
                            }
                        });
                    } else {
                        mAddNotice.setVisibility(View.INVISIBLE);
                    }
                    mReplyNumView.setText("" + topic.commentNumber);
                    // A new popup is built on each bind and captured by the support listener,
                    // which shows "+1" above the tapped view only when adding support.
                    final FloatTipPopup popup = new FloatTipPopup(context);
                    mSupportNumView.setText("" + topic.supportNumber);
                    if (topic.is_support == true) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.like_red);
                        // / 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        mSupportNumView.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.like_stroke_black);
                        // / 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        mSupportNumView.setCompoundDrawables(drawable, null, null, null);
                    }
                    // The click handler reads the support state from this tag at click time, not
                    // from topic.is_support. True cancels support and false adds it. The tag is
                    // always set just before the listener, so the Boolean cast sees a non-null
                    // value.
                    mSupportNumView.setTag(Boolean.valueOf(topic.is_support));
                    mSupportNumView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((Boolean) v.getTag() == true) {
                                SupportActions.cancelSupport(context, mSupportNumView, topic.newsID);
                            } else {
                                SupportActions.addSupport(context, mSupportNumView, topic.newsID);
                                popup.setText("+1");
                                popup.show(v);
                            }
                        }
                    });

                    mShareView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The share image defaults to the author's usable photo and is
                            // replaced by the first images_full entry passed through
                            // getFullImagePath. For example "a.jpg|b.jpg" shares "a.jpg" with the
                            // image-host prefix.
                            String shareURL = "http://www.bbs-site.example/bbs/newscontent.php?share=1&nid=" + topic.newsID;
                            String shareImg = UserInfo.getUsablePhoto(topic.photo);
                            {
                                if(topic.images_full!=null && topic.images_full.length()>0){
                                    // split takes a regex, so the pipe must be escaped; a string
                                    // of only separators such as "|" yields an empty array, which
                                    // the length check guards.
                                    String [] imgList = topic.images_full.split("\\|");
                                    if(imgList.length>0){
                                        shareImg = getFullImagePath(imgList[0]);
                                    }
                                }
                            }


                            // Share text is the title, a newline, a label with the topic URL, and
                            // a fixed tag suffix; the title alone is passed separately as the
                            // dialog's title argument.
                            String shareText = topic.title +"\n 资讯详情:"+shareURL+" #体检宝-手机测血压视力心率#" ;
                            String topic_title = topic.title;
                            ShareUtils.initDlgWithURL_IMG(context,"分享帖子",shareText,topic_title,shareURL,shareImg);
                        }
                    });

                    // images_full holds '|'-separated picture names and fills at most three slots.
                    // "a|b|c|d" shows a, b and c. "a|b" shows two and leaves the third INVISIBLE
                    // so its space is kept.
                    if(!TextUtils.isEmpty(topic.images_full)){
                        mImageLy.setVisibility(View.VISIBLE);
                        String[] images = topic.images_full.split("\\|");
                        // setWebImageView also sets each slot VISIBLE, and it prefixes bare names
                        // in the same way as getFullImagePath.
                        if(images.length>2){
                            mImage1.setVisibility(View.VISIBLE);
                            mImage2.setVisibility(View.VISIBLE);
                            mImage3.setVisibility(View.VISIBLE);
                            setWebImageView(context, mImage1, images[0]);
                            setWebImageView(context, mImage2, images[1]);
                            setWebImageView(context, mImage3, images[2]);
                        }else if(images.length>1){
                            mImage1.setVisibility(View.VISIBLE);
                            mImage2.setVisibility(View.VISIBLE);
                            setWebImageView(context, mImage1, images[0]);
                            setWebImageView(context, mImage2, images[1]);
                            mImage3.setVisibility(View.INVISIBLE);
                        }else if(images.length>0){
                            mImage1.setVisibility(View.VISIBLE);
                            setWebImageView(context, mImage1, images[0]);
                            mImage2.setVisibility(View.INVISIBLE);
                            mImage3.setVisibility(View.INVISIBLE);
                        }else{
                            mImage1.setVisibility(View.INVISIBLE);
                            mImage2.setVisibility(View.INVISIBLE);
                            mImage3.setVisibility(View.INVISIBLE);
                            mImageLy.setVisibility(View.GONE);
                        }
                    }else {
                        mImageLy.setVisibility(View.GONE);
                    }

                }
            }else{
                // The ad row uses the full card layout, hides the topic-only markers and turns off
                // clicks on the inner views that a topic binding gave listeners, so those
                // listeners do not fire on an ad.
                mViewTop.setVisibility(View.GONE);
                mViewExcellent.setVisibility(View.GONE);
                bbs_hot_item_bottom_ly.setVisibility(View.VISIBLE);
                bbs_hot_item_top_ly.setVisibility(View.VISIBLE);
                mImageLy.setVisibility(View.VISIBLE);
                top_seperate.setVisibility(View.GONE);
                mAddNotice.setVisibility(View.VISIBLE);
                mShareView.setClickable(false);
                mAvatar.setClickable(false);
                mNicknameView.setClickable(false);
                mSupportNumView.setClickable(false);
                mReplyNumView.setClickable(false);
                mAddNotice.setClickable(false);
                baidulogo_hot_topic.setVisibility(View.VISIBLE);
                adlogo_hot_topic.setVisibility(View.VISIBLE);

                TTNativeAd response = item.response;
                // With a null response nothing below runs, so the texts, images and counts keep
                // whatever the previous binding left in this holder.
                if(response!= null){
                    if(adclose_hot_topic!=null) {
                        // The close button appears only when VendorChecker.isShowAdclose returns
                        // true; tapping it hides the whole row on screen without changing the
                        // underlying item.
                        adclose_hot_topic.setVisibility(VendorChecker.isShowAdclose(context)?View.VISIBLE: View.GONE);
                        adclose_hot_topic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mWholeView.setVisibility(View.GONE);
                            }
                        });
                    }
                    // One Random serves the fallback name suffix and the placeholder time and
                    // counts below.
                    Random rm = new Random();
                    String icontitle = response.getTitle();
                    if (!TextUtils.isEmpty(icontitle)) {
                        mNicknameView.setText(icontitle);
                    } else {
                        // nextInt(88) returns 0 to 87, so the fallback name ends in a number from
                        // 10 to 97.
                        mNicknameView.setText("*********" + (10 + rm.nextInt(88)));
                    }
                    String subtitle = response.getDescription();
                    if (!TextUtils.isEmpty(subtitle)) {
                        mTitleView.setText(subtitle);
                    } else {
                        mTitleView.setText("");
                    }
                    // The ad's own logo bitmap goes into the baidulogo_hot_topic view.
                    baidulogo_hot_topic.setImageBitmap(response.getAdLogo());

                    // The target is rooted at mWholeView; id(...) picks a child view by id and
                    // image(...) loads a URL into it. The avatar and the picture slots are filled
                    // this way.
                    app.image.ViewBinder<app.image.ImageViewTarget> imageViewTarget = new app.image.ImageViewTarget(mWholeView);
                    TTImage icon = response.getIcon();
                    if(icon.isValid()) {
                        imageViewTarget.id(R.id.bbs_hot_item_avatar).image(icon.getImageUrl());
                    }

                    // Three or more ad images fill three slots, two images fill two, and one image
                    // fills one. A null or empty list hides slots two and three and puts the ad
                    // icon in the first slot if the icon is valid.
                    List<TTImage> imgList = response.getImageList();
                    if(imgList!= null && imgList.size()>0){
                        if(imgList.size()>=3){
                            mImage1.setVisibility(View.VISIBLE);
                            mImage2.setVisibility(View.VISIBLE);
                            mImage3.setVisibility(View.VISIBLE);
                            imageViewTarget.id(R.id.bbs_hot_item_pic_1).image(imgList.get(0).getImageUrl());
                            imageViewTarget.id(R.id.bbs_hot_item_pic_2).image(imgList.get(1).getImageUrl());
                            imageViewTarget.id(R.id.bbs_hot_item_pic_3).image(imgList.get(2).getImageUrl());
                        }else if(imgList.size()==2){
                            mImage1.setVisibility(View.VISIBLE);
                            mImage2.setVisibility(View.VISIBLE);
                            imageViewTarget.id(R.id.bbs_hot_item_pic_1).image(imgList.get(0).getImageUrl());
                            imageViewTarget.id(R.id.bbs_hot_item_pic_2).image(imgList.get(1).getImageUrl());
                            mImage3.setVisibility(View.INVISIBLE);
                        }else if(imgList.size()==1){
                            mImage1.setVisibility(View.VISIBLE);
                            imageViewTarget.id(R.id.bbs_hot_item_pic_1).image(imgList.get(0).getImageUrl());
                            mImage3.setVisibility(View.INVISIBLE);
                            mImage2.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        mImage3.setVisibility(View.INVISIBLE);
                        mImage2.setVisibility(View.INVISIBLE);
                        if(icon.isValid()) {
                            mImage1.setVisibility(View.VISIBLE);
                            mImage1.setImageURL(icon.getImageUrl(), context);
                        }
                    }
                    // Both the click list and the creative list contain only mWholeView, so the
                    // whole row is the ad's tap area. The close view is passed to the SDK as well,
                    // and the three callbacks do nothing extra.
                    List<View> clickViewList = new ArrayList<View>();
                    clickViewList.add(mWholeView);
                    List<View> creativeViewList = new ArrayList<View>();
                    creativeViewList.add(mWholeView);
                    response.registerViewForInteraction(mWholeView, clickViewList, creativeViewList, adclose_hot_topic,
                            new TTNativeAd.AdInteractionListener() {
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
                    // Ad entries show randomized time, reply and support counts
                    mTimeView.setText(""+(1+rm.nextInt(8)) + " "+context.getString(R.string.bbs_date_minutes_ago));
                    // nextInt(300) returns 0 to 299, so the reply and support counts range from 10
                    // to 309, and the time line above shows 1 to 8 minutes.
                    mReplyNumView.setText(""+(10+rm.nextInt(300)));
                    mSupportNumView.setText(""+(10+rm.nextInt(300)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Topic rows and ad rows return the same layout, which is why setData toggles sections instead
     * of inflating a different view.
     */
    @Override
    public int getViewLayout(TopicItem item) {
        return R.layout.adxmi_cell_bbs_hot_item_content;
    }



}
