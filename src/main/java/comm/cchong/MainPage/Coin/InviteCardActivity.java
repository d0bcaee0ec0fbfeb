/*
 * Shows an invite card with a QR code for the invite code passed under "z13", and turns the
 * visible card into a shareable JPEG. The QR image is cached under mQrcodeFolderPath, keyed only
 * by the invite code. The card screenshot is cached in external storage, keyed by the short app
 * code plus the invite code. getInviteImage returns the cached card path, or launches this
 * activity with just_create_invite_img set. In that mode, the first onResume hides the title bar,
 * captures the window, saves it and finishes. gotoShare performs the same capture on demand after
 * a storage permission check, then sends the file through a chooser.
 */
package comm.cchong.MainPage.Coin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import app.core.common.AppVersion;
import app.common.helper.AppFileUtils;
import app.coin.PermissionHelper;
import app.share2.QrCodeHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@ContentView(id = R.layout.activity_invite_card)
public class InviteCardActivity extends CCDoctorNetworkActivity40 {
    @ViewBinding(id = R.id.id_erweima)
    public ImageView mQrcodeImage;

    /**
     * An empty code skips QR generation in onContinueCreate.
     */
    @IntentArgs(key = "z13")
    public String mInviteCode = "";

    /**
     * When true, the activity exists only to write the card image and closes itself on its first
     * resume.
     */
    @IntentArgs(key = "just_create_invite_img")
    public boolean just_create_invite_img = false;

    /**
     * These are file name prefixes: the QR path appends the invite code plus ".jpg", and the card
     * path appends the short app code, "_", the invite code and ".jpg".
     */
    public static String mQrcodeFolderPath = AppFileUtils.getTempImagePath().toString() + "/url_";
    public static String mInviteFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/invite_";


    /**
     * Returns "" when the card is not cached yet and starts the capture activity asynchronously,
     * so a later call can return the path once that activity has saved the file. For short code
     * "x" and card "ab12" the path ends in "invite_x_ab12.jpg".
     */
    public static String getInviteImage(FragmentActivity act, String card_code)
    {
        String save_path = mInviteFolderPath + AppVersion.getShortAppCode() + "_" + card_code + ".jpg";
        if (! AppFileUtils.isFileExist(save_path)) {
            NV.startActivity(act, InviteCardActivity.class, "z13", card_code, "just_create_invite_img", Boolean.TRUE);
            return "";
        }
        else
        {
            return save_path;
        }
    }

    /**
     * 这里的dpValue是指dp值,context:上下文,
     * 根据手机的分辨率dp转px(像素)
     */
    public static float dip2px(Context context, float dpValue) {
        // The +0.5 makes the caller's int cast round to nearest: at density 3.0, 150dp gives
        // 450.5, which onContinueCreate truncates to 450.
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    /**
     * Ensures the capture runs once even though onResume fires again whenever the activity returns
     * to the foreground.
     */
    public boolean mbInit = false;

    @Override
    public void onResume() {
        super.onResume();

        if(!mbInit) {
            mbInit = true;
            if(just_create_invite_img) {
                // Posted with a 10 ms delay so the capture runs after onResume has returned rather
                // than inside it.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String save_path = mInviteFolderPath + AppVersion.getShortAppCode() + "_" + mInviteCode + ".jpg";
                        if (!AppFileUtils.isFileExist(save_path)) {
                            // The title bar is hidden so it is left out of the screenshot, and it
                            // is restored right after.
                            findViewById(R.id.layout_title).setVisibility(View.GONE);

                            /**先让layout_title模块隐藏，然后对全部Activity截屏，再将图片保存到指定的路径中**/
                            saveBitmapToFile(save_path, shotActivityNoBar(InviteCardActivity.this));

                            findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
                        }
                        // Finishes whether the file already existed, was saved, or failed to save.
                        finish();
                    }
                }, 10);
            }
        }
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        if (!TextUtils.isEmpty(mInviteCode)) {
            String qrcode_save_path = mQrcodeFolderPath + mInviteCode + ".jpg";
            if (AppFileUtils.isFileExist(qrcode_save_path)) {
                mQrcodeImage.setImageURI(Uri.parse(qrcode_save_path));
            } else {
                // The QR bitmap is 150dp square, converted to pixels for this screen.
                int size = (int) dip2px(InviteCardActivity.this, 150);
                // Parent folders are created first so the QR writer has a directory to write into.
                new File(qrcode_save_path).getParentFile().mkdirs();
                // The image view is set only when createQRImage reports success; otherwise it
                // keeps its layout default.
                if (QrCodeHelper.createQRImage("http://invite.example/d.php?i=" + mInviteCode, size, size, null, qrcode_save_path)) {
                    mQrcodeImage.setImageURI(Uri.parse(qrcode_save_path));
                }
            }
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoShare();
            }
        });
    }

    private void gotoShare() {
        // Stops here when hasReadWritePermission returns false; any permission result comes back
        // through onRequestPermissionsResult.
        if (! PermissionHelper.hasReadWritePermission(this, "分享图片给微信、QQ等三方应用，需要开启存储权限的授权", "分享图片到第三方应用，需要开启以下授权：")) {
            return;
        }

        String save_path = mInviteFolderPath + AppVersion.getShortAppCode() + "_" + mInviteCode + ".jpg";
        if (! AppFileUtils.isFileExist(save_path)) {
            findViewById(R.id.layout_title).setVisibility(View.GONE);

            /**先让layout_title模块隐藏，然后对全部Activity截屏，再将图片保存到指定的路径中**/
            saveBitmapToFile(save_path, shotActivityNoBar(InviteCardActivity.this));

            findViewById(R.id.layout_title).setVisibility(View.VISIBLE);

            // If the capture or save failed, nothing is shared.
            if (! AppFileUtils.isFileExist(save_path)) {
                return;
            }
        }
        File f = new File(save_path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri imageContentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f);

            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
            share_intent.putExtra(Intent.EXTRA_STREAM, imageContentUri);//设置分享内容
            share_intent.setType("image/*");//设置分享内容的类型

            share_intent = Intent.createChooser(share_intent, getString(R.string.share));

            startActivity(share_intent);
        } else {
            Uri share_url = Uri.fromFile(f);
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
            share_intent.putExtra(Intent.EXTRA_STREAM, share_url);//设置分享内容
            share_intent.setType("image/*");//设置分享内容的类型

            share_intent = Intent.createChooser(share_intent, getString(R.string.share));

            startActivity(share_intent);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the grant results to PermissionHelper along with the request code.
        PermissionHelper.procRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Returns without writing when the path is empty or the bitmap is null. It writes the bitmap
     * as a JPEG at quality 80, and on an I/O error deletes the file so no partial image is left
     * behind.
     */
    public void saveBitmapToFile(String path, Bitmap bitmap) {
        if(TextUtils.isEmpty(path)) return;
        if(bitmap == null) return;

        FileOutputStream fos = null;
        try {
            File file = new File(path);
            file.createNewFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            new File(path).delete();
        } catch (IOException e) {
            e.printStackTrace();
            new File(path).delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Crops the decor view's drawing cache below the top of the visible frame to drop the status
     * bar. For example, on a 1080x1920 display with rect.top=72, the result is 1080x1848 starting
     * at y=72.
     */
    public Bitmap shotActivityNoBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.buildDrawingCache();
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);

        int statusBarHeight = rect.top;
        Display display = activity.getWindowManager().getDefaultDisplay();
        int widths = display.getWidth();
        int heights = display.getHeight();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, widths, heights - statusBarHeight);
        // Releases the drawing cache once the cropped bitmap has been taken from it.
        view.destroyDrawingCache();

        return bitmap;
    }
}
