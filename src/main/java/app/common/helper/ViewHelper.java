/*
 * Static helpers for the UI layer: posting notifications, showing and hiding the soft keyboard,
 * capturing a view's drawing cache as a bitmap, stacking two bitmaps vertically, sizing a view to
 * its background's aspect ratio and converting dp to pixels. The takeScreenShot overloads all end
 * in the three-argument form, which crops off the status bar when given an activity and halves the
 * image when the view's pixel area exceeds a limit; shotBitmap hands that result to
 * AppFileUtils.savePic.
 */
package app.common.helper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import comm.cchong.BloodAssistant.R;

import java.util.Locale;

public class ViewHelper {

	public static void displayNotification(Context context, int id, Intent intent, String title, String text) {
		// Posts an auto-cancelling notification with default sound, vibration and lights; posting
		// again with the same id replaces it. Request code 0 with FLAG_UPDATE_CURRENT means an
		// equal intent reuses one PendingIntent, updated with the newest extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder = mBuilder.setSmallIcon(R.drawable.notification);
		mBuilder = mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		mBuilder = mBuilder.setAutoCancel(true);
		mBuilder = mBuilder.setWhen(System.currentTimeMillis());

		// Ticker reads "title: text" when text is present, otherwise just the title.
		if (!TextUtils.isEmpty(text))
			mBuilder = mBuilder.setTicker(String.format(Locale.CHINA, "%s: %s", title, text));
		else
			mBuilder = mBuilder.setTicker(title);

		mBuilder = mBuilder.setContentTitle(title);
		mBuilder = mBuilder.setContentText(text);
		mBuilder = mBuilder.setContentIntent(contentIntent);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(id, mBuilder.build());
	}

	/**
	 * 添加消息少来提示.
	 */
	public static void displayNewNotification(Context context, int id, Intent intent, String title, String text) {
		// Produces the same notification as displayNotification; only the order of builder calls
		// differs.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder = mBuilder.setSmallIcon(R.drawable.notification);
		mBuilder = mBuilder.setContentTitle(title);
		mBuilder = mBuilder.setContentText(text);
		mBuilder = mBuilder.setAutoCancel(true);
		mBuilder = mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		mBuilder = mBuilder.setWhen(System.currentTimeMillis());

		if (!TextUtils.isEmpty(text))
			mBuilder = mBuilder.setTicker(String.format(Locale.CHINA, "%s: %s", title, text));
		else
			mBuilder = mBuilder.setTicker(title);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder = mBuilder.setContentIntent(contentIntent);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(id, mBuilder.build());
	}

	public static void hideSoftInput(Activity activity) {
		// Does nothing when no view has focus or the focused view is not attached to a window.
		View view = activity.getCurrentFocus();
		if (view == null)
			return;

		IBinder wt = view.getWindowToken();
		if (wt == null)
			return;

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(wt, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static String shotBitmap(Activity activity) {
		Bitmap bmp = takeScreenShot(activity);
		String fileName = AppFileUtils.savePic(bmp);
		return fileName;
	}

	public static void showSoftKeyBoard(Context context, View view) {
		// Focus is requested first so the keyboard attaches to this view; SHOW_IMPLICIT marks the
		// request as implicit, which the system may decline.
		view.requestFocus();

		InputMethodManager mInputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 把两张图片拼接起来 , 第一个图片在上 */
	public static Bitmap spliceImages(Bitmap bmp1, Bitmap bmp2) {
		int bmp1_4_width; // 第一个图片的宽
		int bmp2_4_width; // 第二个图片的宽
		int max_width; // 最大的宽

		bmp1_4_width = bmp1.getWidth();
		bmp2_4_width = bmp2.getWidth();

		max_width = bmp1_4_width > bmp2_4_width ? bmp1_4_width : bmp2_4_width;

		// The narrower image is centred: with widths 100 and 60 the difference is 40, so the first
		// is drawn at x 0 and the second at x 20; with 60 and 100 the first goes to x 20 and the
		// second to x 0. ARGB_8888 leaves uncovered margins transparent.
		int bmp1_width = bmp1.getWidth() - bmp2.getWidth();
		Bitmap result = Bitmap.createBitmap(max_width, bmp1.getHeight() + bmp2.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cavas = new Canvas(result);
		Paint paint = null;
		cavas.drawBitmap(bmp1, bmp1_width > 0 ? 0 : -bmp1_width / 2, 0, paint);
		cavas.drawBitmap(bmp2, bmp1_width >= 0 ? bmp1_width / 2 : 0, bmp1.getHeight(), paint);
		return result;
	}

	public static Bitmap takeScreenShot(Activity activity) {
		// activity是获得当前屏幕的activity
		// 取得屏幕视图

		View tempView = activity.getWindow().getDecorView();
		return takeScreenShot(activity, tempView);
	}

	public static Bitmap takeScreenShot(Activity activity, View tempView) {
		// Uses a default limit of 200000 pixels.
		return takeScreenShot(activity, tempView, 200000);
	}

	public static Bitmap takeScreenShot(Activity activity, View tempView, int max_size) {
		tempView.setDrawingCacheEnabled(true);
		tempView.buildDrawingCache();
		Bitmap bmp = tempView.getDrawingCache();

		// With an activity, the status bar height (top of the visible frame) is cut off and the
		// size taken from the display; if that region does not fit the cached bitmap, the
		// exception is printed and the uncropped bitmap is kept.
		if (activity != null) {
			Rect frame = new Rect();
			tempView.getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;

			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			int height = activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
			try {
				bmp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The limit is tested against the view's size, not the bitmap's: a 1080x1920 view gives
		// 2073600, above 200000, so the result is scaled to 540x960.
		int size = tempView.getWidth() * tempView.getHeight();
		if (size > max_size)
		{
			int w = tempView.getWidth() / 2;
			int h = tempView.getHeight() / 2;
			bmp = Bitmap.createScaledBitmap(bmp, w, h, false);
		}
		return bmp;
	}

	public static Bitmap takeScreenShotWithoutCrop(View tempView, int max_size) {
		// Passing no activity skips the status-bar crop.
		return takeScreenShot(null, tempView, max_size);
	}

	public interface OnAdjustListener {
		/**
		 * Receives the width scale factor applied to the background.
		 */
		public void onAdjust(float ratio);
	}

	/**
	 * Waits for the next layout, when the width is known, and removes the listener so it runs
	 * once. A 400x200 background in an 800-wide view gives ratio 2.0 and height 400, and that
	 * ratio goes to the listener. The view needs a background with a positive intrinsic width.
	 */
	public static void adjustHeight(final View view, final OnAdjustListener adjustListener) {
		ViewTreeObserver observer = view.getViewTreeObserver();

		final Drawable background = view.getBackground();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				int width = view.getWidth();
				final float ratio = 1.0f * width / background.getIntrinsicWidth();
				final int height = (int) (background.getIntrinsicHeight() * ratio);

				ViewGroup.LayoutParams param = view.getLayoutParams();
				param.height = height;
				view.setLayoutParams(param);

				adjustListener.onAdjust(ratio);
			}
		});
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating so the result rounds: 3dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

}
