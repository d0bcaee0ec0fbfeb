/*
 * Binds one MsgItem to a message list cell: title, content, relative date, sender, read icon and
 * up to two action buttons. Each button, or the whole cell when no button title is present, sends
 * its callback through onBtnClick and then asks the server to mark the message read via
 * setMsgReaded. onBtnClick picks the target by URL scheme, so a callback string can open an in-app
 * dialog, an in-app screen or a browser.
 */
package app.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.MyMsg.MsgProcDlgActivity;

import app.account3.IntentRouter;
import app.account3.UrlQueryOperation;
import app.forum.TimeTextUtils;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.net.UserInfo;

public class MsgViewHolder extends G7ViewHolder<MsgItem>
{
	@ViewBinding(id = R.id.item_msg_list)
	public View mItem;

	@ViewBinding(id = R.id.msg_status)
	public ImageView mNewStatus;

	@ViewBinding(id = R.id.msg_title)
	public TextView mTitleView;

	@ViewBinding(id = R.id.msg_content)
	public TextView mContentView;

	@ViewBinding(id = R.id.msg_date)
	public TextView mTimeView;

	@ViewBinding(id = R.id.btn_1)
	public TextView mBtn1;

	@ViewBinding(id = R.id.btn_2)
	public TextView mBtn2;

	@ViewBinding(id = R.id.msg_from)
	public TextView mMsgFrom;

	@ViewBinding(id = R.id.msg_from_title)
	public View mMsgFromTitle;

	/**
	 * Dispatches a callback by its prefix; a callback with any other prefix does nothing, and a
	 * null one throws inside the try and is only logged.
	 */
	private void onBtnClick(Context context, String callback, String msgId)
	{
		try
		{
			if (callback.startsWith("api://"))
			{
				// api:// callbacks are opened as http requests in a dialog activity
				String urlString = callback.replace("api://", "http://") + "&msg_id=";
				NV.startActivity(context, MsgProcDlgActivity.class, "z5", urlString + msgId);
			}
			else if (callback.startsWith("cchong://"))
			{
				Intent intent = IntentRouter.getIntentByURL(context, callback);
				// A null intent means nothing is started.
				if (intent != null) context.startActivity(intent);
			}
			else if (callback.startsWith("http://"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(callback);
				intent.setData(uri);
				context.startActivity(intent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends a GET that marks the message read on the server; the success handler does nothing with
	 * the response, and the local msg_status is not changed, so the read icon changes only when
	 * the cell is bound again with fresh data.
	 */
	private void setMsgReaded(Context context, String msgId)
	{
		ToastErrorListener errorListener = new ToastErrorListener(context) {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result)
			{
				UrlQueryOperation.ApiResponse apiResult = (UrlQueryOperation.ApiResponse) result.getData();
			}
		};
		String url = "http://www.msgservice.example/api/do_msg.php?Action=setMsgReaded&msg_id=" + msgId;
		UrlQueryOperation operation = new UrlQueryOperation(url, errorListener);
		new RequestManager(context).sendOperation(operation);
	}

	/**
	 * Every view is set in both branches so nothing from a previous binding of this holder carries
	 * over; an exception anywhere is logged and leaves the rest of the cell unbound.
	 */
	@Override
	public void setData(final Context context, final MsgItem entry)
	{
		try
		{
			if(!TextUtils.isEmpty(entry.msg_title))
			{
				mTitleView.setText(entry.msg_title);
				mTitleView.setVisibility(View.VISIBLE);
			}
			else mTitleView.setVisibility(View.GONE);

			if(!TextUtils.isEmpty(entry.msg_content))
			{
				mContentView.setText(entry.msg_content);
				mContentView.setVisibility(View.VISIBLE);
			}
			else mContentView.setVisibility(View.GONE);

			String distTime = TimeTextUtils.getDistTime(context, entry.msg_date);
			mTimeView.setText(distTime);

			if(!TextUtils.isEmpty(entry.msg_from))
			{
				mMsgFromTitle.setVisibility(View.VISIBLE);
				mMsgFrom.setText(UserInfo.getShowUsername(entry.msg_from));
			}
			else mMsgFromTitle.setVisibility(View.GONE);

			// Only the exact string "unread" shows the unread icon; null or any other status
			// counts as read.
			if(!"unread".equals(entry.msg_status))
				mNewStatus.setImageResource(R.drawable.msg_readed);
			else
			{
				mNewStatus.setImageResource(R.drawable.msg_unread);
			}

			// stays true only when neither button is shown; then the whole item is clickable
			boolean hasSingleBtn = true;
			if(!TextUtils.isEmpty(entry.msg_cb_title_1))
			{
				hasSingleBtn = false;
				mBtn1.setVisibility(View.VISIBLE);
				mBtn1.setText(entry.msg_cb_title_1);
				// The button opens its own callback and then marks the message read, so the server
				// call happens even when the callback leads nowhere.
				mBtn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						onBtnClick(context, entry.msg_callback_1, entry.msg_id);
						setMsgReaded(context, entry.msg_id);
					}
				});
			}
			else
				mBtn1.setVisibility(View.GONE);

			if(!TextUtils.isEmpty(entry.msg_cb_title_2))
			{
				hasSingleBtn = false;
				mBtn2.setVisibility(View.VISIBLE);
				mBtn2.setText(entry.msg_cb_title_2);
				mItem.setBackgroundResource(R.drawable.chatfrom_bg_normal);
				mBtn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						onBtnClick(context, entry.msg_callback_2, entry.msg_id);
						setMsgReaded(context, entry.msg_id);
					}
				});
			}
			else
				mBtn2.setVisibility(View.GONE);

			// With no button titles, a tap uses callback 1, or callback 2 when 1 is empty; if both
			// are empty, onBtnClick does nothing but the message is still marked read.
			if(hasSingleBtn)
			{
				String clickUrl = entry.msg_callback_1;
				if(TextUtils.isEmpty(clickUrl)) clickUrl = entry.msg_callback_2;
				mItem.setBackgroundResource(R.drawable.chatfrom_bg_normal);
				final String realUrl = clickUrl;
				mItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						onBtnClick(context, realUrl, entry.msg_id);
						setMsgReaded(context, entry.msg_id);
					}
				});
			}
			else
			{
				// With buttons shown the cell itself must not react, so taps reach only the
				// buttons.
				mItem.setBackgroundResource(R.drawable.chatfrom_bg_normal);
				mItem.setOnClickListener(null);
				mItem.setClickable(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int getViewLayout(MsgItem entry)
	{
		return R.layout.cell_msg_list;
	}
}
