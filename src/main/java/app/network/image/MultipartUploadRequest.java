/*
 * Uploads a single local file as a multipart/form-data POST and parses the JSON reply into
 * UploadResult. writeOutputStream writes a text field named type, then the file part, then the
 * closing boundary. Text goes through a UTF-8 PrintWriter while file bytes go straight to the same
 * underlying stream, so the writer is flushed around the raw bytes to keep both in order. The
 * boundary in the body must match the one returned by getContentType.
 */
package app.network.image;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.ReqAttr;

import app.network.request.GenericRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLConnection;

@ReqAttr(method = G7HttpMethod.POST)
public class MultipartUploadRequest extends GenericRequest {
	static public class UploadResult extends JSONableObject {
		/**
		 * Holds the value under the "file" key of the upload response.
		 */
		@JSONDict(key = "file")
		public String mFilePath;
	}

	/**
	 * Multipart framing uses CRLF line endings.
	 */
	public static final String LINE_FEED = "\r\n";

	public String mBoundary;

	public String mFile;

	public String mType;

	static public int BUFFER_SIZE = 1024 * 4;

	/**
	 * This constructor initializes a new HTTP POST request with content type
	 * is set to multipart/form-data
	 */
	public MultipartUploadRequest(String type, String file, Callback callback) {
		super("https://www.service.example/api/upload.php", UploadResult.class, G7HttpMethod.POST, callback);

		// Built from the current time in milliseconds as "===" + millis + "===", and fixed for the
		// life of the request.
		mBoundary = "===" + System.currentTimeMillis() + "===";
		mFile = file;
		mType = type;
	}

	/**
	 * Adds a form field to the request
	 * 
	 * @param name
	 *            field name
	 * @param value
	 *            field value
	 */
	public void addFormField(PrintWriter writer, String name, String value) throws IOException {
		writer.append("--" + mBoundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
		writer.append("Content-Type: text/plain; charset=UTF-8").append(LINE_FEED);
		writer.append(LINE_FEED);
		writer.append(value).append(LINE_FEED);
		writer.flush();
	}

	/**
	 * Adds a upload file section to the request
	 * 
	 * @param uploadFile
	 *            path of the file to be uploaded
	 * @throws IOException
	 */
	public void addFilePart(PrintWriter writer, OutputStream outputStream, String uploadFile) throws IOException {
		File uploadFileObj = new File(uploadFile);
		writer.append("--" + mBoundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + uploadFileObj.getName() + "\"").append(LINE_FEED);
		// The type is guessed from the file name extension alone.
		writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(uploadFile)).append(LINE_FEED);
		writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
		writer.append(LINE_FEED);
		// Headers must reach the stream before the raw bytes are written below.
		writer.flush();

		FileInputStream inputStream = new FileInputStream(uploadFileObj);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int bytesRead;

			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}

			outputStream.flush();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {

			}
		}

		// Ends the file data line so the next boundary starts on its own line.
		writer.append(LINE_FEED);
		writer.flush();
	}

	@Override
	public String getContentType() {
		// Carries the same boundary as the body so the server can split the parts.
		return "multipart/form-data; boundary=" + mBoundary;
	}

	@Override
	public void setRequestProperty(HttpURLConnection connection) throws ProtocolException {
		super.setRequestProperty(connection);

		connection.setRequestProperty("Connection", "Keep-Alive");
	}

	@Override
	public void writeOutputStream(OutputStream outStream) throws IOException {
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new OutputStreamWriter(outStream, "UTF-8"), true);
			// Send type parameter.
			addFormField(writer, "type", mType);

			// Send binary file.
			addFilePart(writer, outStream, mFile);

			writer.append(LINE_FEED).flush();
			// The trailing "--" after the boundary marks the end of the multipart body.
			writer.append("--" + mBoundary + "--").append(LINE_FEED);
			writer.flush();
		} catch (IOException e) {
			throw e;
		} finally {
			// Closing the writer also closes outStream beneath it.
			if (writer != null)
				writer.close();
		}
	}

	@Override
	public boolean needWriteOutput() {
		// Marks this request as one that writes a body.
		return true;
	}
}
