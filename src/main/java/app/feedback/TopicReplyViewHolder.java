/*
 * Fills one comment row from a CommentInfo. The avatar, the nickname and the avatar click all come
 * from the current logged-in user held by BloodApp, not from the comment. The comment supplies the
 * text, the date, the topic id and the topic excerpt. Tapping the row opens the topic detail only
 * when its id is positive. Any exception during binding is printed, not thrown.
 */
package app.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.discovery.UserPageActivity;

import app.emoji.ExpressionParser;
import app.forum.TimeTextUtils;
import app.net.UserInfo;
import app.userpage.CommentInfo;

public class TopicReplyViewHolder extends G7ViewHolder<CommentInfo> {

	// 这样的，@viewbinding中标注viewID后，finalviewV初始化的时候，相应的view会被自动初始化
	@ViewBinding(id = R.id.ly_item_list)
	public View mItem;

	@ViewBinding(id = R.id.userface)
	public WebImageView mUserFace;

	@ViewBinding(id = R.id.nickname)
	public TextView mNicknameView;

	@ViewBinding(id = R.id.date)
	public TextView mTimeView;

	@ViewBinding(id = R.id.title)
	public TextView mTitleContent;
	
	@ViewBinding(id = R.id.topic_base)
	public TextView mTopicBase;
	

	@Override
	public int getViewLayout(CommentInfo object) {
		return R.layout.cell_topic_status_reply_item;
	}

	@Override
	public void setData(final Context context, final CommentInfo comment) {
		try {
			UserInfo user = BloodApp.getInstance().getCCUser();
			// A non-empty photo path is loaded through getUsablePhoto; otherwise a default image
			// chosen from the username is set.
			if (!TextUtils.isEmpty(user.Photo)) {
				mUserFace.setImageURL(UserInfo.getUsablePhoto(user.Photo), context);
			} else {
				mUserFace.setImageResource(UserInfo.getDefaultUserPhoto(user.Username));
			}
			mUserFace.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                // The listener captures user, so a click opens the page of the user who was
	                // logged in when the row was bound.
	                NV.startActivity(context, UserPageActivity.class, "user_code", user.Username);
	            }
	        });
			mNicknameView.setText(TimeTextUtils.getDisplayName(user.Username, user.Nickname));
			
			// Empty text hides the view so a reused row does not keep an older comment's text;
			// other content passes through ExpressionParser before display.
			if (TextUtils.isEmpty(comment.comment_content)) {
			    mTitleContent.setVisibility(View.GONE);
			} else {
			    mTitleContent.setVisibility(View.VISIBLE);
			    mTitleContent.setText(ExpressionParser.getInstace(context).getExpressionString(context, comment.comment_content));
			}
			mTimeView.setText(TimeTextUtils.getDistTime(context, comment.comment_date));
			mItem.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                int topicID = comment.topic_id;
	                // A topic id of zero or below means there is nothing to open, so the click
	                // does nothing.
	                if (topicID > 0) {
	                    NV.startActivity(context, BBSDetailActivity.class, "topic_id", topicID);
	                }
	            }
	        });
			// The topic excerpt follows the same rule as the comment text: hidden when empty,
			// otherwise parsed by ExpressionParser.
			if (TextUtils.isEmpty(comment.topic_base)) {
			    mTopicBase.setVisibility(View.GONE);
			} else {
			    mTopicBase.setVisibility(View.VISIBLE);
			    mTopicBase.setText(ExpressionParser.getInstace(context).getExpressionString(context, comment.topic_base));
			}
			
		} catch (Exception ex) {
			// A failure such as a null user stops the remaining steps, so the later views keep
			// whatever they showed before.
			ex.printStackTrace();
		}
	}

}
