/*
 * Fills one ranking row from a TopListItem: avatar, display name, value with a leading plus, rank
 * number and a badge background chosen by rank. Tapping the row opens UserPageActivity with the
 * user's ID as "user_code". An exception anywhere is printed by the catch, and the remaining views
 * of the row stay as they were.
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

public class TopListViewHolder extends G7ViewHolder<TopListResult.TopListItem> {

    @ViewBinding(id=R.id.top_value)
    public TextView top_value;

    @ViewBinding(id=R.id.top_rank)
    public TextView top_rank;

    @ViewBinding(id = R.id.invite_friend_list_item)
    public LinearLayout mWholeView;

    @ViewBinding(id=R.id.nickname)
    public TextView mNickNameView;

    @ViewBinding(id = R.id.userface)
    public WebImageView mUserFace;





    @Override
    public void setData(final Context context, TopListResult.TopListItem resultData) {
        final TopListResult.TopListItem item = resultData;
        try {
            // A non-empty UserPhoto is loaded from the web; an empty or null one falls back to a
            // bundled default chosen from user_id.
            if (!TextUtils.isEmpty(resultData.UserPhoto)) {
                mUserFace.setImageURL(UserInfo.getUsablePhoto(resultData.UserPhoto), context);
            } else {
                mUserFace.setImageResource(UserInfo.getDefaultUserPhoto(resultData.user_id));
            }

            mNickNameView.setText(TimeTextUtils.getDisplayName(resultData.user_id, resultData.Nickname));
            top_value.setText("+ " + item.top_value);

            // Appending "" turns the int into text, because passing the int itself to setText
            // would be read as a string resource ID.
            top_rank.setText(item.top_rank + "");

            // top three ranks get a highlighted badge
            if ( item.top_rank < 4) {
                top_rank.setBackgroundResource(R.drawable.button_bkg_yellow_big_corner);
            }else {
                top_rank.setBackgroundResource(R.drawable.button_bkg_lightblue_40);
            }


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
    public int getViewLayout(TopListResult.TopListItem resultData) {
        return R.layout.cell_top_list_item;
    }
}
