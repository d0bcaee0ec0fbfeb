/*
 * Lets a signed-in user pick, crop, shrink and upload a profile photo, then records it on the
 * server and shows it. onPhotoClicked stores the activity and image view in static fields, checks
 * storage permission and login, then opens the chooser. The chosen file goes to
 * uploadAndModifyPhoto, which scales it, shows a progress dialog and starts UploadPhotoFile on a
 * worker thread. After an upload that succeeds, modifyPhoto sends the file name to the server and,
 * on success, shows the new image and saves it on the stored user. Because all state is static, a
 * later click replaces the activity, view and path that a running upload still reads.
 */
package app.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Dialog.ChoosePhotoDialogFragment;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Dialog.ProgressDialogFragment;
import comm.cchong.G7Annotation.Utils.ReflectUtils;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.common.helper.ImageUtils;
import app.common.helper.StringUtils2;
import app.coin.PermissionHelper;
import app.coin.task.PhotoRequest;
import app.net.HttpAdapter;
import app.net.UserInfo;

public class PhotoUploader {
    /**
     * Shared by every method here and set by onPhotoClicked. Each method that reads it returns
     * early while it is null.
     */
    public static FragmentActivity mContext;
    public static String mUploadFilePath = "";
    public static WebImageView mImgView;
    public final static String PROGRESS_DIALOG_TAG = "progress_dialog";
    public static final String CHOOSE_PHOTO_DIALOG_TAG = "choos_photo_dialog";

    public static void UploadPhotoFile()
    {
        if (mContext == null)
            return;

        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // prepare gives the worker thread a Looper so the Toast and listener below can
                    // be created off the main thread. loop at the end then blocks this thread,
                    // processing its messages until the looper is quit.
                    Looper.prepare();

                    HttpAdapter httpAdapter = new HttpAdapter(mContext);
                    String strReponse = httpAdapter.uploadFile(mUploadFilePath, "https://www.app-server.example/api/upload.php", "");
                    dismissDialog(PROGRESS_DIALOG_TAG);//去掉更新框
                    // Any reply containing "error" is treated as a failed upload; any other reply
                    // counts as success.
                    if (strReponse.contains("error")) {
                        Toast.makeText(mContext, mContext.getString(R.string.upload_failed), Toast.LENGTH_LONG).show();
                    } else {
                        // The server-side photo name is the last path segment; for example,
                        // "/sdcard/tmp/a1.jpg" gives "a1.jpg".
                        String[] splitArrays = mUploadFilePath.split("/");
                        if (splitArrays.length >= 1) {
                            String photo = splitArrays[splitArrays.length - 1];
                            modifyPhoto(photo);
                        }
                    }

                    Looper.loop();
                }
            };
            thread.start();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Looks the dialog up by tag, so it only dismisses a dialog that showDialog added under that
     * tag. An IllegalStateException from dismiss is printed rather than thrown.
     */
    public static void dismissDialog(String strDialogTAG) {

        if (mContext == null)
            return;
        try {
            DialogFragment fragment = (DialogFragment) mContext.getSupportFragmentManager().findFragmentByTag(strDialogTAG);
            if (fragment != null) {
                try {
                    fragment.dismiss();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex)
        {

        }
    }

    public static void modifyPhoto(final String photo) {
        if (mContext == null)
            return;
        try {
            /** anIntent callback listener **/
            ToastErrorListener anIntentListener = new ToastErrorListener(mContext) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                    // If the image view is gone, the user record is not updated either. Otherwise
                    // the displayed URL is the CDN prefix joined with the file name.
                    if (mImgView == null)
                        return;

                    String strImgPath = "http://cdn.app-server.example/xyzsup_" + photo;
                    mImgView.setImageURL(strImgPath, mContext);

                    UserInfo user = BloodApp.getInstance().getCCUser();
                    user.Photo = photo;
                    BloodApp.getInstance().setCCUser(user);
                }
            };

            // The request sends the stored username and password along with the new photo name.
            UserInfo user = BloodApp.getInstance().getCCUser();
            PhotoRequest anIntent = new PhotoRequest(user.Username, user.Password, photo, anIntentListener);

            // The request is sent as a blocking operation with a progress message only when the
            // activity is one of these two base classes; for any other activity, nothing is sent.
            if (mContext instanceof CCSupportNetworkActivity) {
                ((CCSupportNetworkActivity) mContext).getScheduler().sendBlockOperation(mContext, anIntent, mContext.getString(R.string.mytask_modifying_photo));
            } else if (mContext instanceof CCDoctorNetworkActivity40) {
                ((CCDoctorNetworkActivity40) mContext).getScheduler().sendBlockOperation(mContext, anIntent, mContext.getString(R.string.mytask_modifying_photo));
            }
        }
        catch (Exception ex)
        {

        }
    }

    public static void onPhotoClicked(FragmentActivity activity, WebImageView imgView)
    {
        // Clearing the path first keeps an earlier upload's file from being reused if this flow
        // stops early.
        mUploadFilePath = "";
        mContext = activity;
        mImgView = imgView;

        try {

            // Returns when storage permission is not yet granted; the two strings are the prompts
            // passed for the permission request.
            if (!(PermissionHelper.hasReadWritePermission(activity,
                    "\u9009\u53d6\u5e76\u4e0a\u4f20\u56fe\u7247\uff0c\u9700\u8981\u5f00\u542f\u5b58\u50a8\u6743\u9650\u7684\u6388\u6743",
                    "\u9009\u53d6\u5e76\u4e0a\u4f20\u56fe\u7247\uff0c\u9700\u8981\u5f00\u542f\u5b58\u50a8\u6743\u9650\u7684\u6388\u6743\uff1a"))) {
                return;
            }

            // With no username stored, the login screen opens with "j8" set to false, and no
            // chooser is shown.
            if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                Intent intent = new Intent(mContext,
                        CChongLoginActivity40.class);
                intent.putExtra("j8", false);
                mContext.startActivity(intent);
                return;
            }

            ChoosePhotoDialogFragment dialogFragment = ChoosePhotoDialogFragment.getNewInstance();
            dialogFragment.setPhotoCompletedCallback(new ChoosePhotoDialogFragment.PhotoCompletedCallback() {

                @Override
                public void onSuccess(Uri fromUri, String photoLocation) {

                    uploadAndModifyPhoto(photoLocation);

                }
            });

            // The chooser crops to 100 by 100 before calling back with the file location.
            dialogFragment.setNeedCrop(true, 100, 100);

            showDialog(dialogFragment, CHOOSE_PHOTO_DIALOG_TAG);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Sets the DialogFragment's internal mDismissed and mShownByMe flags by reflection before
     * adding the fragment directly. commitAllowingStateLoss lets the add go through even after the
     * activity's state has been saved.
     */
    public static void showDialog(DialogFragment fragment, String dialogTAG)
    {
        try {
            if (mContext == null)
                return;

            FragmentManager fm = mContext.getSupportFragmentManager();

            // 重置状态
            ReflectUtils.setFieldValue(fragment, "mDismissed", false);
            ReflectUtils.setFieldValue(fragment, "mShownByMe", true);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, dialogTAG);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void uploadAndModifyPhoto(String photoFile)
    {
        if (mContext == null)
            return;

        try {
            // The picked image is scaled to 200 by 200. An empty result ends the flow silently,
            // before any dialog is shown.
            String modifyPhotoFile = ImageUtils.scaleImageTo(photoFile, 200, 200);
            if (StringUtils2.isEmpty(modifyPhotoFile)) {
                return;
            }

            // Stored in the static field because UploadPhotoFile takes no arguments and reads the
            // path from there.
            mUploadFilePath = modifyPhotoFile;

            ProgressDialogFragment f = new ProgressDialogFragment();
            f.setTitle(mContext.getString(R.string.uploading_hint));
            showDialog(f, PROGRESS_DIALOG_TAG);

            // Returns at once; the upload, the dialog dismissal and the follow-up request all run
            // on the new thread.
            UploadPhotoFile();
        }
        catch (Exception ex)
        {
        }
    }
}
