/*
 * Sends a GET that reports earned coins to the backend and has the JSON reply parsed into
 * CoinResult. It also offers static helpers that show a long Toast with 17-size text, margins and
 * a coin image above the message. The two constructors differ only in the coin value: the shorter
 * one leaves it empty, so coin_value is sent blank.
 */
package app.coin.task;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class CoinRequest extends GetRequest {

	public String mUsername;
	public String mCoin;
	public String mCoinSum;
	public String mCoinValue;
	public String mCoinTag;

	public class CoinResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status;
		@JSONDict(key = "msg")
		public String msg;
		@JSONDict(key = "coin")
		public int coin;
		@JSONDict(key = "today_add_coin")
		public int today_add_coin;
		@JSONDict(key = "add_coin")
		public int add_coin;
		@JSONDict(key = "show_reward")
		public boolean show_reward = true;
	}

	public CoinRequest(String uname, String coinValue, String coin, int coinSum, String coinTag, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mCoinValue = coinValue;
		this.mCoin = coin;
		// "" + coinSum turns the int into text, so 15 becomes "15"; "" + coinTag turns a null tag
		// into the text "null".
		this.mCoinSum = "" + coinSum;
		this.mCoinTag = "" + coinTag;
	}
	public CoinRequest(String uname, String coin, int coinSum, String coinTag, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mCoinValue = "";
		this.mCoin = coin;
		this.mCoinSum = "" + coinSum;
		this.mCoinTag = "" + coinTag;
	}

	@Override
	public String buildUrlQuery() {
		String url = String.format("http://www.app-backend.example/api/do_coin_ex.php?Action=add_coin&username=%s&coin_value=%s&coin=%s&coin_sum=%s&coin_tag=%s",
				mUsername, mCoinValue, mCoin, mCoinSum, mCoinTag);
		return url;
	}

	@Override
	public JSONableObject prepareResultObject() {
		return new CoinResult();
	}
	
	/**
	 * Builds the text as the gain string, the number and the coins string, so 5 gives "<gain> 5
	 * <coins>". It expects the Toast's default view to be a LinearLayout whose first child is the
	 * message TextView; the image is inserted at index 0 so it sits above the text.
	 */
	public static void CoinToash_show(Context ctx, int coin_value) {
		String format_push_msg = "";
		format_push_msg = ctx.getString(R.string.cc_coin_gain) + " " + coin_value
				+ " " + ctx.getString(R.string.cc_coin_xxx_coins);
		Toast toast = Toast.makeText(ctx, format_push_msg, Toast.LENGTH_LONG);
		LinearLayout layout = (LinearLayout) toast.getView();
		TextView tv = (TextView) layout.getChildAt(0);
		tv.setTextSize(17);
		LayoutParams params = (LayoutParams) tv.getLayoutParams();
		// getDimension returns pixels as a float, and the cast drops the fraction.
		params.topMargin = (int) ctx.getResources().getDimension(R.dimen.margin5);
		params.bottomMargin = (int) ctx.getResources().getDimension(R.dimen.margin10);
		tv.setLayoutParams(params);
		ImageView i = new ImageView(ctx);
		i.setImageResource(R.drawable.coin_tips_dialog_head);
		layout.addView(i, 0);
		toast.show();
	}
	
	/**
	 * Applies the same styling as the int variant, but the caller supplies the whole message.
	 */
	public static void CoinToash_show_string(Context ctx, String str) {
		
		Toast toast = Toast.makeText(ctx, str, Toast.LENGTH_LONG);
		LinearLayout layout = (LinearLayout) toast.getView();
		TextView tv = (TextView) layout.getChildAt(0);
		tv.setTextSize(17);
		LayoutParams params = (LayoutParams) tv.getLayoutParams();
		params.topMargin = (int) ctx.getResources().getDimension(R.dimen.margin5);
		params.bottomMargin = (int) ctx.getResources().getDimension(R.dimen.margin10);
		tv.setLayoutParams(params);
		ImageView i = new ImageView(ctx);
		i.setImageResource(R.drawable.coin_tips_dialog_head);
		layout.addView(i, 0);
		toast.show();
	}

	/**
	 * Has the same body as CoinToash_show_string, offered as a String overload of CoinToash_show.
	 */
	public static void CoinToash_show(Context ctx, String str) {
		Toast toast = Toast.makeText(ctx, str, Toast.LENGTH_LONG);
		LinearLayout layout = (LinearLayout) toast.getView();
		TextView tv = (TextView) layout.getChildAt(0);
		tv.setTextSize(17);
		LayoutParams params = (LayoutParams) tv.getLayoutParams();
		params.topMargin = (int) ctx.getResources().getDimension(R.dimen.margin5);
		params.bottomMargin = (int) ctx.getResources().getDimension(R.dimen.margin10);
		tv.setLayoutParams(params);
		ImageView i = new ImageView(ctx);
		i.setImageResource(R.drawable.coin_tips_dialog_head);
		layout.addView(i, 0);
		toast.show();
	}

}
