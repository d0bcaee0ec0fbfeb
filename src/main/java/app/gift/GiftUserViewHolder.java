/*
 * Fills one gift-list row from a GiftUserItem: description, order date as relative time, display
 * name, avatar and the follow button. Tapping the button adds a notice for that user through
 * NoticeHelper. Tapping the rest of the row opens UserPageActivity with the user id as
 * "user_code".
 */
package app.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.discovery.UserPageActivity;

import app.forum.TimeTextUtils;
import app.notice.NoticeHelper;
import app.net.UserInfo;

public class GiftUserViewHolder extends G7ViewHolder<GiftListResult.GiftUserItem> {

	@ViewBinding(id = R.id.coin_list_item)
	public View mWholeView;
	
	@ViewBinding(id = R.id.gift_user_name)
	public TextView gift_user_name;
	
	@ViewBinding(id = R.id.cell_user_list_avatar)
	public WebImageView cell_user_list_avatar;
	
	@ViewBinding(id = R.id.gift_order_date)
	public TextView gift_order_date;
	
	@ViewBinding(id = R.id.gift_description)
	public TextView gift_description;

	@ViewBinding(id = R.id.btn_attention)
	public View btn_attention;
	
	@Override
	public void setData(final Context context, final GiftListResult.GiftUserItem item) {
		// Any exception here is printed and dropped, so a bad item leaves the row partly filled
		// rather than crashing the list.
		try {
			gift_description.setText(item.description);
			gift_order_date.setText(TimeTextUtils.getDistTime(context, item.order_date));
			gift_user_name.setText(TimeTextUtils.getDisplayName(item.user_id, item.Nickname));
			
			// A null or empty photo URL falls back to a built-in image picked from the user id.
			if (!TextUtils.isEmpty(item.UserPhoto)) {
				cell_user_list_avatar.setImageURL(item.UserPhoto, context);
			} else {
				cell_user_list_avatar.setImageResource(UserInfo.getDefaultUserPhoto(item.user_id));
			}
			
			// INVISIBLE rather than GONE keeps the button's space, so the row layout stays the
			// same either way.
			btn_attention.setVisibility(item.showAddNotice ? View.VISIBLE : View.INVISIBLE);
			// Listeners are set on every bind so a recycled row acts on its current item, not an
			// earlier one.
			btn_attention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NoticeHelper.addNotice(context, btn_attention, item.user_id);
				}});
			
			mWholeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NV.startActivity(context, UserPageActivity.class, "user_code", item.user_id);
					}});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public int getViewLayout(GiftListResult.GiftUserItem item) {
		return R.layout.cell_coin_gift_user_list;
	}



}
