/*
 * Builds the app's cache-directory locations for audio, data, image, request, download and log
 * files, creates those directories on demand, and hands out fixed-name or temp files inside them.
 * The directory getters only build File objects; the file getters call mkdir or mkdirs first, so
 * callers can open the result for writing at once. It also copies files and directories, stores
 * and reads whole strings, and writes bitmaps to disk. Every path comes from BloodApp's
 * application context, which must exist before this class is first used because APP_TEMP_DIR is
 * set when the class loads.
 */
package app.common.helper;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class AppFileUtils {

	/**
	 * Non-recursive form: files directly in sourceDirectory are copied and subdirectories are
	 * skipped.
	 */
	public static boolean copyDirectory(File sourceDirectory, File targetDirectory) {
		return copyDirectory(sourceDirectory, targetDirectory, false);
	}

	/**
	 * Overwrites toFile in 4 KB chunks. The nested finally blocks close the output before the
	 * input, and each stream is closed even if a read or write throws, after which the exception
	 * propagates.
	 */
	public static void copyfile(File fromFile, File toFile) throws IOException {

		FileInputStream ins = new FileInputStream(fromFile);
		try {
			FileOutputStream out = new FileOutputStream(toFile);
			try {
				byte[] b = new byte[4096];
				int len;
				while ((len = ins.read(b)) > 0) {
					out.write(b, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			ins.close();
		}
	}

	public static File getAudioFile(String strCachefile) {
		File dir = getTempAudioPath();
		dir.mkdirs();
		return new File(dir, strCachefile);
	}

	public static File getDataFile(String strCachefile) {
		File dir = getTempDataPath();
		// Uses mkdir, which creates only the last level, so this relies on the cache directory
		// already existing.
		dir.mkdir();
		return new File(dir, strCachefile);
	}

	public static File getImageFile(String strCachefile) {
		File dir = getTempImagePath();
		dir.mkdirs();
		return new File(dir, strCachefile);
	}
	
	public static File getPedometerDirectory() {
		return new File(BloodApp.getAppContext().getFilesDir(), ".stepCounter");
	}
	
	/**
	 * Returns "" for a null or missing file and also when any read fails, so an absent file looks
	 * the same as an empty one. This matches saveStringToFile, which deletes the file rather than
	 * writing an empty string. Bytes are decoded with the platform default charset.
	 */
	public static String getStringFromFile(File file) {
		String str = "";

		if (file == null || !file.exists())
			return str;
		
		FileInputStream ins = null;
		try {
			ins = new FileInputStream(file);
			byte[] buff = new byte[ins.available()];
			ins.read(buff);
			str = new String(buff);
		} catch (IOException e) {
		} finally {
			try {
				if (ins != null) {
					ins.close();
				}
			} catch (IOException e) {
			}
		}
		
		
		return str;
	}

	public static File getTempAudioFile() throws IOException {
		File dir = getTempAudioPath();
		dir.mkdirs();
		// Gives names like audio_<random>.3gp; File.createTempFile chooses the random middle part
		// and also creates the empty file on disk.
		return File.createTempFile("audio_", ".3gp", dir);
	}

	public static File getTempAudioPath() {
		return new File(BloodApp.getAppContext().getCacheDir(), ".audio/");
	}

	public static File getTempCachePath() {
		return new File(BloodApp.getAppContext().getCacheDir(), ".requests/");
	}

	public static File getTempDataFile() throws IOException {
		File dir = getTempDataPath();
		dir.mkdirs();
		// A null suffix makes File.createTempFile use ".tmp", giving names like data_<random>.tmp;
		// DataPostfix mirrors this null.
		return File.createTempFile("data_", null, dir);
	}

	public static File getTempDataPath() {
		return new File(BloodApp.getAppContext().getCacheDir(), ".data");
	}
	
	public static File getTempDownloadPath() {
		return new File(BloodApp.getAppContext().getCacheDir(), ".download/");
	}
	
	public static File getTempImageFile() throws IOException {
		File dir = getTempImagePath();
		dir.mkdirs();
		// The name puts the current user's getUsernamePreKey value between "image_" and the random
		// part, so image files can be told apart per user.
		return File.createTempFile("image_" + BloodApp.getInstance().getCCUser().getUsernamePreKey() + "_", ".jpg", dir);
	}
	
	public static File getTempImageFile_external() throws IOException {
		File dir = getTempImagePath_external();
		dir.mkdirs();
		return File.createTempFile("image_" + BloodApp.getInstance().getCCUser().getUsernamePreKey() + "_", ".jpg", dir);
	}

	public static File getTempImagePath() {
		return new File(BloodApp.getAppContext().getCacheDir(), ".image/");
	}
	
	/**
	 * Resolves to <external storage>/.<package name>/.image/, a hidden folder outside the app's
	 * private cache, unlike getTempImagePath.
	 */
	public static File getTempImagePath_external() {
		return new File(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), String.format(Locale.getDefault(), "/.%s/", 
						BloodApp.getAppContext()
						.getPackageName())), ".image/");
	}

	public static File getTempLogPath() {
		return new File(BloodApp.getAppContext().getCacheDir(), ".log");
	}

	/**
	 * Any exception, such as the NullPointerException that new File throws for a null name, is
	 * reported as "not present".
	 */
	public static boolean isFileExist(String fullFileName) {
		try {
			File file = new File(fullFileName);
			if (!file.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	public static String savePic(Bitmap bitmap) {
		try {
			// Writes to a new temp file under the external image folder and returns its absolute
			// path, or null when the temp file cannot be created.
			return savePic(bitmap, AppFileUtils.getTempImageFile_external());
		} catch (IOException e) {
			e.printStackTrace();			
		}
		return null;
	}

	/**
	 * A null or empty info deletes any existing file instead of writing zero bytes, so a later
	 * getStringFromFile returns "". Otherwise the file is overwritten with info in the platform
	 * default charset, and write errors are only printed.
	 */
	public static void saveStringToFile(File file, String info) {
		if (file == null) {
			return;
		}
		
		if (TextUtils.isEmpty(info)) {
			if (file.exists()) {
				file.delete();
			}
			return;
		}
		
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			stream.write(info.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}
	/**
	 * Evaluated once when the class loads, so it holds the cache directory path from that moment.
	 */
	public static String APP_TEMP_DIR = BloodApp.getAppContext().getCacheDir().toString();
	public static final String AudioPostfix = ".3gp";
	public static final String AudioPrefix = "audio_";
	public static final String DataPostfix = null;
	public static final String DataPrefix = "data_";

	public static final String ImagePostfix = ".jpg";
	public static final String ImagePrefix = "image_";
	
	
	public static void setAppStorageDir(String appDir) {
		APP_TEMP_DIR = BloodApp.getAppContext().getCacheDir().toString();
	}
	
	/** Copies the sourceDirectory to the targetDirectory; if targetDirectory exists but is not a directory, it is deleted */ 
	public static boolean copyDirectory(File sourceDirectory, File targetDirectory, boolean recursive) {

		// Returns false, without touching the target, when the source is missing or is not a
		// directory.
		if (!sourceDirectory.exists() || !sourceDirectory.isDirectory()) {
			return false;
		}

		// A plain file at the target path is deleted and replaced by a directory.
		if (!targetDirectory.exists()) {
			targetDirectory.mkdirs();
		} else if (!targetDirectory.isDirectory()) {
			targetDirectory.delete();
			targetDirectory.mkdirs();
		}

		String[] files = sourceDirectory.list();

		// By this point the target directory has already been created, so an empty or unlistable
		// source still leaves an empty target behind while returning false.
		if (files == null || files.length == 0) {
			return false;
		}

		try {
			for (String file : files) {
				File fromFile = new File(sourceDirectory, file);
				File toFile = new File(targetDirectory, file);

				if (fromFile.isDirectory()) {
					if (recursive) { 
						// The nested call's boolean is discarded, so an empty subdirectory leaves
						// the overall result true. Only an exception from copyfile makes this
						// return false, and it stops the remaining entries.
						copyDirectory(fromFile, toFile, recursive);
					}
				} else {
					copyfile(fromFile, toFile);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	public static String savePic(Bitmap bitmap, String strCachefile) {
		// Saves into the internal image cache folder under the given name, creating the folder
		// first.
		return savePic(bitmap, getImageFile(strCachefile));
	}

	public static String savePic(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return null;
		}
		try {
			FileOutputStream outStream = new FileOutputStream(file);
			// The bitmap is always stored as PNG, which is lossless, so the quality value 90 is
			// ignored. Returns the absolute path on success, and null when the bitmap is null or
			// the file cannot be written.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
			outStream.flush();
			outStream.close();
			return file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
