/*
 * Offers a choice between camera and album, then passes the chosen image through optional crop and
 * confirm screens before handing its path to a PhotoCompletedCallback. Each step is launched for a
 * result from this fragment, and onActivityResult sends each request code to its step. The order
 * is choose, then crop if mNeedCrop, then confirm if mNeedConfirm, then onConfirmResult, which
 * dismisses the dialog and calls onSuccess. An empty path at the choose or crop step calls
 * onFailed instead. The camera writes to mCameraTempFile, which is kept in the saved instance
 * state. setPhotoCompletedCallback must be called before any result arrives, because each step
 * calls the callback directly.
 */
package comm.cchong.Common.Dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.SimpleCropImage.ImageCropActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.ConfirmPhotoActivity;

import app.common.helper.AppFileUtils;
import app.common.helper.AppInstallUtils;
import app.common.helper.ImageUtils;
import app.coin.PermissionHelper;
import app.request.RequestCodes;

import java.io.File;

public class ChoosePhotoDialogFragment extends ChoiceDialogFragment {

	public static String CHOOSE_PHOTO_TAG = "choose_photo_tag";

	/**
	 * Default result handling. onFailed dismisses the fragment and shows a toast. onSuccess
	 * decodes a thumbnail sized to mShowImageView and shows it, storing the path as the view's
	 * tag. mFragment is filled in by setPhotoCompletedCallback.
	 */
	public static class PhotoCompletedCallback {
		public ChoosePhotoDialogFragment mFragment;
		public ImageView mShowImageView;
		public PhotoCompletedCallback() {
		}
		public PhotoCompletedCallback(ImageView imageView) {
			mShowImageView = imageView;
		}
		public void onFailed() {
			if(mFragment != null) {
				mFragment.dismiss();
				Toast.makeText(mFragment.getActivity(), "出错了，照片无效", Toast.LENGTH_SHORT).show();
			}
		}
		public void onSuccess(Uri localUri, String serverPath) {
			if(mShowImageView != null) {
				// The thumbnail is sized to the view's current width and height. A null bitmap is
				// reported through onFailed instead of onSuccess.
				Bitmap bitmap = ImageUtils.getThumb(serverPath, mShowImageView.getWidth(), mShowImageView.getHeight());
				if(bitmap == null) {
					onFailed();
					return;
				}
				onSuccess(localUri, serverPath, bitmap);
			}
		}
		public void onSuccess(Uri localUri, String serverPath, Bitmap bitmap) {
			if(mShowImageView != null) {
				mShowImageView.setImageBitmap(bitmap);
				mShowImageView.setTag(serverPath);
			}
		}
		public void setFragment(ChoosePhotoDialogFragment fragment) {
			mFragment = fragment;
		}
	}

	/**
	 * Request codes for the two pickers launched from this fragment; onActivityResult uses them to
	 * tell the results apart.
	 */
	private static final int SELECT_PICTURE = 0x0055;
	private static final int TAKE_PHOTO = 0x0050;

	public File mCameraTempFile;

	public static ChoosePhotoDialogFragment getNewInstance() {
		ChoosePhotoDialogFragment frag = new ChoosePhotoDialogFragment();

		return frag;
	}

	public boolean mNeedCrop = false;
	public boolean mNeedConfirm = true;
	/**
	 * Passed to the crop screen as hp3 and hp4; the default pair is 3 and 4.
	 */
	public int mScropX = 3, mScropY = 4;

	public PhotoCompletedCallback mPhotoCompletedBack;

	/**
	 * The order of the buttons fixes the indices the listener switches on: camera is 0 and album
	 * is 1.
	 */
	public ChoosePhotoDialogFragment() {

		setTitle(BloodApp.getAppContext().getString(R.string.upload_photo));

		addButton(R.drawable.myproblem_dialog_icon_camera, BloodApp.getAppContext().getString(R.string.take_photo));
		addButton(R.drawable.myproblem_dialog_icon_album, BloodApp.getAppContext().getString(R.string.select_from_album));

		setOnButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int witch) {
				switch (witch) {
					case 0: { // 拍照
						takePhoto();
						break;
					}
					case 1: {
						selectPhoto();
						break;
					}
					default:
						break;
				}
			}
		});

		// 点击拍照按钮的时候，选择框不会关闭
		setmDismissOnItemClick(false);
	}
	private boolean hasPermission(){
		return PermissionHelper.hasCameraReadWritePermission(getActivity(),"拍照需要开启摄像头权限；选取并上传图片，需要开启存储权限的授权","拍照、选取、上传图片，需要开启摄像头、存储权限的授权：");
	}
	private void selectPhoto() {
		AppInstallUtils.choosePhoto(this, SELECT_PICTURE);
	}

	private void takePhoto() {
		// Returns without launching the camera when the permission check fails.
		if(!hasPermission())
			return;

		try {
			mCameraTempFile = AppFileUtils.getTempImageFile_external();
			Uri uri;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", mCameraTempFile);
			}else{
				uri = Uri.fromFile(mCameraTempFile);
			}
			AppInstallUtils.takePhoto(this, TAKE_PHOTO,uri);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.take_photo_errer, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Non-OK results are ignored and the dialog stays open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode != Activity.RESULT_OK) {
			return;
		}

		if(requestCode == TAKE_PHOTO || requestCode == SELECT_PICTURE) {
			onChoosePhotoResult(requestCode, data);
		}

		// The crop and confirm screens return the path in the extras "image-path" and "j4".
		if(requestCode == RequestCodes.REQCODE_CROP_IMAGE) {
			onCropPhotoResult(data.getStringExtra("image-path"));
		}

		if(requestCode == RequestCodes.REQCODE_CONFIRM_PHOTO) {
			onConfirmResult(data.getStringExtra("j4"));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			// Restores the camera target file so that a result arriving after re-creation can
			// still find the photo.
			mCameraTempFile = (File) savedInstanceState.getSerializable("mCameraTempFile");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==1002){
			if(grantResults==null||grantResults.length==0){
				return;
			}

			// isAllReject ends up true if at least one entry is GRANTED, so the toast appears only
			// when every requested permission was denied.
			boolean isAllReject=false;
			for(int i=0;i<grantResults.length;i++){
				if(grantResults[i]==PackageManager.PERMISSION_GRANTED){
					isAllReject=true;
				}
			}
			if(!isAllReject){
				Toast.makeText(getActivity(),"请求的权限被拒绝.",Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void onChoosePhotoResult(int requestCode, Intent data) {
		String path = null;

		if(requestCode == SELECT_PICTURE) {
			// An album result carries a URI, which ImageUtils turns into a file path.
			path = ImageUtils.imageUri2Path(getActivity(), data.getData());
		}

		else if(requestCode == TAKE_PHOTO) {
			// When the camera result carries no URI, the image is read from mCameraTempFile, the
			// output target that takePhoto passed to the camera.
			if(data==null ||data.getData()==null){
				path = mCameraTempFile.getPath();
			}else {
				path = ImageUtils.imageUri2Path(getActivity(), data.getData());
			}
		}

		if(TextUtils.isEmpty(path)) {
			mPhotoCompletedBack.onFailed();
			return;
		}
		if (mNeedCrop) {
			// The crop screen gets the source path and the ratio mScropX by mScropY. Its result
			// returns under REQCODE_CROP_IMAGE with the path in "image-path".
			NV.startActivityForResult(this, RequestCodes.REQCODE_CROP_IMAGE, ImageCropActivity.class, "hp1", path, "hp2", true, "hp3", mScropX, "hp4", mScropY, "return-data", true);
		} else {
			this.onCropPhotoResult(path);
		}
	}

	private void onCropPhotoResult(String path) {
		if(TextUtils.isEmpty(path)) {
			mPhotoCompletedBack.onFailed();
			return;
		}

		// The confirm screen receives the path under "j4" and returns it under the same key
		// through REQCODE_CONFIRM_PHOTO.
		if(mNeedConfirm) {
			NV.startActivityForResult(this, RequestCodes.REQCODE_CONFIRM_PHOTO, ConfirmPhotoActivity.class, "j4", path);
		}
		else {
			onConfirmResult(path);
		}
	}

	private void onConfirmResult(String path) {
		// Dismisses before reporting. The Uri passed on is always null, so callbacks get only the
		// path.
		this.dismiss();

		Uri uri = null;
		mPhotoCompletedBack.onSuccess(uri, path);
	}

	public void setNeedCrop(boolean needCrop) {
		mNeedCrop = needCrop;
	}

	/**
	 * Also stores the crop ratio that is later passed to the crop screen as hp3 and hp4.
	 */
	public void setNeedCrop(boolean needCrop,
							int x, int y) {
		setNeedCrop(needCrop);
		mScropX = x;
		mScropY = y;
	}

	public void setPhotoCompletedCallback(PhotoCompletedCallback callback) {
		mPhotoCompletedBack = callback;

		// Links the callback back to this fragment so onFailed can dismiss it and show its toast;
		// a null callback throws here.
		mPhotoCompletedBack.setFragment(this);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with the restore in onCreate, so the camera file survives the fragment being
		// destroyed while the camera app is open.
		outState.putSerializable("mCameraTempFile",mCameraTempFile);
	}
}
