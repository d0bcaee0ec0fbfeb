/*
 * Settings screen that ties each row to navigation, dialogs or stored preferences, and also
 * handles app updates and CSV data import, export and server restore. Views are bound through the
 * annotations before onContinueCreate wires the remaining listeners, and onResume refreshes the
 * update row from the update fields on BloodApp. Local import and server restore both end in
 * import_csv_file_data. It parses the CSV on the calling thread and writes the rows on a worker
 * thread. That thread then posts CLOSE_DLG to mHandler, so the restore dialog is dismissed on the
 * main thread. Export and restore download a per-user CSV through MediaDownloadRequest and report
 * back through ToastErrorListener subclasses.
 */
package comm.cchong.PersonCenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zcw.togglebutton.ToggleButton;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.reminder.ReminderListActivity;
import comm.cchong.MainPage.UpdateService;
import comm.cchong.PersonCenter.Account.CuicideTipActivity;
import comm.cchong.PersonCenter.Account.ModifyPasswordActivity;

import app.core.common.AppVersion;
import app.pedometer.model.PedometerFileManager;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.media.upload.BaseApiRequest.Result;
import app.media.upload.RequestManager;
import app.network.image.MediaDownloadRequest;
import app.common.helper.AppInstallUtils;
import app.common.helper.CsvReader;
import app.common.helper.VendorChecker;
import app.common.helper.ClickNavigator;
import app.common.helper.AppFileUtils;
import app.common.helper.FileUtils;
import app.health.model.HealthRecord;
import app.coin.PermissionHelper;
import app.account3.LoginChecker;
import app.account3.UrlQueryOperation;
import app.net.UserInfo;
import app.storage.CheckupDataAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

@URLRegister(url = "cchong://usercenter/settings/")
@ContentView(id = R.layout.activity_settings)
public class SettingsActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.user_center_text_view_update)
	public TextView mCheckVersionBtn;

	@ViewBinding(id = R.id.version_status)
	public View mCheckStatus;

	@ViewBinding(id = R.id.settings_checked_text_view_tip_push)
	public TextView mUnitSetting;

	@ViewBinding(id = R.id.push_toggle_status)
	public ToggleButton mPushToggleStatus;

	@ViewBinding(id = R.id.user_center_button_logout)
	public View mLogoutButton;

	@ViewBinding(id = R.id.settings_text_view_local_password)
	public TextView mLocalPassword;

	/**
	 * Step-file manager, used by the import to resolve step files by day name. Export and restore
	 * fetch it again before each download, so it is already set when restore's success callback
	 * calls import_csv_file_data.
	 */
	public PedometerFileManager mManager;
	
	@ClickResponder(id = R.id.settings_text_change_language)
	public void gotoChgLang(View v) {
		LangChgDialogFragment fg = new LangChgDialogFragment();
		showDialog(fg, "ChgLang");
	}

	@ClickResponder(id = R.id.settings_remider)
	public void gotoReminderList(View v) {
		NV.startActivity(this, ReminderListActivity.class);
	}

	@ClickResponder(id = R.id.user_center_button_logout)
	public void logout(View v) {
		// Replaces the current user with a fresh UserInfo and blanks four stored keys.
		// updateLogoutBtn then sets the button's visibility from the new user's Username.
		UserInfo currentUser = new UserInfo();
		BloodApp.getInstance().setCCUser(currentUser);
		PreferenceUtils.set(getApplication(), "cc1", "");
		PreferenceUtils.set(getApplication(), "cc2", "");
		PreferenceUtils.set(getApplication(), "cc3", "");
		PreferenceUtils.set(getApplication(), "cc4", "");
		updateLogoutBtn();
	}

	@Override
	public void onContinueCreate(Bundle b) {
		super.onContinueCreate(b);

		setTitle(R.string.setting);

		TextView versionText = (TextView) findViewById(R.id.settings_text_view_version);
		String text = AppVersion.getVendoredAppVersion();
		versionText.setText(text);

		findViewById(R.id.settings_text_view_local_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chgPwd();
			}
		});
		findViewById(R.id.settings_text_view_suicide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userSuicide();
			}
		});
		// The help and about rows each choose a language-specific page by isLanguageCN. Both open
		// the same web view activity, passing the page address and title after the z5 and z6 keys.
		if (BloodApp.getInstance().isLanguageCN()) {
			ClickNavigator.bindClick(this, R.id.settings_text_view_help, CommonWebViewActivity40.class, "z5", "http://www.health-records.example/help.htm", "z6", getString(R.string.help));
		} else {
			ClickNavigator.bindClick(this, R.id.settings_text_view_help, CommonWebViewActivity40.class, "z5", "http://www.health-records.example/help_en.htm", "z6", getString(R.string.help));
		}
		if (BloodApp.getInstance().isLanguageCN()) {
			ClickNavigator.bindClick(this, R.id.settings_text_view_team, CommonWebViewActivity40.class, "z5", "http://www.health-records.example/aboutus.htm", "z6", getString(R.string.cc_about_app));
		} else {
			ClickNavigator.bindClick(this, R.id.settings_text_view_team, CommonWebViewActivity40.class, "z5", "http://www.health-records.example/aboutus_en.htm", "z6", getString(R.string.cc_about_app));
		}
		ClickNavigator.bindClick(this, R.id.settings_text_xieyi, CommonWebViewActivity40.class, "z5", "http://www.health-records.example/statement.htm", "z6", "用户使用条款");
		ClickNavigator.bindClick(this, R.id.settings_text_privacy, CommonWebViewActivity40.class, "z5", "http://www.health-records.example/privacy.html", "z6", "隐私政策");
		findViewById(R.id.settings_text_privacy_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system app-details screen for this package, where the user can change
				// its permissions.
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}
		});
		ClickNavigator.bindClick(this, R.id.user_center_download, ShareDownloadActivity.class);

		mUnitSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UnitChgDialogFragment fg = new UnitChgDialogFragment();
				showDialog(fg, "ChgUnit");
			}
		});
		// Stores the push toggle state under m12 on every change.
		mPushToggleStatus.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isToggleOn) {
				PreferenceUtils.set(getApplicationContext(), "m12", isToggleOn);
			}
		});
		updateLogoutBtn();

		// Hides the share-download row and its divider when VendorChecker reports that vendor.
		if (VendorChecker.isVendorHuawei(this)) {
			findViewById(R.id.user_center_download).setVisibility(View.GONE);
			findViewById(R.id.user_center_download_divider).setVisibility(View.GONE);
		}
	}

	private void chgPwd() {
		// LoginChecker.checkUser gates this account screen; when it returns false nothing is
		// opened.
		if (LoginChecker.checkUser(this)) {
			NV.startActivity(this, ModifyPasswordActivity.class);
		}
	}

	private void userSuicide() {
		// Same login gate as chgPwd, in front of the account-removal tip screen.
		if (LoginChecker.checkUser(this)) {
			NV.startActivity(this, CuicideTipActivity.class);
		}
	}

	private void updateLogoutBtn() {
		// The logout button shows only when Username is non-empty; GONE also frees its space in
		// the layout.
		UserInfo cu = BloodApp.getInstance().getCCUser();
		boolean loggedIn = TextUtils.isEmpty(cu.Username) == false;
		if (loggedIn) {
			mLogoutButton.setVisibility(View.VISIBLE);
		} else {
			mLogoutButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on every resume: it sets the version row text from the BloodApp update fields and
	 * rebinds its click handler. Any exception is swallowed, which leaves the row as it was.
	 */
	public void checkUpdate() {
		try {
			if (BloodApp.getInstance().hasNewVersion) {
				mCheckStatus.setVisibility(View.VISIBLE);
				mCheckVersionBtn.setText(getString(R.string.cc_setting_upgrade_to_latest) + " " + BloodApp.getInstance().LatestVersion);
			} else {
				mCheckStatus.setVisibility(View.INVISIBLE);
				mCheckVersionBtn.setText(getString(R.string.cc_setting_curent_version_latest));
			}

			mCheckVersionBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click reads hasNewVersion again, so a tap does nothing while the flag is
					// false.
					if (!BloodApp.getInstance().hasNewVersion) {
						return;
					}

					String updateUrl = BloodApp.getInstance().UpdateUrl;
					String updatePkg = BloodApp.getInstance().UpdatePkg;
					// The routes are tried in order. A non-empty UpdatePkg that differs from this
					// package opens that package in the market. Otherwise a non-empty UpdateUrl
					// downloads through UpdateService. Otherwise the website or the market page
					// opens, depending on isRPCUser. For example, an UpdatePkg equal to
					// getPackageName() skips the first route and falls through to the URL check.
					if (!TextUtils.isEmpty(updatePkg) && !getPackageName().equals(updatePkg)) {
						AppInstallUtils.openAppInMarket(SettingsActivity.this, updatePkg);
					} else if (!TextUtils.isEmpty(updateUrl)) {
						// Without storage permission this returns, and PermissionHelper is given
						// the explanation text. The result arrives in onRequestPermissionsResult,
						// and this handler does not start the download itself.
						if (!PermissionHelper.hasReadWritePermission(SettingsActivity.this, "下载并安装APK安装包，需要开启存储权限的授权", "下载并安装APK安装包，需要开启存储权限的授权")) {
							return;
						}
						Intent intent = new Intent(SettingsActivity.this, UpdateService.class);
						intent.putExtra("url", updateUrl);
						intent.putExtra("package", getPackageName());
						intent.putExtra("version", BloodApp.getInstance().LatestVersion);
						startService(intent);
					} else {
						if (BloodApp.getInstance().isRPCUser()) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse("http://www.health-records.example/"));
							startActivity(i);
						} else {
							AppInstallUtils.openAppInMarket(SettingsActivity.this);
						}
					}
				}
			});

		} catch (Exception e) {
			// do nothing..
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up update info that changed while the screen was paused.
		checkUpdate();
	}

	@BroadcastResponder(action = "DOWNLOAD_STATUS_STATE_CHANGED")
	public void downloadStatusChanged(Context context, Intent intent) {
		// The extra holds an ordinal of UpdateService.DownloadStatus. Missing extras or an
		// out-of-range value throw here.
		UpdateService.DownloadStatus status = UpdateService.DownloadStatus.values()[intent.getExtras().getInt("DownloadStatus")];
		switch (status) {
		// On Failed the website opens in a browser so the update can still be fetched; every other
		// state is ignored.
		case Failed:
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.health-records.example/"));
			startActivity(i);
			break;
		default:
			break;
		}

	}

	@ClickResponder(id = R.id.import_data)
	private void importData(View v) {
		// Asks any openable content source for a CSV, and the pick comes back to onActivityResult
		// under FILE_SELECT_CODE. With no picker installed, ActivityNotFoundException is caught
		// and a toast is shown.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("text/csv");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(Intent.createChooser(intent, "导入数据(CSV)"), FILE_SELECT_CODE);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * Handle CSV opened
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful pick under FILE_SELECT_CODE is handled here.
		if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			// Get the path
			String path;
			try {
				path = getPath(this, uri);

				// show the import dialog
				showDialog(getString(R.string.cc_setting_syncing_data), RESTORE_DATA_DIALOG);

				import_csv_file_data(path);
			} catch (Exception e) {
				// do nothing..
			}

		}

		// The superclass still receives every result, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void import_csv_file_data(String path) {
		try {
			// Created on first use only, since a local import may run before export or restore has
			// set it.
			if (mManager == null) {
				mManager = PedometerFileManager.getPedometerFileManager(this);
			}
			@SuppressWarnings("rawtypes")
			final List rows = new CsvReader(path).readCSVFile();
			new Thread() {
				@Override
				public void run() {
					// Gives the worker thread its own looper for the length of the import; the end
					// of run quits and drains it.
					Looper.prepare();
					try {
						for (@SuppressWarnings("unchecked") List<String> datas : (List<List<String>>) rows) {
							// A row needs at least seven columns: 0 feature, 1 value, 3 day, 4
							// time, 5 tick, 6 month; column 2 is not read. Shorter rows, such as a
							// blank line, are skipped.
							if (datas.size() < 7) {
								continue;
							}
							HealthRecord value = new HealthRecord();
							value.setValue(datas.get(1));
							value.setDay(datas.get(3));
							value.setUserName(BloodApp.getInstance().getCCUser().Username);
							value.setMonth(datas.get(6));
							value.setTime(datas.get(4));
							value.setTick(datas.get(5));
							String feature = datas.get(0);
							// A stepCounter row becomes a step file named by its day column; rows
							// for any other feature go to CheckupDataAccess under that feature
							// name.
							if ("stepCounter".equals(feature)) {
								// import the step data
								if (!isPlainFileName(value.getDay())) {
									continue;
								}
								File file = mManager.getFileByName(value.getDay());
								// An existing step file is kept, so importing the same day again
								// never overwrites local step data.
								if (!file.exists()) {
									AppFileUtils.saveStringToFile(file, value.getValue());
								}

							} else {
								CheckupDataAccess.restoreData2Local(SettingsActivity.this, feature, value);
							}
						}
						// Success and failure both send CLOSE_DLG, so the restore dialog closes
						// either way. mHandler handles the message on the main thread, where it
						// was created.
						mHandler.obtainMessage(CLOSE_DLG, 0, 0).sendToTarget();
					} catch (Exception e) {
						mHandler.obtainMessage(CLOSE_DLG, 0, 0).sendToTarget();
					}
					// let the loop handle what is queued and return, so the thread ends
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			}.start();

		} catch (Exception e) {
			// Reached when getting the manager or parsing the CSV fails, before any thread is
			// started.
			dismissDialog(RESTORE_DATA_DIALOG);
			e.printStackTrace();
		}
	}

	private static boolean isPlainFileName(String name) {
		// A name passes only when it has no path parts: it must equal its own File.getName(),
		// contain no backslash, and not be . or .. . Example: day1 passes, while sub/day1 fails
		// because getName() gives day1.
		return !TextUtils.isEmpty(name) && name.equals(new File(name).getName())
				&& name.indexOf('\\') < 0 && !".".equals(name) && !"..".equals(name);
	}

	/**
	 * Turns the picked URI into a readable file path. Content URIs first try the provider's _data
	 * column and then fall back to copying; file URIs use their own path; any other scheme returns
	 * null.
	 */
	public String getPath(Context context, Uri uri) throws URISyntaxException {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;

			try {
				// A failed query, a missing column or a null value all fall through to the copy
				// below.
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst() && !cursor.isNull(column_index)) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
			}
			// no file path from the provider: copy the document to a temp file to read
			try {
				File copy = AppFileUtils.getTempDataFile();
				// Copies the document into the file from AppFileUtils.getTempDataFile; an
				// IOException leaves null as the result.
				FileUtils.copyFile(context.getContentResolver().openInputStream(uri), new FileOutputStream(copy));
				return copy.getPath();
			} catch (IOException e) {
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		return null;
	}

	@ClickResponder(id = R.id.export_data)
	private void exportData(View v) {
		try {
			// Needs a logged-in user with a non-empty Username. The user's server CSV is
			// downloaded to a new external-storage path and then offered through a share chooser.
			if (!LoginChecker.checkUser(this)) {
				return;
			}
			UserInfo cu = BloodApp.getInstance().getCCUser();
			boolean loggedIn = TextUtils.isEmpty(cu.Username) == false;
			if (!loggedIn) {
				return;
			}
			String exportPath = getExportPath();

			mManager = PedometerFileManager.getPedometerFileManager(this);

			// On failure it toasts the exception, or a network error when the exception is null,
			// and closes the export dialog. On success it closes the dialog, toasts the path and
			// sends the file.
			ToastErrorListener listener = new ToastErrorListener(this) {

				@Override
				public void operationExecutedFailed(BaseApiRequest request, Exception e) {
					if (e == null) {
						Toast.makeText(SettingsActivity.this, getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SettingsActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
					}
					dismissDialog(EXPORT_DATA_DIALOG);
				}

				@Override
				public void operationExecutedSuccess(BaseApiRequest request, Result result) {
					dismissDialog(EXPORT_DATA_DIALOG);
					showToast(getString(R.string.cc_setting_export_data) + exportPath);
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(exportPath)));
					sendIntent.setType("*/*");
					startActivity(Intent.createChooser(sendIntent, getString(R.string.share_to)));
				}

			};
			String url = "http://www.health-records.example/data_users/" + cu.Username + ".csv";
			MediaDownloadRequest request = new MediaDownloadRequest(url, exportPath, 1, listener);
			// The dialog opens after the request is queued, and both callbacks dismiss it by
			// EXPORT_DATA_DIALOG.
			getScheduler().sendOperation(request);
			// show the export data dialog
			showDialog(getString(R.string.cc_setting_export_data) + exportPath, EXPORT_DATA_DIALOG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@ClickResponder(id = R.id.restore_data)
	private void restoreData(View v) {
		try {
			if (!LoginChecker.checkUser(this)) {
				return;
			}
			// Declared final so the success callback can rebuild the same download path from
			// cu.Username.
			final UserInfo cu = BloodApp.getInstance().getCCUser();
			boolean loggedIn = TextUtils.isEmpty(cu.Username) == false;
			if (!loggedIn) {
				return;
			}
			mManager = PedometerFileManager.getPedometerFileManager(this);

			ToastErrorListener listener = new ToastErrorListener(this) {

				@Override
				public void operationExecutedFailed(BaseApiRequest request, Exception e) {
					if (e == null) {
						Toast.makeText(SettingsActivity.this, getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SettingsActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
					}
					dismissDialog(RESTORE_DATA_DIALOG);
				}

				@Override
				public void operationExecutedSuccess(BaseApiRequest request, Result result) {
					// The import's worker thread closes the restore dialog; the failure callback
					// above closes it directly.
					import_csv_file_data(getDownloadPath(cu.Username));
				}
			};
			String url = "http://www.health-records.example/data_users/" + cu.Username + ".csv";
			MediaDownloadRequest request = new MediaDownloadRequest(url, getDownloadPath(cu.Username), 1, listener);
			getScheduler().sendOperation(request);
			// show the import dialog
			showDialog(getString(R.string.cc_setting_syncing_data), RESTORE_DATA_DIALOG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getExportPath() {
		// Uses the thread's CPU time in milliseconds as a suffix. For example, 123456 gives
		// <storage root>/data123456.csv.
		return Environment.getExternalStorageDirectory() + "/data" + SystemClock.currentThreadTimeMillis() + ".csv";
	}

	private String getDownloadPath(String name) {
		// Example: the name u1 gives <temp download dir>/u1.csv, so a given name always maps to
		// the same file.
		File tempDownload = AppFileUtils.getTempDownloadPath();
		return new File(tempDownload, name + ".csv").getAbsolutePath();
	}
	
    @ClickResponder(id = R.id.do_remove_jiaozhun)
    private void removeJiaozhunData(View v) {
        try {
            // After the login check it shows a non-cancelable confirm dialog, and only the confirm
            // button starts the removal.
            if (!LoginChecker.checkUser(this)) {
                return;
            }
            final String dlgTag = "remove_data";
            if (getSupportFragmentManager().findFragmentByTag(dlgTag) == null) {
                AlertDialogFragment dlg = new AlertDialogFragment().setCanCancel(false).setTitle(getString(R.string.remove_jiaozhun)).setMessage(getString(R.string.remove_jiaozhun) + "?")
                        .setButtons(getString(R.string.confirm), getString(R.string.cancel));
                dlg.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Index 0 is the first label passed to setButtons, the confirm text.
                        if (which == 0) {
                            do_RemoveJiaozhunData();
                        }
                    }
                });
                showDialog(dlg, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a removeFix request for the current user, with the name URL-encoded as UTF-8. An empty
     * name sends nothing, and any exception is swallowed.
     */
    private void do_RemoveJiaozhunData() {
        try {
            String user = BloodApp.getInstance().getCCUser().Username;
            if (TextUtils.isEmpty(user)) {
                return;
            }
            ToastErrorListener l = new ToastErrorListener(this) {

                @Override
                public void operationExecutedSuccess(BaseApiRequest req, Result result) {
                    UrlQueryOperation.ApiResponse res = (UrlQueryOperation.ApiResponse) result.getData();
                    // On success it blanks the stored keys cc3 and cc4 and the user's FixTime and
                    // Fix, so local state matches the server. Any other status only shows a toast.
                    if ("success".equals(res.status)) {
                        Toast.makeText(SettingsActivity.this, getString(R.string.reset_success), Toast.LENGTH_SHORT).show();
                        PreferenceUtils.set(SettingsActivity.this.getApplication(), "cc3", "");
                        PreferenceUtils.set(SettingsActivity.this.getApplication(), "cc4", "");
                        BloodApp.getInstance().getCCUser().FixTime = "";
                        BloodApp.getInstance().getCCUser().Fix = "";
                    } else {
                        Toast.makeText(SettingsActivity.this, getString(R.string.reset_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            String url = "http://www.health-records.example/api/do_fix.php?Action=removeFix&username=" + URLEncoder.encode(user, "UTF-8");
            UrlQueryOperation op = new UrlQueryOperation(url,l);
            // This request goes through its own RequestManager, while export and restore use
            // getScheduler().
            RequestManager mgr = new RequestManager(this);
            mgr.sendOperation(op);
        } catch (Exception e) {
        }
    }

	/**
	 * Request code that onActivityResult matches for the CSV picker.
	 */
	public static final int FILE_SELECT_CODE = 0;

	/**
	 * Dialog keys for showDialog and dismissDialog. The local import and server restore share
	 * RESTORE_DATA_DIALOG, because both end in import_csv_file_data.
	 */
	public static final String EXPORT_DATA_DIALOG = "export_data";

	public static final String RESTORE_DATA_DIALOG = "restore_data";

	/**
	 * The what value the import thread posts to mHandler.
	 */
	public static final int CLOSE_DLG = 1;

	// Closes the restore dialog once the import thread has finished
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == CLOSE_DLG) {
				dismissDialog(RESTORE_DATA_DIALOG);
			}
		}
	};

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands permission results to PermissionHelper, which handles the storage request made
		// from the update click.
		PermissionHelper.procRequestPermissionsResult(this, requestCode, grantResults);
	}

}
