/*
 * Binds a ReplyInfo to a reply row: avatar, display name, title text, relative time and an
 * optional topic_base line. Tapping the avatar opens the user page with the username as user_code,
 * and tapping the row opens the topic detail with the parsed topic_id. All binding runs inside one
 * try block, so an exception prints its stack trace and leaves the remaining views as they were.
 */
package app.userpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.discovery.UserPageActivity;

import app.emoji.ExpressionParser;
import app.forum.TimeTextUtils;
import app.net.UserInfo;

public class ReplyViewHolder extends G7ViewHolder<ReplyInfo>
{
    @ViewBinding(id = R.id.date)
    public TextView mTimeView;

    @ViewBinding(id = R.id.nickname)
    public TextView mNicknameView;

    @ViewBinding(id = R.id.userface)
    public WebImageView mUserFace;

    @ViewBinding(id = R.id.title)
    public TextView mTitleContent;

    @ViewBinding(id = R.id.topic_base)
    public TextView mTopicBase;
    
    @ViewBinding(id = R.id.ly_item_list)
    public View mItem;
    
    @Override
    public void setData(final Context context, final ReplyInfo info)
    {
        try
        {
            // A non-empty userface is turned into a loadable URL by UserInfo.getUsablePhoto;
            // otherwise a default image chosen from the username is shown.
            if (!TextUtils.isEmpty(info.userface))
            {
                mUserFace.setImageURL(UserInfo.getUsablePhoto(info.userface), context);
            }
            else
            {
                mUserFace.setImageResource(UserInfo.getDefaultUserPhoto(info.username));
            }
            mUserFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Navigate to the user's page.
                    NV.startActivity(context, UserPageActivity.class, "user_code", info.username);
                }
            });
            mNicknameView.setText(TimeTextUtils.getDisplayName(info.username, info.nickname));
            
            // Text goes through ExpressionParser before display; an empty value sets empty text so
            // the view shows nothing from an earlier binding.
            if (!TextUtils.isEmpty(info.comment_content))
            {
                mTitleContent.setText(ExpressionParser.getInstace(context).getExpressionString(context, info.comment_content));
            }
            else
            {
                mTitleContent.setText("");
            }

            mTimeView.setText(TimeTextUtils.getDistTime(context, info.comment_date));

            mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // topic_id must parse as a decimal int; this runs on tap, outside the try in
                    // setData.
                    NV.startActivity(context, BBSDetailActivity.class, "topic_id", Integer.parseInt(info.topic_id));
                }
            });

            // GONE rather than INVISIBLE so an empty topic_base takes no space in the row.
            if (TextUtils.isEmpty(info.topic_base))
            {
                mTopicBase.setVisibility(View.GONE);
            }
            else
            {
                mTopicBase.setVisibility(View.VISIBLE);
                mTopicBase.setText(ExpressionParser.getInstace(context).getExpressionString(context, info.topic_base));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public int getViewLayout(ReplyInfo t)
    {
        return R.layout.cell_topic_status_reply_item;
    }
}
