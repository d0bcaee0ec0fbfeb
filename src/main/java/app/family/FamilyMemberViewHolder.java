/*
 * Fills one row of the family list from a FamilyMember: nickname, displayed username, relation,
 * and a face image taken from the member's photo or from a default chosen by mobile number.
 * Tapping the row opens the member's user page, and the data button opens their data list; both
 * are keyed by the member's mobile. Any exception during binding is printed, which can leave the
 * row partly filled with values from an earlier bind.
 */
package app.family;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.UserPage.UserPageDataListActivity;
import comm.cchong.discovery.UserPageActivity;

import app.net.UserInfo;

public class FamilyMemberViewHolder extends G7ViewHolder<FamilyMember> {

    @ViewBinding(id = R.id.item_user_list)
    public View mItem;

    @ViewBinding(id = R.id.userface)
    public WebImageView mUserface;

    @ViewBinding(id = R.id.user_nick)
    public TextView mNicknameTxt;

    @ViewBinding(id = R.id.user_name)
    public TextView mUsernameTxt;

    @ViewBinding(id = R.id.relation)
    public TextView mRelationTxt;

    @ViewBinding(id = R.id.btn_data)
    public View mViewData;

    @Override
    public void setData(final Context context,final FamilyMember familyMember) {

        try {
            mNicknameTxt.setText(UserInfo.getUsableNickname(context, familyMember.nickname));
            mUsernameTxt.setText(UserInfo.getShowUsername(familyMember.mobile));
            mRelationTxt.setText(familyMember.relation);

            // An empty or null userface uses a local default picture chosen from the mobile
            // number, so no image is loaded over the network for that row.
            if (!TextUtils.isEmpty(familyMember.userface)) {
                String strURL = UserInfo.getUsablePhoto(familyMember.userface);
                mUserface.setImageURL(strURL, context);
            } else {
                int iDefRes = UserInfo.getDefaultUserPhoto(familyMember.mobile);
                mUserface.setImageResource(iDefRes);
            }

            // Both listeners are set again on every bind, so a recycled row always opens the
            // member it currently shows. The mobile is passed under "user_code" here and under
            // "username" for the data list.
            mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(context,
                            UserPageActivity.class, "user_code", familyMember.mobile);
                }
            });

            mViewData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NV.startActivity(context, UserPageDataListActivity.class,
                            "username",
                            familyMember.mobile);
                }
            });

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public int getViewLayout(FamilyMember familyMember) {
        // Every member uses the same cell layout.
        return R.layout.cell_family_user_list;
    }

}
