/*
 * Binds a NewsArticle into the cell_news_list row: image, title, relative time, reply and view
 * counts, and a tap that opens the news detail screen with the article id under key z0. It works
 * like the article branch of FeedItemViewHolder but has no ad mode.
 */
package app.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BBS.News.NewsDetailActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import app.forum.TimeTextUtils;
import app.news.NewsResponse.NewsArticle;

public class NewsArticleViewHolder extends G7ViewHolder<NewsArticle> {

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

	@Override
	public int getViewLayout(NewsArticle item) {
		return R.layout.cell_news_list;
	}

	@Override
	public void setData(final Context context, final NewsArticle article) {
		try {
			mImg.setImageURL(article.info_titleimg, context);
			mTitleView.setText(article.info_title);
			String timestr = TimeTextUtils.getDistTime(context, article.info_date);
			mTimeView.setText(timestr);
			mReplyNumView.setText(article.info_comment_number);
			mBravoNumView.setText(article.info_pageview);
	
			mItem.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					NV.startActivity(context, NewsDetailActivity.class, "z0", article.info_id);
				}
			});
			
			// Pinned rows (info_top 1) keep the time's space but hide it. The else branch is
			// needed because holders are reused.
			if(article.info_top == 1){
				mTimeView.setVisibility(View.INVISIBLE);
			}else{
				mTimeView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, which leaves the row partly filled.
			e.printStackTrace();
		}
	}

}
