/*
 * Binds one UserMsgItem to a conversation list cell, showing photo, display name, latest message
 * with expressions rendered, and relative date, and opens the chat screen for that user when the
 * cell is tapped.
 */
package app.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Family.FamilyChatDetailActivity;

import app.emoji.ExpressionParser;
import app.forum.TimeTextUtils;
import app.net.UserInfo;

public class UserMsgViewHolder extends G7ViewHolder<UserMsgItem>
{
	@ViewBinding(id = R.id.item_list)
	public View mItem;

	@ViewBinding(id = R.id.userface)
	public WebImageView mUserFace;

	@ViewBinding(id = R.id.latest_content)
	public TextView mLatestContentView;

	@ViewBinding(id = R.id.latest_date)
	public TextView mLatestDateView;

	@ViewBinding(id = R.id.nickname)
	public TextView mNickNameView;

	@Override
	public void setData(final Context context, final UserMsgItem entry)
	{
		try
		{
			// With no photo URL, a default image chosen from the username is shown instead.
			if(!TextUtils.isEmpty(entry.userface))
				mUserFace.setImageURL(UserInfo.getUsablePhoto(entry.userface), context);
			else
				mUserFace.setImageResource(UserInfo.getDefaultUserPhoto(entry.username));

			mNickNameView.setText(TimeTextUtils.getDisplayName(entry.username, entry.nickname));
			mLatestContentView.setText(ExpressionParser.getInstace(context).getExpressionString(context, entry.usermsg_latest_content));
			mLatestDateView.setText(TimeTextUtils.getDistTime(context, entry.usermsg_latest_date));

			mItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// The username is passed under the key "mobile" and the relation is always
					// empty here; a null nickname or photo is passed through as is.
					NV.startActivity(context, FamilyChatDetailActivity.class,
							"mobile", entry.username,
							"nickname", entry.nickname,
							"userface", entry.userface,
							"relation", "");
				}
			});
		}
		catch (Exception e)
		{
			// Any failure while binding is only logged, leaving the later views of the cell as
			// they were.
			e.printStackTrace();
		}
	}

	@Override
	public int getViewLayout(UserMsgItem entry)
	{
		return R.layout.cell_usermsg_list_item;
	}
}
