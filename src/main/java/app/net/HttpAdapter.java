/*
 * Sends HTTP GET and form POST requests through the Apache client, and uploads one file as
 * multipart form data over HttpURLConnection. get and post run the same chain: executeMethod keeps
 * a response only for status 200, getResponseAsString reads its body, and stringToJason turns the
 * text into an ApiResult. Because each step turns failure into null, callers see null for any
 * failed request. postString returns the response object's toString instead of the body, and
 * uploadFile returns the raw reply text. The stored Context is used only for the connectivity
 * checks in get and uploadFile.
 */
package app.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpAdapter {
    public static final String TAG = "HttpAdapter";
    public Context context = null;
	
	public HttpAdapter(Context ctx) {
        context = ctx;
	}
	
	//////////////////////////////////// http operation: get, post




    private HttpResponse executeMethod(HttpRequestBase httpMethod) {
    	
    	HttpResponse response = null;
    	// A fresh DefaultHttpClient is made for each call, so no connection or cookie store
    	// carries over from one request to the next.
    	HttpClient httpClient = new DefaultHttpClient();
    	try {
            response = httpClient.execute(httpMethod);

            int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 counts as success. Any other status, or an exception from execute, gives
            // null. Cookies are parsed only from successful replies.
            if(statusCode == HttpStatus.SC_OK){
		    	saveCookies(response);
            }else{
            	response = null;
            }
    	} catch (Exception e) {
    		e.printStackTrace();
        }

    	return response;
    }

    /**
     * Reads the body line by line and appends "\n" after each line, so a non-null result always
     * ends in a newline and "\r\n" endings become "\n". The bytes are decoded with the platform
     * default charset. A null response, or a read that throws, leaves the result null.
     */
    private String getResponseAsString(HttpResponse httpResponse) {
    	
    	String result = null;
    	
        InputStream inputStream = null;
        try {
        	if(httpResponse != null){
        		inputStream = httpResponse.getEntity().getContent();
        		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String line = null;
                
                while ((line = bufferedReader.readLine()) != null) {
                	sb.append(line + "\n");
                }
                
                inputStream.close();
                result = sb.toString();
        	}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on the path where reading threw before the explicit close was
            // reached.
            closeQuietly(inputStream);
        }

        // Lets ignore the exception from here...
        return result;
    }

    /**
     * Accepts null so that finally blocks can pass streams that were never opened. A failing close
     * is only printed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    
    //////////////////////////////////// single operation: get, post

    // parses the Set-Cookie headers into cookie entries; the list is not kept
    private void saveCookies(HttpResponse response){

        Header[] headers = response.getHeaders("Set-Cookie");
        if(headers == null)
        	return;

        List<CookieEntry> cookieList = new ArrayList<CookieEntry>();
        int i = 0;
        for(i = 0; i < headers.length; i++){
            // Only the text before the first ';' is used, so attributes such as Path are dropped.
            // For example, "sid=abc; Path=/" gives name "sid" and value "abc". A value that itself
            // contains '=' keeps only the text up to its next '='.
            String[] snips= headers[i].getValue().split(";");
            String[] cookie = snips[0].split("=");
            String name = cookie[0].trim();
            String value = "";
            // A header with no '=' yields its whole first part as the name and an empty value.
            if(cookie.length > 1)
                 value = cookie[1].trim();

            CookieEntry entry = new CookieEntry();
            entry.name = name;
            entry.value = value;
            cookieList.add(entry);
        }
    }

    
    //analyse the json string and transfer it to ApiResult
    private ApiResult stringToJason(String sResult){

       // A null or unparsable input, or a missing "result" key, throws inside the try and ends in
       // the catch, which returns null.
       try {
            JSONObject json = new JSONObject(sResult);
            ApiResult retObj = new ApiResult();

            String result = json.getString("result");
            retObj.Result = result;
            if (result == null )
                return null;

            // data, info1 and info2 are read only for "success", and all three must be present or
            // the whole call returns null. Any other result value comes back with Result set and
            // the other fields still empty.
            if(result.equals("success")){
                retObj.data = json.getString("data");
                retObj.info1 = json.getString("info1");
                retObj.info2 = json.getString("info2");
            }

            return retObj;
       } catch (Exception e) {
            e.printStackTrace();
            return null;
       }
    }
       
    /**
     * Returns null without sending anything when offline. Otherwise it returns the chain's result,
     * which is null for a non-200, unreadable or unparsable reply.
     */
    public ApiResult get(String url) {
    	
        if( ! NetworkUtils.isNetworkConnected(context) ){
            return null;
        }
    	HttpGet httpGet = new HttpGet(url);
    	return stringToJason(getResponseAsString(executeMethod(httpGet)));
    }
    
    /**
     * Copies params into form pairs in the map's iteration order. params must be non-null, because
     * size() is called before the try.
     */
    public ApiResult post(String url, Map<String, String> params) {
    	
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>(params.size());

        for (String key : params.keySet()) {
        	nvps.add(new BasicNameValuePair(key, params.get(key)));
        }
        
        try {
        	HttpPost httpPost = new HttpPost(url);
        	// The UTF-8 entity set right after this one replaces it, so the form goes out UTF-8
        	// encoded.
        	httpPost.setEntity(new UrlEncodedFormEntity(nvps));
        	//need to set the request entity to UTF-8
        	httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
        	return stringToJason(getResponseAsString(executeMethod(httpPost)));
        } catch (Exception e) {
        	e.printStackTrace();
        } 
        
        return null;
    }
 
    /**
     * Builds the same UTF-8 form as post, with no connectivity check. For a non-200 status,
     * executeMethod gives null, so toString throws and the catch makes the result an empty string.
     */
    public String postString(String url, Map<String,String> params)
    {
    	List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>(params.size());
    	
    	for(String key : params.keySet())
    	{
    		nvps.add(new BasicNameValuePair(key,params.get(key)));
    	}
    	try{
    		HttpPost httpPost = new HttpPost(url);
    		httpPost.setEntity(new UrlEncodedFormEntity(nvps));
    		//设置requestEntity的编码为utf8
    		httpPost.setEntity(new UrlEncodedFormEntity(nvps,HTTP.UTF_8));
    		return executeMethod(httpPost).toString();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        
        return "";
    	
    }
    
    //////////////////////////////////// file upload

    public String uploadFile(String filePath, String urlPath,
            String filenamePrefix) {
          // Returns null when offline, when the server answers anything but 200, or when any step
          // throws. Otherwise it returns the whole reply body decoded as UTF-8.
          if( ! NetworkUtils.isNetworkConnected(context) ){
              return null;
          }
         String result = null;
         // The same boundary value must appear in the Content-Type header and in every delimiter
         // line written below.
         String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
         String PREFIX = "--", LINE_END = "\r\n";
         String CONTENT_TYPE = "multipart/form-data"; // 内容类型

        HttpURLConnection conn = null;
        InputStream is = null;
        DataOutputStream outputSteam = null;
        InputStream in = null;
        try {
             URL url = new URL(urlPath);
             conn = (HttpURLConnection) url.openConnection();
             // Connecting and reading each time out after 10 * 1000 ms. A timeout arrives as an
             // IOException, so the method returns null.
             conn.setReadTimeout(10 * 1000);
             conn.setConnectTimeout(10 * 1000);
             conn.setDoInput(true); // 允许输入流
             conn.setDoOutput(true); // 允许输出流
             conn.setUseCaches(false); // 不允许使用缓存
             conn.setRequestMethod("POST");
             conn.setRequestProperty("Charset", "utf-8");
             conn.setRequestProperty("connection", "keep-alive");
             conn.setRequestProperty("Content-Type", CONTENT_TYPE
                     + ";boundary=" + BOUNDARY);
         
             File file = new File(filePath);
             /**
              * 把文件包装并且上传
              */
             outputSteam = new DataOutputStream(conn.getOutputStream());
             // Part header layout: "--" plus the boundary and CRLF, a Content-Disposition line
             // naming field "uploadedfile" with the URL-encoded prefix plus file name, a
             // Content-Type line, then an empty line before the raw bytes.
             StringBuffer sb = new StringBuffer();
             sb.append(PREFIX);
             sb.append(BOUNDARY);
             sb.append(LINE_END);
             /**
              * filename是文件的名字，包含后缀名的 比如:abc.png
              */
             sb.append("Content-Disposition: form-data; "
                     + "name=\"uploadedfile\"; filename=\""
                     + URLEncoder.encode(filenamePrefix + file.getName()) + "\"" + LINE_END);
             sb.append("Content-Type: application/octet-stream; charset="
                     + "utf-8" + LINE_END);
             sb.append(LINE_END);
             outputSteam.write(sb.toString().getBytes());
             is = new FileInputStream(file);
             // Copies the file in 1024-byte chunks and writes only the len bytes each read
             // returned, so the last partial chunk is not padded.
             byte[] buffer = new byte[1024];
             int len = 0;
             while ((len = is.read(buffer)) != -1) {
                 outputSteam.write(buffer, 0, len);
             }
             is.close();
             outputSteam.write(LINE_END.getBytes());
             // The closing delimiter is "--" plus the boundary plus "--" plus CRLF. It follows the
             // CRLF written just before it, which ends the file data.
             byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
             outputSteam.write(end_data);
             outputSteam.flush();
             /**
              * 获取服务器返回的数据
              */
             int res = conn.getResponseCode();
             if (res == 200) {
                 in = conn.getInputStream();
                 // Reads one char at a time, which is enough because the whole body is collected
                 // before returning.
                 InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                 int ch;
                 StringBuffer sb2 = new StringBuffer();
                 while ((ch = reader.read()) != -1) {
                     sb2.append((char) ch);
                 }
                 result = sb2.toString();
             }
         } catch (MalformedURLException e) {
             e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
         } catch (Exception e){
        	 e.printStackTrace();
         } finally {
             // Runs on every outcome, closing whichever streams were opened and disconnecting the
             // connection if one was made.
             closeQuietly(is);
             closeQuietly(outputSteam);
             closeQuietly(in);
             if (conn != null) {
                 conn.disconnect();
             }
         }
         return result;
     }
}
