/*
 * Backs a ListView of news rows mixed with native ads. The constructors wrap each article, and
 * optionally each TTNativeAd, in a ListItem held in mList. getView then inflates one of two
 * layouts depending on is_baidu and reuses it through a ViewHolder stored in the view's tag. Ads
 * get their title or description, first image or icon, SDK click registration, and random time and
 * count text. Articles get their fields plus a tap handler that opens either a web view or the
 * detail screen. getListHeightHint measures every row to estimate the total height.
 */
package app.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import comm.cchong.BBS.News.NewsDetailActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;

import app.common.helper.VendorChecker;
import app.forum.TimeTextUtils;
import app.news.NewsResponse.NewsArticle;
import app.image.ImageViewTarget;
import app.image.ViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NewsListAdapter extends BaseAdapter {
	public ArrayList<ListItem> mList = new ArrayList<ListItem>();
	public Context mContext;
	public LayoutInflater mInflater;

	/**
	 * Converts dp to pixels with a +0.5 offset but returns the float; for example, density 3.0 and
	 * 0.5 dp give 2.0.
	 */
	public static float dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (dipValue * scale + 0.5f);
	}

	/**
	 * Builds a fresh row for each position with no convertView or parent, measures it
	 * unconstrained (0 is an UNSPECIFIED spec), and adds half a dp per row.
	 */
	public int getListHeightHint() {
		int listHeight = 0;
		for (int i = 0; i < getCount(); i++) {
			View listItem = getView(i, null, null);
			listItem.measure(0, 0);
			// The compound += truncates to int on each pass; for example, a 100 px row plus 2.5
			// adds 102.
			listHeight += listItem.getMeasuredHeight()
					+ dip2px(mContext, 0.5f);
		}

		return listHeight;
	}

	/**
	 * Article-only list: every entry has is_baidu false and no ad.
	 */
	public NewsListAdapter(Context c, ArrayList<NewsResponse.NewsArticle> response) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		
		for (int index = 0;index<response.size();index++) {
			ListItem listitem = new ListItem();
			listitem.is_baidu = false;
			listitem.news = response.get(index);
			listitem.response = null;
			this.mList.add(listitem);
		}
	}
	
	public NewsListAdapter(Context c, ArrayList<NewsResponse.NewsArticle> response,List<TTNativeAd> ad_response) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		
		for (int index = 0;index<response.size();index++) {
			ListItem listitem = new ListItem();
			listitem.is_baidu = false;
			listitem.news = response.get(index);
			listitem.response = null;
			this.mList.add(listitem);
		}
		for(int i=0;i<ad_response.size();i++){
			ListItem listitem = new ListItem();
			listitem.is_baidu = true;
			listitem.news = null;
			listitem.response = ad_response.get(i);
			// Ad i goes to index i*3 of the list as it stands at that moment. For example, 5
			// articles and 3 ads give A0 N0 N1 A1 N2 N3 A2 N4. Once i*3 passes the size, the ad is
			// appended instead, and an index equal to the size also appends.
			if(this.mList.size()>=i*3){//更改插入广告的间隔也在这
				this.mList.add(i*3,listitem);
			}else{
				this.mList.add(this.mList.size(),listitem);
			}
		}
	}
	

	@Override
    
	public int getCount() {
		return mList.size();

	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two row types, matching getItemViewType, so the ListView only passes a convertView built
		// from the same layout, and the tag cast to ViewHolder finds the right views.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mList.get(position).is_baidu ? 1 : 0;
	}

	/**
	 * One holder class serves both layouts, and the logo and close fields stay null for article
	 * rows.
	 */
	public static class ViewHolder {
		public WebImageView mImg;
		public TextView mTitleView;
		public TextView mTimeView;
		public TextView mReplyNumView;
		public TextView mBravoNumView;
		public View mRootView;
		public ImageView mAdLogo;
		public ImageView mBaiduLogo;
		public View mAdClose;
	}

	/**
	 * 广告里获取图片的方式为ttImage.getImageUrl()
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listitem = (ListItem) getItem(position);
		View rootView = convertView;
		if (listitem.is_baidu) {
			final TTNativeAd response = listitem.response;
			rootView = convertView;
			final ViewHolder holder;
			// A new row is inflated only when nothing can be reused. The holder then keeps the
			// found views so later binds skip findViewById.
			if (rootView == null) {
				rootView = mInflater.inflate(R.layout.adxmi_item_news_one, null);
				holder = new ViewHolder();
				holder.mRootView = rootView;
				holder.mImg = (WebImageView) rootView.findViewById(R.id.img_news_one);
				holder.mTitleView = (TextView) rootView.findViewById(R.id.txt_news_one);
				holder.mTimeView = (TextView) rootView.findViewById(R.id.ad_time_news_one);
				holder.mReplyNumView = (TextView) rootView.findViewById(R.id.ad_reply_news_one);
				holder.mBravoNumView = (TextView) rootView.findViewById(R.id.ad_view_news_one);
				holder.mAdLogo = (ImageView) rootView.findViewById(R.id.adlogo_news_one);
				holder.mBaiduLogo = (ImageView) rootView.findViewById(R.id.baidulogo_news_one);
				holder.mAdClose = rootView.findViewById(R.id.adclose_news_one);
				rootView.setTag(holder);
			} else {
				holder = (ViewHolder) rootView.getTag();
			}
			
			ViewBinder<ImageViewTarget> b = new ImageViewTarget(holder.mRootView);
			// When a close view exists, its visibility follows VendorChecker, and a tap on it
			// hides only this row's view.
			if(holder.mAdClose!=null){
				holder.mAdClose.setVisibility(VendorChecker.isShowAdclose(mContext) ? View.VISIBLE : View.GONE);
				if(VendorChecker.isShowAdclose(mContext)){
					View fRootView = rootView;
					holder.mAdClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							fRootView.setVisibility(View.GONE);
						}
					});
				}
			}
			
			String titleStr = response.getTitle();
			// The title comes first, with the description as fallback. When both are empty,
			// neither the text nor the visibility is set here, so a reused row keeps its previous
			// state.
			if(!TextUtils.isEmpty(titleStr)){
				holder.mTitleView.setText(titleStr);
				rootView.setVisibility(View.VISIBLE);
			}else{
				String descriptionStr = response.getDescription();
				if(!TextUtils.isEmpty(descriptionStr)){
					holder.mTitleView.setText(descriptionStr);
					rootView.setVisibility(View.VISIBLE);
				}
			}

			// Same image rule as FeedItemViewHolder, except that when the ad has neither a list
			// image nor a valid icon, no image call is made.
			List<TTImage> ttImages = response.getImageList();
			if(ttImages!=null&&!ttImages.isEmpty()){
				b.id(R.id.img_news_one).image(ttImages.get(0).getImageUrl());
			}else{
				TTImage ttImage = response.getIcon();
				if(ttImage!=null&&ttImage.isValid()){
					b.id(R.id.img_news_one).image(ttImage.getImageUrl());
				}
			}
			
			// The whole row is both the click view and the creative view handed to the SDK, along
			// with the close view. Registration happens again on every bind of a reused row.
			final View mClickViewAction = rootView;
			List<View> clickViews = new ArrayList<>();
			clickViews.add(mClickViewAction);
			List<View> creativeViews = new ArrayList<>();
			creativeViews.add(mClickViewAction);
			// 可以通过响应view（按钮区域）注册点击事件
			response.registerViewForInteraction((ViewGroup) rootView,clickViews, creativeViews, holder.mAdClose, new TTNativeAd.AdInteractionListener() {
	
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
			
			// Random texts: 1 to 8 minutes, 1100 to 1399 views and 10 to 39 replies, each skipped
			// when the layout lacks that view.
			final Random random = new Random();
			if(holder.mTimeView!=null){
				holder.mTimeView.setText((random.nextInt(8) + 1) + " " + mContext.getString(R.string.bbs_date_minutes_ago));
			}
			if(holder.mBravoNumView!=null){
				holder.mBravoNumView.setText("" + (random.nextInt(300) + 1100));
			}
			if(holder.mReplyNumView!=null){
				holder.mReplyNumView.setText(""+(random.nextInt(30) + 10));
			}
		} else {
			rootView = convertView;
			final NewsArticle article = listitem.news;
			final ViewHolder holder;
			if (rootView == null) {
				// Article rows use cell_news_list_white, not the cell_news_list layout of the view
				// holders.
				rootView = mInflater.inflate(R.layout.cell_news_list_white, null);
				holder = new ViewHolder();
				holder.mRootView = rootView;
				holder.mImg = (WebImageView) rootView.findViewById(R.id.cell_newslist_webimageview_image);
				holder.mTitleView = (TextView) rootView.findViewById(R.id.cell_newslist_textview_title);
				holder.mTimeView = (TextView) rootView.findViewById(R.id.cell_newslist_textview_time);
				holder.mReplyNumView = (TextView) rootView.findViewById(R.id.gendor_bbs_content_reply_tv);
				holder.mBravoNumView = (TextView) rootView.findViewById(R.id.gendor_bbs_content_bravo_tv);
				rootView.setTag(holder);
			} else {
				holder = (ViewHolder) rootView.getTag();
			}
	
			holder.mImg.setImageURL(article.info_titleimg, mContext);
			holder.mTitleView.setText(article.info_title);
			String timestr = TimeTextUtils.getDistTime(mContext, article.info_date);
			holder.mTimeView.setText(timestr);
			holder.mReplyNumView.setText(article.info_comment_number);
			holder.mBravoNumView.setText(article.info_pageview);
			
			rootView.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					// Ad-flagged articles open the web view with true under z666 and info_source
					// under z5; all others open the detail screen with info_id under z0.
					if (article.info_ad) {
						NV.startActivity(mContext, CommonWebViewActivity40.class, "z666", true, "z5", article.info_source);
					} else {
						NV.startActivity(mContext, NewsDetailActivity.class, "z0", article.info_id);
					}
				}
			});
			
			// Time visibility is set from info_top first, and the ad check below then overrides
			// it, so ad articles hide time, replies and views.
			if(article.info_top == 1){
				holder.mTimeView.setVisibility(View.INVISIBLE);
			}else{
				holder.mTimeView.setVisibility(View.VISIBLE);
			}
			if (article.info_ad) {
				holder.mTimeView.setVisibility(View.INVISIBLE);
				holder.mReplyNumView.setVisibility(View.INVISIBLE);
				holder.mBravoNumView.setVisibility(View.INVISIBLE);
			} else {
				// Counts are made visible again because a recycled row may come from an ad
				// article; the time keeps the info_top result.
				holder.mReplyNumView.setVisibility(View.VISIBLE);
				holder.mBravoNumView.setVisibility(View.VISIBLE);
			}
		}
		return rootView;
	}

	/**
	 * Same shape as FeedItem, but typed to TTNativeAd for this adapter.
	 */
	public static class ListItem {
		public boolean is_baidu = false;

		public NewsArticle news;
		
		public TTNativeAd response;
	}
}
