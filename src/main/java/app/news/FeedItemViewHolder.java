/*
 * Fills one feed row from a FeedItem in one of two modes, chosen by is_baidu. For an article it
 * shows the article's image, title, time and counts, and a tap opens the news detail screen. For
 * an ad it shows the ad text, logo and first image, hands clicks on the whole row to the ad SDK,
 * and fills the time and counts with random numbers. Both modes share the layout from
 * getViewLayout, whose views arrive through @ViewBinding before setData runs.
 */
package app.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import comm.cchong.BBS.News.NewsDetailActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import app.common.helper.VendorChecker;
import app.forum.TimeTextUtils;
import app.news.NewsResponse.NewsArticle;
import app.image.ImageViewTarget;
import app.image.ViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FeedItemViewHolder extends G7ViewHolder<FeedItem> {

	@ViewBinding(id = R.id.cell_news_list)
	public View mItem;

	@ViewBinding(id = R.id.cell_newslist_webimageview_image)
	public WebImageView mImg;

	@ViewBinding(id = R.id.cell_newslist_imageview_new)
	public ImageView mNewImg;

	@ViewBinding(id = R.id.cell_newslist_textview_title)
	public TextView mTitleView;

	@ViewBinding(id = R.id.cell_newslist_textview_time)
	public TextView mTimeView;

	@ViewBinding(id = R.id.gendor_bbs_content_reply_tv)
	public TextView mReplyNumView;

	@ViewBinding(id = R.id.gendor_bbs_content_bravo_tv)
	public TextView mBravoNumView;

	/**
	 * These ad-only views are hidden in article mode and shown in ad mode, so a reused row never
	 * keeps the other mode's badges.
	 */
	@ViewBinding(id = R.id.adlogo_news_one)
	public View adlogo_news_one;
	
	@ViewBinding(id = R.id.baidulogo_news_one)
	public ImageView baidulogo_news_one;
	
	@ViewBinding(id = R.id.adclose_news_one)
	public View adclose_news_one;
	
	@Override
	public int getViewLayout(FeedItem feedItem) {
		// Both modes share this one layout, which is why setData toggles the ad views instead of
		// inflating a different row.
		return R.layout.adxmi_cell_news_list;
	}

	@Override
	public void setData(final Context context, final FeedItem feedItem) {
		try {
			// Undoes any hiding by the ad close button, whose listener sets mItem to GONE on a
			// holder that may be reused.
			mItem.setVisibility(View.VISIBLE);
			if(!feedItem.is_baidu){
				adclose_news_one.setVisibility(View.GONE);
				baidulogo_news_one.setVisibility(View.GONE);
				adlogo_news_one.setVisibility(View.GONE);
				final NewsArticle article = feedItem.news;
				mImg.setImageURL(article.info_titleimg, context);
				mTitleView.setText(article.info_title);
				String timestr = TimeTextUtils.getDistTime(context, article.info_date);
				mTimeView.setText(timestr);
				// The counts are Strings in NewsArticle, so these calls use setText(CharSequence),
				// not the resource-id overload.
				mReplyNumView.setText(article.info_comment_number);
				mBravoNumView.setText(article.info_pageview);
		
				mItem.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View view) {
						NV.startActivity(context, NewsDetailActivity.class, "z0", article.info_id);
					}
				});
				
				// Pinned articles (info_top 1) hide the time with INVISIBLE, which keeps its
				// space. The else branch restores it when the holder is reused.
				if(article.info_top == 1){
					mTimeView.setVisibility(View.INVISIBLE);
				}else{
					mTimeView.setVisibility(View.VISIBLE);
				}
			}else{
				adlogo_news_one.setVisibility(View.VISIBLE);
				baidulogo_news_one.setVisibility(View.VISIBLE);
				// FeedItem holds a TTFeedAd, and it is used here only through TTNativeAd methods.
				final TTNativeAd response = feedItem.response;
				
				final View mClickViewAction = mItem;
				// The binder is rooted at the row view, and the id calls below pick the image view
				// inside it.
				ViewBinder<ImageViewTarget> b = new ImageViewTarget(mClickViewAction);
				
				// The close button shows only when VendorChecker.isShowAdclose allows it, but its
				// listener is attached either way.
				adclose_news_one.setVisibility(VendorChecker.isShowAdclose(context) ? View.VISIBLE : View.GONE);
				adclose_news_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mClickViewAction.setVisibility(View.GONE);
					}
				});
				
				// Only the description is used as ad text; an empty one clears the title view.
				String descriptionStr = response.getDescription();
				if(!TextUtils.isEmpty(descriptionStr)){
					mTitleView.setText(descriptionStr);
				}else{
					mTitleView.setText("");
				}

				baidulogo_news_one.setImageBitmap(response.getAdLogo());
				
				List<TTImage> ttImages = response.getImageList();
				// Image choice: the first entry of the image list, else the icon if it is valid,
				// else null as the URL.
				if(ttImages!=null&&!ttImages.isEmpty()){
					b.id(R.id.cell_newslist_webimageview_image).image(ttImages.get(0).getImageUrl());
				}else{
					TTImage ttImage = response.getIcon();
					if(ttImage!=null&&ttImage.isValid()){
						b.id(R.id.cell_newslist_webimageview_image).image(ttImage.getImageUrl());
					}else{
						mImg.setImageURL(null, context);
					}
				}
	
				List<View> clickViews = new ArrayList<>();
				clickViews.add(mClickViewAction);
				List<View> creativeViews = new ArrayList<>();
				creativeViews.add(mClickViewAction);
				// The row serves as the SDK's container and also as the only click and creative
				// view, so a tap anywhere on it goes to the SDK. The close view is passed along
				// with them.
				response.registerViewForInteraction((ViewGroup) mClickViewAction,clickViews, creativeViews, adclose_news_one, new TTNativeAd.AdInteractionListener() {
		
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
				
				final Random random = new Random();
				// Random display values: 1 to 8 minutes ago, 1100 to 1399 views and 10 to 39
				// replies, all redrawn on every bind.
				mTimeView.setText((random.nextInt(8) + 1) + " " + context.getString(R.string.bbs_date_minutes_ago));
				// Set to VISIBLE because an earlier article bind with info_top 1 may have left it
				// INVISIBLE.
				mTimeView.setVisibility(View.VISIBLE);
				mBravoNumView.setText("" + (random.nextInt(300) + 1100));
				mReplyNumView.setText(""+(random.nextInt(30) + 10));
			}
		} catch (Exception e) {
			// Errors are only printed, so a row that throws midway keeps whatever was bound before
			// the failure.
			e.printStackTrace();
		}
	}
}
