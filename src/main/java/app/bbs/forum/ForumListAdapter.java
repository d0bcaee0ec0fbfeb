/*
 * Hand-written BaseAdapter over a list of ForumInfo rows that follows the same binding rules as
 * ForumItemHolder: class_id 0 hides the counters and opens the news list, a positive id shows
 * counts and opens that forum. Rows are recycled through a ForumListHolder stored as the view tag,
 * so every visibility, text and listener is set again on each getView. The adapter keeps the
 * caller's list by reference rather than copying it. getListHeightHint builds and measures every
 * row to add up an estimated total height.
 */
package app.bbs.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BBS.BBSForumAcitivity;
import comm.cchong.BBS.News.NewsListActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;

import app.emoji.ExpressionParser;
import app.forum.ForumListResult;

import java.util.ArrayList;

public class ForumListAdapter extends BaseAdapter
{
	public LayoutInflater mInflater;
	public ArrayList<ForumListResult.ForumInfo> mList;
	public Context mContext;
	
	public ForumListAdapter(Context context, ArrayList<ForumListResult.ForumInfo> list)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/**
	 * Scales dp by screen density and adds 0.5 so that a later cast to int rounds instead of
	 * truncating; 0.5dp at density 2.0 gives 1.5.
	 */
	public static float dip2px(Context context, float dipValue) 
	{
        final float scale = context.getResources().getDisplayMetrics().density;
        return dipValue * scale + 0.5f;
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
		// The position serves as the id, so ids are not stable if the list changes.
		return position;
	}

	public int getListHeightHint()
	{
		int height = 0;
		// Each row is built fresh (null convertView, null parent) and measured with spec 0, which
		// is UNSPECIFIED, so it takes its natural height; 0.5dp is added per row. The cast
		// truncates after every step: with rows 100px high at density 2.0, the first row gives 0 +
		// 101.5 = 101 and the second gives 101 + 101.5 = 202, so each row adds 101. Every call
		// inflates one view per item.
		for(int i = 0; i < getCount(); ++i)
		{
			View view = getView(i, null, null);
			view.measure(0, 0);
			height = (int)(height + (view.getMeasuredHeight() + dip2px(mContext, 0.5f)));
		}
		
		return height;
	}
	
    /**
     * Caches the findViewById lookups for a row so recycled views skip the search.
     */
    public static class ForumListHolder 
    {
		public WebImageView mImg;
        public TextView mName;
        public TextView mTopicStr;
        public TextView mTotalTopicNum;
        public TextView mTopicNum;
        public TextView mLastestTopicTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        View replyView = convertView;
        ForumListHolder newsHolder;
        // Only a null convertView is inflated; a recycled view must carry the ForumListHolder tag
        // set below, or the cast fails.
        if(replyView == null)
        {
            // Inflating with a null root drops the layout_* attributes of the layout's root
            // element.
            replyView = mInflater.inflate(R.layout.cell_forum_list_item, null);
            newsHolder = new ForumListHolder();
            newsHolder.mImg = (WebImageView) replyView.findViewById(R.id.forum_img);
            newsHolder.mName = (TextView) replyView.findViewById(R.id.forum_name);
            newsHolder.mTopicStr = (TextView) replyView.findViewById(R.id.forum_topic_str);
            newsHolder.mTotalTopicNum = (TextView) replyView.findViewById(R.id.total_topic_num);
            newsHolder.mTopicNum = (TextView) replyView.findViewById(R.id.forum_topic_num);
            newsHolder.mLastestTopicTitle = (TextView) replyView.findViewById(R.id.lastest_topic_title);
            replyView.setTag(newsHolder);
        }
        else
        {
            newsHolder = (ForumListHolder)replyView.getTag();
        }

        final ForumListResult.ForumInfo forum = (ForumListResult.ForumInfo) getItem(position);
        // There is no try here, unlike ForumItemHolder, so a non-numeric class_id throws
        // NumberFormatException out of getView.
        final int classId = Integer.parseInt(forum.class_id);
        newsHolder.mName.setText(forum.name);
        newsHolder.mImg.setImageURL(forum.img, mContext);
        // Both branches set all three counters' visibility because a recycled row may have been
        // bound to the other kind of class.
        if(classId ==0)
        {
            newsHolder.mTopicNum.setVisibility(View.GONE);
            newsHolder.mTopicStr.setVisibility(View.GONE);
            newsHolder.mTotalTopicNum.setVisibility(View.GONE);
            newsHolder.mLastestTopicTitle.setText(forum.lastest_topic_title);
        }
        else
        {
            newsHolder.mTopicNum.setVisibility(View.VISIBLE);
            newsHolder.mTopicStr.setVisibility(View.VISIBLE);
            newsHolder.mTotalTopicNum.setVisibility(View.VISIBLE);
            newsHolder.mTopicNum.setText(forum.today_total);
            newsHolder.mTotalTopicNum.setText(forum.topic_num);
            newsHolder.mLastestTopicTitle.setText(ExpressionParser.getInstace(mContext).getExpressionString(mContext, forum.lastest_topic_title));
        }

        // A new listener is set on each bind and captures this position's classId and forum, so a
        // recycled row never opens a stale item.
        replyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(classId >0) //帖子
                {
                    NV.startActivity(mContext, BBSForumAcitivity.class, "forum_id", classId,"forum_name",forum.name);
                }
                else if(classId ==0) //资讯
                {
                    NV.startActivity(mContext, NewsListActivity.class, "d5", mContext.getString(R.string.tab_bar_forum_news_long), "z0", 1);
                }
            }
        });
        return replyView;
	}

}
