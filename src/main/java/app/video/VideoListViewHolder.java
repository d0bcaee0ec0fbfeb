/*
 * Binds one NewsArticle into a cell of cell_video_list, whose views the annotations attach to the
 * fields. Tapping the cell first sends a view-count request for the article id and then opens a
 * web page at the article's source.
 */
package app.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import app.forum.TimeTextUtils;
import app.news.NewsResponse.NewsArticle;
import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.media.upload.RequestManager;

public class VideoListViewHolder extends G7ViewHolder<NewsArticle> {
	@ViewBinding(id = R.id.cell_newslist_webimageview_image)
	public WebImageView mImg;

	@ViewBinding(id = R.id.cell_newslist_textview_title)
	public TextView mTitleView;

	@ViewBinding(id = R.id.cell_newslist_textview_time)
	public TextView mTimeView;

	@ViewBinding(id = R.id.gendor_bbs_content_bravo_tv)
	public TextView mBravoNumView;

	@ViewBinding(id = R.id.cell_newslist_textview_abstract)
	public TextView mTextAbstract;

	@ViewBinding(id = R.id.cell_news_list)
	public View mItem;

	@ViewBinding(id = R.id.cell_newslist_imageview_new)
	public ImageView mNewImg;
	
	private void OpenVideoView(Context context, int id)
	{
		// Both handlers are empty and do not call the parent, so this holder shows nothing
		// whatever the outcome.
		BaseApiRequest.Callback callback = new ToastErrorListener(context) {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result obj) {
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
			}
		};
		AddVideoViewRequest op = new AddVideoViewRequest(id, callback);

		// A new RequestManager is created from the given context on every click.
		RequestManager rm = new RequestManager(context);
		rm.sendOperation(op);
	}

	@Override
	public void setData(Context context, final NewsArticle article) {
		try {
			mImg.setImageURL(article.info_titleimg, context);

			mTitleView.setText(article.info_title);

			String datetext = TimeTextUtils.getDistTime(context, article.info_date);
			mTimeView.setText(datetext);
			mBravoNumView.setText(article.info_pageview);
			
			mItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Count the view, then open the video page
					OpenVideoView(context, article.info_id);
					// The web activity receives the article's source as an extra.
					NV.startActivity(context, CommonWebViewActivity40.class, "z666", true, "z5", article.info_source);
				}
			});
			
			// A top item (info_top 1) hides the time with INVISIBLE, which keeps its space; any
			// other value makes it visible again for a cell bound earlier.
			if(article.info_top == 1)
				mTimeView.setVisibility(View.INVISIBLE);
			else
				mTimeView.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			// Any error during binding is printed and dropped, so the cell can be left partly
			// filled.
			e.printStackTrace();
		}
	}

	@Override
	public int getViewLayout(NewsArticle object) {
		return R.layout.cell_video_list;
	}
}
