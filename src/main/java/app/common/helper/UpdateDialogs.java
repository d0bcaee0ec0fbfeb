/*
 * Shows app-update prompts and offers small dialog helpers. Both askForUpdate variants ask the
 * VersionChecker singleton whether a newer version exists, passing forceCheck straight through. If
 * one does, they show a two-button alert naming that version through the host's showDialog with an
 * empty tag; otherwise, when checkAfterNewCheck is set, they show a one-button notice. The
 * remaining methods add, build and dismiss dialogs for any FragmentActivity.
 */
package app.common.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import app.lock.VersionChecker;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.Common.BaseActivity.CCDoctorActivity40;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.G7Annotation.Fragment.G7Fragment;

public final class UpdateDialogs {

	public static void askForUpdate(final G7Fragment fragment, boolean forceCheck, boolean checkAfterNewCheck) {
		if (VersionChecker.getInstance(fragment.getAppContext()).hasNewVersion(
				forceCheck)) {
			// 提醒version有更新
			final String version = VersionChecker.getInstance(
					fragment.getAppContext()).getNewVersion();
			fragment.showDialog(
					new AlertDialogFragment()
							.setTitle("升级提示")
							.setMessage("我们推出了" + version + "新版本，进行了多处更新优化，快升级体验吧。")
							.setButtons("马上升级", "以后再说")
							.setOnButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Button index 0 starts the download through BloodApp; any
									// other index calls updateLater on the checker.
									if (arg1 == 0) {
										BloodApp.startDownloadUpdate(fragment.getAppContext());
									} else {
										VersionChecker.getInstance(fragment.getAppContext()).updateLater();
									}
								}
							}), "");
		} else if (checkAfterNewCheck) {
			fragment.showDialog(new AlertDialogFragment()
					.setTitle("当前已是最新版").setButtons("确定"), "");
		}
	}

	public static void askForUpdate(final CCDoctorActivity40 activity, boolean forceCheck, boolean checkAfterNewCheck) {
		if (VersionChecker.getInstance(activity.getApplicationContext()).hasNewVersion(
				forceCheck)) {
			// 提醒version有更新
			final String version = VersionChecker.getInstance(
					activity.getApplicationContext()).getNewVersion();
			activity.showDialog(
					new AlertDialogFragment()
							.setTitle("升级提示")
							.setMessage("我们推出了" + version + "新版本，进行了多处更新优化，快升级体验吧。")
							.setButtons("马上升级", "以后再说")
							.setOnButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Same button rule as the fragment variant: index 0 downloads,
									// anything else postpones.
									if (arg1 == 0) {
										BloodApp.startDownloadUpdate(activity.getApplicationContext());
									} else {
										VersionChecker.getInstance(activity).updateLater();
									}
								}
							}), "");
		} else if (checkAfterNewCheck) {
			activity.showDialog(new AlertDialogFragment()
					.setTitle("暂时没有更新").setButtons("确定"), "");
		}
	}

	public static void showDialog(FragmentActivity activity, DialogFragment dialog, String tag) {
		FragmentTransaction transaction = activity
				.getSupportFragmentManager()
				.beginTransaction();
		transaction.add(dialog, tag);
		// commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		// state, where commit would throw; a dialog added then may be lost if the activity is
		// recreated.
		transaction.commitAllowingStateLoss();
	}

	public static ProgressDialog createProgressDialog(Context context, String message, DialogInterface.OnCancelListener listener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		// Supplying a listener makes the dialog cancelable, e.g. with the back key, and routes the
		// cancellation to that listener. With null, the user cannot cancel it and only code can
		// dismiss it.
		if (listener != null) {
			dialog.setCancelable(true);
			dialog.setOnCancelListener(listener);
		} else {
			dialog.setCancelable(false);
		}
		return dialog;
	}

	public static ProgressDialog createProgressDialogV40(Context context, String message, DialogInterface.OnCancelListener listener) {
		return createProgressDialog(context, message, listener);
	}

	public static void dismissDialog(FragmentActivity activity, String tag) {
		// Finds the dialog by the tag it was added with; a missing tag does nothing. An
		// IllegalStateException from dismiss, such as one thrown after the state was saved, is
		// only printed.
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
}
