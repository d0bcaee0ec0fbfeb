/*
 * Binds one ForumListResult.ForumInfo into the cell_forum_list_item layout; each ViewBinding field
 * is tied to a view id in that layout. setData parses class_id as an integer and uses it twice: to
 * choose which counters show and to choose where a tap goes. Class 0 hides the counters and opens
 * the news list, and a positive id shows today's and total topic counts and opens that forum. Any
 * exception while binding is caught and printed, so a bad item does not break the list.
 */
package app.bbs.forum;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BBS.BBSForumAcitivity;
import comm.cchong.BBS.News.NewsListActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import app.emoji.ExpressionParser;
import app.forum.ForumListResult;

public class ForumItemHolder extends G7ViewHolder<ForumListResult.ForumInfo>
{
    @ViewBinding(id=R.id.item)
    public View mView;
    @ViewBinding(id=R.id.forum_img)
    public WebImageView mImg;
    @ViewBinding(id=R.id.forum_name)
    public TextView mName;
    @ViewBinding(id=R.id.forum_topic_str)
    public TextView mTopicStr;
    @ViewBinding(id=R.id.total_topic_num)
    public TextView mTotalTopicNum;
    @ViewBinding(id=R.id.forum_topic_num)
    public TextView mTopicNum;
    @ViewBinding(id=R.id.lastest_topic_title)
    public TextView mLastestTopicTitle;

    @Override
    public int getViewLayout(ForumListResult.ForumInfo info)
    {
        return R.layout.cell_forum_list_item;
    }

    @Override
    public void setData(final Context context, final ForumListResult.ForumInfo info)
    {
        try
        {
            // Parsed before anything is written, so a null or non-numeric class_id throws at once
            // and the catch leaves every view showing what it held before.
            final int classId = Integer.parseInt(info.class_id);
            mName.setText(info.name);
            mImg.setImageURL(info.img, context);
            // For class 0 the latest title is set as plain text; other classes pass it through
            // ExpressionParser to render expressions.
            if(classId ==0)
            {
                mTopicNum.setVisibility(View.GONE);
                mTopicStr.setVisibility(View.GONE);
                mTotalTopicNum.setVisibility(View.GONE);
                mLastestTopicTitle.setText(info.lastest_topic_title);
            }
            else
            {
                // Visibility is set in both branches so that a row last bound to a class-0 item
                // gets its counters back.
                mTopicNum.setVisibility(View.VISIBLE);
                mTopicStr.setVisibility(View.VISIBLE);
                mTotalTopicNum.setVisibility(View.VISIBLE);
                mTopicNum.setText(info.today_total);
                mTotalTopicNum.setText(info.topic_num);
                mLastestTopicTitle.setText(ExpressionParser.getInstace(context).getExpressionString(context, info.lastest_topic_title));
            }

            // Each bind replaces the listener, and classId and info are captured, so a tap acts on
            // this item; a negative classId matches neither branch and the tap does nothing.
            mView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(classId >0) //帖子
                    {
                        NV.startActivity(context, BBSForumAcitivity.class, "forum_id", classId,"forum_name",info.name);
                    }
                    else if(classId ==0) //资讯
                    {
                        NV.startActivity(context, NewsListActivity.class, "d5", context.getString(R.string.tab_bar_forum_news_long), "z0", 1);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
