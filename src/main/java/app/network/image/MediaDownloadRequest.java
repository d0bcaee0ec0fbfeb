/*
 * Downloads a media file to a local path, reusing the file when it already exists. Bytes go to a
 * sibling .temp file and are renamed to mPath only after the stream ends without cancellation and,
 * when a content length is known, with a matching byte count. Progress is published to mTask after
 * each chunk.
 */
package app.network.image;

import android.text.TextUtils;

import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;

import app.network.request.GenericRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaDownloadRequest extends GenericRequest {
	public static final String MEDIA_PREFIX = "/media/";

	public static int BUFFER_SIZE = 4096 * 1;

	public String mPath = null;

	public int mPriority = -1;

	public MediaDownloadRequest(String mainUrl, String path, int priority, Callback callback) {
		super(mainUrl, null, callback);

		mPath = path;
		mPriority = priority;
	}

	@Override
	public G7HttpResponse execute() {
		if (!TextUtils.isEmpty(mPath)) {
			File f = new File(mPath);
			// An empty file does not count as already downloaded, so a zero-length leftover
			// triggers a fresh download.
			if (f.exists() && f.length() > 0) {
				G7HttpResponse re = new G7HttpResponse();
				re.setIsSuccess(true);
				re.setContent("");
				re.setHttpCode(200);
				return re;
			}
		}

		return super.execute();
	}

	@Override
	public int getPriority() {
		return this.mPriority;
	}

	@Override
	public boolean needStatInfo() {
		return false;
	}

	@Override
	public String getUrl() {
		String url = buildUrlQuery();

		StringBuilder query = new StringBuilder();
		// Relative paths get the server address and the media prefix; for example "a.jpg" becomes
		// server + "/media/" + "a.jpg", while "/media/a.jpg" keeps its own prefix and gets only
		// the server address.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			query.append(this.getServerAddress());
			if (!url.startsWith(MEDIA_PREFIX)) {
				query.append(MEDIA_PREFIX);
			}
		}
		query.append(url);
		this.appendStatInfo(query);
		return query.toString();
	}

	@Override
	public String readInputStream(int contentLength, String charset, InputStream inputStream) throws IOException {
		if (TextUtils.isEmpty(mPath))
			return "";

		boolean success = true;

		File tempFile = new File(mPath + ".temp");
		if (!tempFile.exists()) {
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}

			tempFile.createNewFile();
		}

		FileOutputStream out = null;
		BufferedInputStream in = new BufferedInputStream(inputStream);
		byte buffer[] = new byte[BUFFER_SIZE];

		try {
			out = new FileOutputStream(mPath + ".temp");
			int downloaded = 0;
			int len = 0;

			while ((len = in.read(buffer)) != -1) {
				if (!isCanceled()) {
					out.write(buffer, 0, len);
					downloaded += len;

					if (mTask != null) {
						if (contentLength > 0) {
							mTask.publishProgress(new Integer[] { downloaded, contentLength });
							// Recomputed after each chunk, so only the final total matters: with a
							// length of 10000 and chunks of 4096, 4096 and 1808 it ends true; when
							// mTask is null or the length is not positive it stays true.
							success = downloaded == contentLength;
						} else {
							mTask.publishProgress(new Integer[] { downloaded });
						}
					}

					try {
						// Pauses 10 ms per chunk, throttling the transfer; an interrupt here is
						// ignored.
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				} else {
					if (tempFile.exists())
						tempFile.delete();
					break;
				}
			}

			if (isCanceled()) {
				tempFile.delete();
				return "";
			}

			if (success) {
				// Change the file name
				tempFile.renameTo(new File(mPath));
			} else {
				throw new IOException("Downloaded size does not match content length!");
			}
		} catch (IOException e) {
			// Any read, write or size-mismatch failure removes the partial temp file before
			// rethrowing.
			tempFile.delete();
			throw e;
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
			try {
				in.close();
			} catch (IOException e) {
			}
		}

		return "";
	}

	@Override
	public boolean followRedirects() {
		return true;
	}
}
