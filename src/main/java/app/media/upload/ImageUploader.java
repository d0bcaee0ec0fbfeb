/*
 * Posts media files as multipart forms to a fixed upload endpoint and returns the file name found
 * in the server's JSON reply. uploadFile and uploadImage each build the form body and set the
 * timeout on the shared client. Both then go through internalUploadHttpPost, which relies on
 * executeRequest to reject any status other than 200 before the reply is parsed. Every call on one
 * instance uses the same client and therefore the same timeout setting.
 */
package app.media.upload;

import android.content.Context;
import android.net.Uri;

import app.common.helper.ImageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploader {

    /**
     * Passed to HttpUtils.setTimeout on the shared client before each upload.
     */
    public static final int UPLOAD_TIMEOUT = 90000;
    public static final String UPLOAD_PATH = "/files/upload/";

    /**
     * Input for both upload methods. Only MediaType.IMAGE and MediaType.AUDIO lead to a file part
     * being added.
     */
    public static class UploadRequest {
        public Uri fileUri;
        public int type;
        public UploadRequest(Uri mediaUri, int type) {
            this.fileUri = mediaUri;
            this.type = type;
        }
    }

    /**
     * Result of uploadImage. localUrl is the caller's URI string, the width and height are those
     * of the scaled copy actually sent, and remoteUrl is the server's file value.
     */
    public static class UploadResponse {
        public String localUrl;
        public String remoteUrl;
        public int localWidth;
        public int localHeight;
    }

    public HttpClient mClient = HttpUtils.createHttpClient(false, false);
    public String mUploadUrl = "https://www.health-service.example/api/upload.php";

    public ImageUploader(Context context) {
    }

    private HttpResponse executeRequest(final HttpUriRequest request) throws IOException,
                    HttpStatusException {
        final HttpResponse response = HttpUtils.executeRequest(mClient, request);
        final int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode != HttpStatus.SC_OK) {
            // The body is drained so the client can reuse the connection; the status is then
            // reported as an HttpStatusException.
            response.getEntity().consumeContent();
            throw new HttpStatusException(statusCode);
        }
        return response;
    }

    private String internalUploadHttpPost(HttpPost httpPost) throws IOException, HttpStatusException {

        HttpResponse response = executeRequest(httpPost);
        StringBuilder result = new StringBuilder();
        try {
            InputStream is = response.getEntity().getContent();

            // Lines are joined without separators, which JSON parsing accepts because line breaks
            // only separate tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            JSONObject resultObject = new JSONObject(result.toString());
            // getString throws JSONException when "file" is missing. The catch below turns it into
            // an IOException, so callers see a single exception type for bad replies.
            return resultObject.getString("file");
        } catch (final JSONException e) {
            throw new IOException("Invalid upload response: " + e.getMessage());
        }
    }

    public String uploadFile(UploadRequest uploadRequest) throws IOException, HttpStatusException {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        if (uploadRequest.type == MediaType.IMAGE) {

            // Images go through ImageUtils.scaleImageTo with 2560 by 2560 bounds, and the returned
            // path is sent instead of the original. A null path aborts with a bare IOException.
            String filePath = ImageUtils.scaleImageTo(uploadRequest.fileUri.toString(), 2560, 2560);
            if (filePath == null) {
                throw new IOException();
            }

            File imageFile = new File(filePath);

            entity.addPart("file", new FileBody(imageFile, "image/jpeg"));
            entity.addPart("type", new StringBody("image"));
        } else if (uploadRequest.type == MediaType.AUDIO) {
            // Audio is sent unscaled, with the URI string used directly as a file path.
            File audioFile = new File(uploadRequest.fileUri.toString());
            entity.addPart("file", new FileBody(audioFile, "audio/3gp"));
            entity.addPart("type", new StringBody("audio"));
        }

        // Any other type reaches this point with no parts added and is still posted.
        HttpUtils.setTimeout(mClient, UPLOAD_TIMEOUT);
        HttpPost httpPost = new HttpPost(mUploadUrl);
        httpPost.setEntity(entity);
        String fileName = internalUploadHttpPost(httpPost);
        return fileName;
    }

    public UploadResponse uploadImage(UploadRequest uploadRequest) throws IOException, HttpStatusException {
        // Only images are handled here; any other type returns null without sending a request.
        if (uploadRequest.type != MediaType.IMAGE) {
            return null;
        }

        UploadResponse res = new UploadResponse();

        HttpUtils.setTimeout(mClient, UPLOAD_TIMEOUT);

        // The bounds are 1280 by 1280, smaller than in uploadFile. The scaled result also supplies
        // the width and height reported back.
        ImageUtils.ScaledImage scaledImage = ImageUtils.scaleImageToWithSize(uploadRequest.fileUri.toString(), 1280, 1280);
        if (scaledImage == null) {
            throw new IOException();
        }
        String imagePath = scaledImage.imageUri;

        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        File imageFile = new File(imagePath);
        entity.addPart("file", new FileBody(imageFile, "image/jpeg"));
        entity.addPart("type", new StringBody("image"));

        res.localUrl = uploadRequest.fileUri.toString();
        res.localWidth = scaledImage.width;
        res.localHeight = scaledImage.height;

        HttpPost httpPost = new HttpPost(mUploadUrl);
        httpPost.setEntity(entity);
        String remoteUrl = null;
        try {
            remoteUrl = internalUploadHttpPost(httpPost);
            if (remoteUrl != null) {
                res.remoteUrl = remoteUrl;
                return res;
            }
        } catch (RuntimeException e) {
            // Only runtime errors from the post are logged and turned into a null result.
            // IOException and HttpStatusException still propagate to the caller.
            e.printStackTrace();
        }
        return null;
    }
}
