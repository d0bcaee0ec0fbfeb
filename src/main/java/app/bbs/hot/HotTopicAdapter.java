/*
 * Shows a list of TopicListResult.TopicItem rows, each with the author's avatar and name, relative
 * time, top and excellent badges, an expression-rendered title, up to three images, reply and
 * support counts, and follow, support and share actions. getView recycles rows through a
 * HotTopicHolder kept as the view tag and rebinds every field and listener on each call, so each
 * visibility is set both ways. Image paths that are not absolute http or https URLs get the
 * image-host prefix, both for display and for the shared image. The support state rides in the
 * support view's tag, which the click handler reads to choose between adding and cancelling.
 */
package app.bbs.hot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.discovery.UserPageActivity;

import app.actionbar.FloatTipPopup;
import app.emoji.ExpressionParser;
import app.forum.TimeTextUtils;
import app.forum.TopicListResult;
import app.net.UserInfo;
import app.notice.NoticeHelper;
import app.share3.ShareUtils;
import app.support.SupportActions;

import java.util.ArrayList;

public class HotTopicAdapter extends BaseAdapter
{
	public LayoutInflater mInflater;
	public ArrayList<TopicListResult.TopicItem> mList;
	public Context mContext;
	
	public HotTopicAdapter(Context context, ArrayList<TopicListResult.TopicItem> list)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/**
	 * Same dp-to-pixel conversion as in ForumListAdapter; the +0.5 makes the caller's int cast
	 * round.
	 */
	public static float dip2px(Context context, float dipValue) 
	{
        final float scale = context.getResources().getDisplayMetrics().density;
        return dipValue * scale + 0.5f;
    }
	// Relative image names are resolved against the image host
	private String getFullImagePath(String imgPath) {
		// TextUtils.isEmpty is true for null as well as "", so both give an empty path.
		if(TextUtils.isEmpty(imgPath)) return "";
		if(imgPath.toLowerCase().startsWith("http://") || imgPath.toLowerCase().startsWith("https://")) {
			return imgPath;
		} else {
			return "http://img-cdn.example/xyzsup_"+imgPath;
		}
		
	}
	/**
	 * The view is always made visible. An empty path starts no new image load and clears the view.
	 */
	private void setWebImageView(Context context, WebImageView webImage, String imgPath)
	{
		webImage.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(imgPath))
		{
			// Uses the same absolute-or-prefixed rule as getFullImagePath, written inline.
			if(imgPath.toLowerCase().startsWith("http://") || imgPath.toLowerCase().startsWith("https://"))
			{
				webImage.setImageURL(imgPath, context);
			}
			else
			{
				webImage.setImageURL("http://img-cdn.example/xyzsup_" + imgPath, context);
			}
		}
		else
		{
			webImage.setImageURL("", context);
		}
	}
	
	@Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public int getListHeightHint()
	{
		int height = 0;
		// Builds and measures every row unconstrained and adds 0.5dp per row, truncating after
		// each step; rows 100px high at density 2.0 add 101 each.
		for(int i = 0; i < getCount(); ++i)
		{
			View view = getView(i, null, null);
			view.measure(0, 0);
			height = (int)(height + (view.getMeasuredHeight() + dip2px(mContext, 0.5f)));
		}
		
		return height;
	}
	
    /**
     * Holds the looked-up views of one row; it is stored as the row's tag so a recycled row can be
     * rebound without searching again.
     */
    public static class HotTopicHolder 
    {
    	public View btn_add_title;
    	public WebImageView bbs_hot_item_avatar;
		public TextView bbs_hot_item_nickname_tv;
		public TextView bbs_hot_item_time_tv;
		public View bbs_hot_item_title_top;
		public View bbs_hot_item_title_excellent;
		public TextView bbs_hot_item_title_tv;
		public View bbs_hot_item_pic_ly;
		public WebImageView bbs_hot_item_pic_1;
		public WebImageView bbs_hot_item_pic_2;
		public WebImageView bbs_hot_item_pic_3;
		public View bbs_hot_item_share_tv;
		public TextView bbs_hot_item_reply_tv;
		public TextView bbs_hot_item_support_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View replyView = convertView;
		HotTopicHolder newsHolder;
		// A recycled view must carry the HotTopicHolder tag set here, or the cast in the else
		// branch fails.
		if(replyView == null)
		{
			replyView = mInflater.inflate(R.layout.cell_bbs_hot_item_content, null);
			newsHolder = new HotTopicHolder();
			newsHolder.bbs_hot_item_avatar = (WebImageView) replyView.findViewById(R.id.bbs_hot_item_avatar);
			newsHolder.bbs_hot_item_nickname_tv = (TextView) replyView.findViewById(R.id.bbs_hot_item_nickname_tv);
			newsHolder.bbs_hot_item_time_tv = (TextView) replyView.findViewById(R.id.bbs_hot_item_time_tv);
			
			newsHolder.btn_add_title = replyView.findViewById(R.id.btn_add_title);
			
			newsHolder.bbs_hot_item_title_top = replyView.findViewById(R.id.bbs_hot_item_title_top);
			newsHolder.bbs_hot_item_title_excellent = replyView.findViewById(R.id.bbs_hot_item_title_excellent);
			newsHolder.bbs_hot_item_title_tv = (TextView) replyView.findViewById(R.id.bbs_hot_item_title_tv);

			newsHolder.bbs_hot_item_pic_ly = replyView.findViewById(R.id.bbs_hot_item_pic_ly);
			newsHolder.bbs_hot_item_pic_1 = (WebImageView) replyView.findViewById(R.id.bbs_hot_item_pic_1);
			newsHolder.bbs_hot_item_pic_2 = (WebImageView) replyView.findViewById(R.id.bbs_hot_item_pic_2);
			newsHolder.bbs_hot_item_pic_3 = (WebImageView) replyView.findViewById(R.id.bbs_hot_item_pic_3);

			newsHolder.bbs_hot_item_share_tv = replyView.findViewById(R.id.bbs_hot_item_share_tv);
			newsHolder.bbs_hot_item_reply_tv = (TextView) replyView.findViewById(R.id.bbs_hot_item_reply_tv);
			newsHolder.bbs_hot_item_support_tv = (TextView) replyView.findViewById(R.id.bbs_hot_item_support_tv);
			
			replyView.setTag(newsHolder);
		} 
		else
		{
			newsHolder = (HotTopicHolder)replyView.getTag();
		}
		
		final TopicListResult.TopicItem item = (TopicListResult.TopicItem)getItem(position);
		
		// The listener captures this item, so tapping a recycled row opens the topic it now shows.
		replyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.startActivity(mContext, BBSDetailActivity.class, "topic_id", item.newsID);
			}
		});
		
		// A non-empty photo is passed through UserInfo.getUsablePhoto; otherwise a local default
		// image chosen from userID is shown.
		if(!TextUtils.isEmpty(item.photo)) {
			newsHolder.bbs_hot_item_avatar.setImageURL(UserInfo.getUsablePhoto(item.photo), mContext);
		} else {
			newsHolder.bbs_hot_item_avatar.setImageResource(UserInfo.getDefaultUserPhoto(item.userID));
		}
		// The avatar and the nickname both open the author's user page.
		newsHolder.bbs_hot_item_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.startActivity(mContext, UserPageActivity.class, "user_code", item.userID);
			}
		});
		newsHolder.bbs_hot_item_nickname_tv.setText(TimeTextUtils.getDisplayName(item.userID, item.nickName));
		newsHolder.bbs_hot_item_nickname_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.startActivity(mContext, UserPageActivity.class, "user_code", item.userID);
			}
		});

		newsHolder.bbs_hot_item_time_tv.setText(TimeTextUtils.getDistTime(mContext, item.lastDate));
		
		// INVISIBLE rather than GONE keeps the follow button's space in the layout when it is
		// hidden.
		if(item.showAddNotice) {
			newsHolder.btn_add_title.setVisibility(View.VISIBLE);
			// A final local is copied because the anonymous listener can only capture final
			// locals, and newsHolder is not final.
			final View btn_add_title = newsHolder.btn_add_title;
			newsHolder.btn_add_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NoticeHelper.addNotice(mContext, btn_add_title, item.userID);
				}
			});
		} else {
			newsHolder.btn_add_title.setVisibility(View.INVISIBLE);
		}
		
		// Only the exact value 1 shows a badge; any other value hides it.
		if(item.isTop == 1) {
			newsHolder.bbs_hot_item_title_top.setVisibility(View.VISIBLE);
		} else {
			newsHolder.bbs_hot_item_title_top.setVisibility(View.GONE);
		}
		if(item.isExcellent == 1) {
			newsHolder.bbs_hot_item_title_excellent.setVisibility(View.VISIBLE);
		} else {
			newsHolder.bbs_hot_item_title_excellent.setVisibility(View.GONE);
		}
		newsHolder.bbs_hot_item_title_tv.setText(ExpressionParser.getInstace(mContext).getExpressionString(mContext, item.title));
		
		// images_full holds up to three image paths separated by '|'
		if(!TextUtils.isEmpty(item.images_full)) {
			newsHolder.bbs_hot_item_pic_ly.setVisibility(View.VISIBLE);
			// '|' is the regex alternation sign, so it is escaped. split drops trailing empty
			// strings: "a.jpg|b.jpg" gives two entries, so pic_3 turns INVISIBLE and pic_2 and
			// pic_1 load; any entries after the third are ignored, and an empty middle entry
			// clears that image.
			String[] imgs = item.images_full.split("\\|");
			// Slots that go unused are made INVISIBLE, not GONE, so each image keeps its slot in
			// the layout.
			if(imgs.length > 2) {
				newsHolder.bbs_hot_item_pic_3.setVisibility(View.VISIBLE);
				setWebImageView(mContext, newsHolder.bbs_hot_item_pic_3, imgs[2]);
			} else {
				newsHolder.bbs_hot_item_pic_3.setVisibility(View.INVISIBLE);
			}
			if(imgs.length > 1) {
				newsHolder.bbs_hot_item_pic_2.setVisibility(View.VISIBLE);
				setWebImageView(mContext, newsHolder.bbs_hot_item_pic_2, imgs[1]);
			} else {
				newsHolder.bbs_hot_item_pic_2.setVisibility(View.INVISIBLE);
			}
			if(imgs.length > 0) {
				newsHolder.bbs_hot_item_pic_1.setVisibility(View.VISIBLE);
				setWebImageView(mContext, newsHolder.bbs_hot_item_pic_1, imgs[0]);
			} else {
				newsHolder.bbs_hot_item_pic_1.setVisibility(View.INVISIBLE);
			}
			// Reached when every part is empty, e.g. "|" splits to a zero-length array, which
			// hides the whole image row.
			if(imgs.length <= 0) {
				newsHolder.bbs_hot_item_pic_ly.setVisibility(View.GONE);
			}
		} else {
			newsHolder.bbs_hot_item_pic_ly.setVisibility(View.GONE);
		}
		
		// The count is joined to "" so that setText gets a string; setText with an int would treat
		// it as a resource id.
		newsHolder.bbs_hot_item_reply_tv.setText(""+item.commentNumber);
		
		// One popup is created per bind and captured by the support listener, which shows it only
		// when adding support.
		final FloatTipPopup popup = new FloatTipPopup(mContext);
		newsHolder.bbs_hot_item_support_tv.setText("" + item.supportNumber);
		// setCompoundDrawables uses the drawable's own bounds, so setBounds must run first or the
		// icon draws with empty bounds.
		if(item.is_support) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.like_red);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			newsHolder.bbs_hot_item_support_tv.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.like_stroke_black);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			newsHolder.bbs_hot_item_support_tv.setCompoundDrawables(drawable, null, null, null);
		}
		final TextView bbs_hot_item_support_tv = newsHolder.bbs_hot_item_support_tv;
		// The click reads this tag, not item.is_support, so the next add or cancel follows
		// whatever the tag holds when the tap happens; SupportActions is given the view itself.
		newsHolder.bbs_hot_item_support_tv.setTag(item.is_support);
		newsHolder.bbs_hot_item_support_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(((Boolean)v.getTag())) {
					SupportActions.cancelSupport(mContext, bbs_hot_item_support_tv, item.newsID);
				} else {
					SupportActions.addSupport(mContext, bbs_hot_item_support_tv, item.newsID);
					popup.setText("+1");
					popup.show(v);
				}
			}
		});
		// The share image starts as the author's usable photo and is replaced by the first topic
		// image, resolved through getFullImagePath, when images_full has one; the topic URL is
		// built from newsID.
		newsHolder.bbs_hot_item_share_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.forum-service.example/bbs/newscontent.php?share=1&nid=" + item.newsID;
				String img = UserInfo.getUsablePhoto(item.photo);
				if(!TextUtils.isEmpty(item.images_full)) {
					String[] imgs = item.images_full.split("\\|");
					if(imgs.length > 0) {
						img = getFullImagePath(imgs[0]);
					}
				}
				String item_title = item.title;
				String text = item_title + "\n "+ "资讯详情:" + url + " #体检宝-手机测血压视力心率#";
				ShareUtils.initDlgWithURL_IMG(mContext, "分享帖子", text, item_title, url, img);
			}
		});
		return replyView;
	}

}
