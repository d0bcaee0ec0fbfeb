/*
 * Wires click listeners that open another activity through NV.startActivity and pass the given
 * extras on each click. Each binder looks the view up by id once, at bind time, and does nothing
 * if it isn't found. The login-gated binders read the current user's Username on every click, so a
 * login made after binding takes effect. With no user name they open CChongLoginActivity40,
 * without the extras, instead of the target.
 */
package app.common.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

public class ClickNavigator {
	public static void bindClick(final Activity activity, int layoutId, final Class<?> clzz, final Object... xtra) {
		View layout = activity.findViewById(layoutId);
		if (layout == null) {
			return;
		}
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.startActivity(activity, clzz, xtra);
			}
		});
	}
	
	/**
	 * Searches inside the given view, such as an inflated fragment layout, while the activity is
	 * still the one that starts the target.
	 */
	public static void bindClick(final Activity activity, View view, int layoutId, final Class<?> clzz, final Object... xtra) {
		final View layout = view.findViewById(layoutId);
		if (layout == null) {
			return;
		}
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.startActivity(activity, clzz, xtra);
			}
		});
	}
	
	/**
	 * Same as bindClick, but passes requestCode to NV.startActivityForResult so the result can be
	 * told apart when it comes back.
	 */
	public static void bindClickForResult(final Activity activity, int layoutId, final int requestCode, final Class<?> clzz, final Object... xtra) {
		View layout = activity.findViewById(layoutId);
		if (layout == null) {
			return;
		}
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.startActivityForResult(activity, requestCode, clzz, xtra);
			}
		});
	}

	/** 检查登录后跳转 */
	public static void bindClickRequiringLogin(final Activity activity, int layoutId, final Class<?> clzz, final Object... xtra) {
		View layout = activity.findViewById(layoutId);
		if (layout == null) {
			return;
		}
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty Username counts as not logged in.
				if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
					NV.startActivity(activity, CChongLoginActivity40.class);
				} else {
					NV.startActivity(activity, clzz, xtra);
				}
			}			
		});
	}

	/** 检查登录后跳转 */
	public static void bindClickRequiringLogin(final Activity activity, View view, int layoutId, final Class<?> clzz, final Object... xtra) {
		final View layout = view.findViewById(layoutId);
		if (layout == null) {
			return;
		}
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
					NV.startActivity(activity, CChongLoginActivity40.class);
				} else {
					NV.startActivity(activity, clzz, xtra);
				}
			}			
		});
	}
}
