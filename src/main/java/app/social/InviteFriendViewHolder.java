/*
 * Fills one row of the invited-friends list from an InviteListItem: avatar, display name, coins
 * earned for the invite and the invite date. Tapping the row opens UserPageActivity with the
 * friend's user_id passed as "user_code". Every step sits in one try block, so an exception is
 * printed and the views after the failing step stay as they were.
 */
package app.social;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.discovery.UserPageActivity;

import app.forum.TimeTextUtils;
import app.net.UserInfo;

public class InviteFriendViewHolder extends G7ViewHolder<InviteListResult.InviteListItem> {

    @ViewBinding(id=R.id.invite_friend_list_date)
    public TextView invite_friend_list_date;

    @ViewBinding(id=R.id.invite_friend_list_value)
    public TextView invite_friend_list_value;

    @ViewBinding(id = R.id.invite_friend_list_item)
    public LinearLayout mWholeView;

    @ViewBinding(id=R.id.nickname)
    public TextView mNickNameView;

    @ViewBinding(id = R.id.userface)
    public WebImageView mUserFace;




    @Override
    public void setData(final Context context, InviteListResult.InviteListItem resultData) {
        final InviteListResult.InviteListItem item = resultData;
        try {
            // A non-empty UserPhoto is loaded as a web image; otherwise a bundled default picked
            // from user_id is shown.
            if (!TextUtils.isEmpty(resultData.UserPhoto)) {
                mUserFace.setImageURL(UserInfo.getUsablePhoto(resultData.UserPhoto), context);
            } else {
                mUserFace.setImageResource(UserInfo.getDefaultUserPhoto(resultData.user_id));
            }

            mNickNameView.setText(TimeTextUtils.getDisplayName(resultData.user_id, resultData.Nickname));
            // invite_value is an int and is always shown with a leading plus, so 30 becomes "+
            // 30".
            invite_friend_list_value.setText("+ " + item.invite_value);

            // Keeps the first ten characters of invite_time. A shorter or null value throws, and
            // the catch below handles it, which leaves the click handler unset.
            invite_friend_list_date.setText(item.invite_time.substring(0, 10));

            mWholeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(context, UserPageActivity.class, "user_code", item.user_id);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getViewLayout(InviteListResult.InviteListItem resultData) {
        return R.layout.cell_invite_friend_list_item;
    }
}
