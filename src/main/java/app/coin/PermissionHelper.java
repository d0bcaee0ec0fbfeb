/*
 * Checks whether runtime permissions are still missing and, if any is, shows an explanation dialog
 * before asking the system for them. The three has…Permission methods share one flow.
 * isNeedRequestPermission decides whether any listed permission is ungranted. If one is, a
 * RequestPermissionDialogFragment tagged mPermissionDialogId is shown, unless one is already
 * attached, and its button listener calls requestPermission with request code 100.
 * procRequestPermissionsResult handles results carrying that code and shows a toast when none was
 * granted. Below API 23 every check reports nothing to request.
 */
package app.coin;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.PermissionChecker;
import android.widget.Toast;

import comm.cchong.Common.BaseActivity.CCDoctorActivity40;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.MainPage.RequestPermissionDialogFragment;

import java.util.ArrayList;

public class PermissionHelper {
    /**
     * Fragment tag shared by all three dialogs. The same tag is used both to look up an existing
     * dialog and to show a new one, so a repeated call while a dialog is attached does not add
     * another.
     */
    public static String mPermissionDialogId = "permission";

    /**
     * Returns true only when storage read, storage write and camera are all granted, or the device
     * is below API 23. Otherwise it shows the explanation dialog if none is attached and returns
     * false at once, without waiting for the user, so the caller has to check again later.
     * applyForActivity becomes the single description row and tipActivity the dialog's header
     * text.
     */
    public static boolean hasCameraReadWritePermission(final FragmentActivity activity, String applyForActivity, String tipActivity) {
        //存储权限和相机权限
        boolean hasMorePermission = isNeedRequestPermission(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA});
        // hasMorePermission is true when at least one of the three permissions is not yet granted.
        if (true == hasMorePermission) {
            Fragment permissionfragment = activity.getSupportFragmentManager().findFragmentByTag(mPermissionDialogId);
            if (permissionfragment == null) {
                ArrayList<String> desClassify = new ArrayList<>();
                desClassify.add("存储权限");
                desClassify.add("摄像头权限");
                ArrayList<String> desContent = new ArrayList<>();
                desContent.add(applyForActivity);
                RequestPermissionDialogFragment fragment = new RequestPermissionDialogFragment()
                        .setCanCancel(false)
                        .setActivity(activity)
                        .setPermissionTopInfo(tipActivity)
                        .setPermissionList(desClassify, desContent)
                        .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Button index 0 leaves the permissions unrequested. Any other
                                // index starts the system request with code 100, the only code
                                // procRequestPermissionsResult handles.
                                if (which != 0) {
                                    requestPermission(activity, new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA}, 100);
                                }
                            }
                        });
                // The dialog is shown only through these two activity types. Any other
                // FragmentActivity gets no dialog, yet the method still returns false.
                if (activity instanceof CCSupportActivity) {
                    ((CCSupportActivity) activity).showDialog(fragment, mPermissionDialogId);
                } else if (activity instanceof CCDoctorActivity40) {
                    ((CCDoctorActivity40) activity).showDialog(fragment, mPermissionDialogId);
                }
            }
            // False is returned whether or not a dialog was shown, including when one is already
            // attached.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same flow as hasCameraReadWritePermission for coarse and fine location, but the header and
     * the single description row are fixed texts rather than parameters.
     */
    public static boolean hasLocationPermission(final FragmentActivity activity, String fragTag) {
        boolean hasLocationPermission = isNeedRequestPermission(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        if (true == hasLocationPermission) {
            Fragment permissionfragment = activity.getSupportFragmentManager().findFragmentByTag(mPermissionDialogId);
            if (permissionfragment == null) {
                ArrayList<String> desClassify = new ArrayList<>();
                desClassify.add("位置信息");
                ArrayList<String> desContent = new ArrayList<>();
                desContent.add("天气预报、同城信息以及排名信息，需要开启定位权限");
                RequestPermissionDialogFragment fragment = new RequestPermissionDialogFragment()
                        .setCanCancel(false)
                        .setActivity(activity)
                        .setPermissionTopInfo("首页的计步模块、天气预报，需要开启以下授权：")
                        .setPermissionList(desClassify, desContent)
                        .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which != 0) {
                                    requestPermission(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                                }
                            }
                        });
                if (activity instanceof CCSupportActivity) {
                    ((CCSupportActivity) activity).showDialog(fragment, mPermissionDialogId);
                } else if (activity instanceof CCDoctorActivity40) {
                    ((CCDoctorActivity40) activity).showDialog(fragment, mPermissionDialogId);
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same flow for storage read and write only; returns true when both are granted or the API
     * level is below 23.
     */
    public static boolean hasReadWritePermission(final FragmentActivity activity, String applyForActivity, String tipActivity) {
        //存储权限
        boolean hasPermission = isNeedRequestPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (true == hasPermission) {
            Fragment permissionfragment = activity.getSupportFragmentManager().findFragmentByTag(mPermissionDialogId);
            if (permissionfragment == null) {
                ArrayList<String> desClassify = new ArrayList<>();
                desClassify.add("存储权限");
                ArrayList<String> desContent = new ArrayList<>();
                desContent.add(applyForActivity);
                RequestPermissionDialogFragment fragment = new RequestPermissionDialogFragment()
                        .setCanCancel(false)
                        .setActivity(activity)
                        .setPermissionTopInfo(tipActivity)
                        .setPermissionList(desClassify, desContent)
                        .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which != 0) {
                                    requestPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                                }
                            }
                        });
                if (activity instanceof CCSupportActivity) {
                    ((CCSupportActivity) activity).showDialog(fragment, mPermissionDialogId);
                } else if (activity instanceof CCDoctorActivity40) {
                    ((CCDoctorActivity40) activity).showDialog(fragment, mPermissionDialogId);
                }
            }
            return false;
        } else {
            return true;
        }
    }

    // returns true as soon as one permission of the array is found to need a request
    public static boolean isNeedRequestPermission(Activity activity, String[] permissionList) {
        // A null activity or an empty list reports nothing to request.
        if (activity == null || permissionList.length < 1) {
            return false;
        }
        // if sdk < 23, no need to request permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        boolean isPower = false;
        try {
            for (int i = 0; i < permissionList.length; i++) {
                // sdk >= 23
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String permission = permissionList[i];
                    // Apps targeting API 23 or higher use the platform check. Apps targeting lower
                    // go through PermissionChecker, which also consults the app-op state; for such
                    // apps the user can revoke access only that way, since their permissions are
                    // granted at install.
                    if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                        // targetSdk >= 23 use google's function
                        isPower = activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
                    } else {
                        // targetSdk < 23 use android v4
                        isPower = PermissionChecker.checkSelfPermission(activity, permission) != PermissionChecker.PERMISSION_GRANTED;
                    }
                    // Stops at the first ungranted permission. For example, with READ granted and
                    // WRITE denied, the loop ends at index 1 and CAMERA is never checked.
                    if (isPower) {
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException from a check is reported by a toast and treated as nothing to
            // request, so the has…Permission callers return true.
            Toast.makeText(activity, "please open this permission", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (isPower) {
            // a permission has to be requested
            return true;
        }
        return false;
    }

    /**
     * Handles only request code 100 with a non-empty result array. It shows a denial toast only
     * when no entry is granted, so results {DENIED, GRANTED} stay silent; the permission names
     * themselves are not consulted.
     */
    public static void procRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        if (requestCode == 100 && grantResults != null && grantResults.length != 0) {
            boolean isPermitted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    isPermitted = true;
                }
            }
            if (isPermitted == false) {
                Toast.makeText(activity, "请求的权限被拒绝.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Repeats the isNeedRequestPermission check and, when a permission is missing, asks the system
     * for the whole list, already granted entries included. Returns true only when the request was
     * issued; the answer arrives later through the activity's onRequestPermissionsResult with the
     * same requestCode.
     */
    public static boolean requestPermission(Activity activity, String[] permissionList, int requestCode) {
        if (activity == null || permissionList.length < 1) {
            return false;
        }
        // sdk low than 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        boolean isRequest = false;
        try {
            for (int i = 0; i < permissionList.length; i++) {
                // sdk >= 23
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String permission = permissionList[i];
                    if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                        // targetSdk >= 23 use google's function
                        isRequest = activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
                    } else {
                        // targetSdk < 23 use android v4
                        isRequest = PermissionChecker.checkSelfPermission(activity, permission) != PermissionChecker.PERMISSION_GRANTED;
                    }
                    if (isRequest) {
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            // As in isNeedRequestPermission, a failing check shows a toast and issues no request.
            Toast.makeText(activity, "please open this permission", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (isRequest) {
            ActivityCompat.requestPermissions(activity, permissionList, requestCode);
            return true;
        }
        return false;
    }
}
