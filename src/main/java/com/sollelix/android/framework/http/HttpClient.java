package com.sollelix.android.framework.http;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade to the Http protocol.
 * Singleton pattern.
 * HttpClient from apache is used.
 * Requests:
 *  - Return to the user a String (or an exception)
 *  - Wait for the request to end or use the cancel method to abort
 *    even a waiting request.
 */
public class HttpClient  {
	
	/**
	 * Singleton facade over the Apache client; cookies go through a database-backed store so they
	 * survive restarts.
	 */
	public static final String TAG = "HttpClient";
	
    public static final String LINE_SEPARATOR =
            System.getProperty("line.separator");
    /**
     * Used for both the connect timeout and the read timeout, in milliseconds (30 s).
     */
    public static final Integer SO_TIMEOUT = 30000;
    private static final String USER_AGENT =
            MessageFormat.format("Mozilla/5.0 (Linux; U; Android {0}; " +
            "en-us; {1}/{2}) AppleWebKit/530.17 (KHTML, like Gecko) " +
            "Version/4.0 Mobile Safari/ 530.17", Build.VERSION.RELEASE,
            Build.MODEL, Build.DISPLAY);
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    public static final int JSON_OUTPUT_INDENT = 4;
    public static final int DEFAULT_BUFFER_SIZE = 16 * 1024;
    private static HttpClient instance;
    private DefaultHttpClient client;
    private List<HttpUriRequest> requests;

    private HttpClient() {
        HttpParams params = new BasicHttpParams();
        // HTTP/1.0 is requested while expect-continue is enabled; the expect handshake only
        // applies under HTTP/1.1.
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_0);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, true);
        // Connect timeout (30 s), separate from the read timeout set next.
        HttpConnectionParams.setConnectionTimeout(params, SO_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, DEFAULT_BUFFER_SIZE);

        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(
                new Scheme("http", PlainSocketFactory.getSocketFactory(),
                HTTP_PORT));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
                HTTPS_PORT));
        // A thread-safe manager is needed because the single client is shared and cancel can run
        // while requests execute.
        ClientConnectionManager connMgr =
                new ThreadSafeClientConnManager(params, schReg);
      
		PersistentCookieStore cookieStore = new PersistentCookieStore();
		// Expired rows are purged once at startup; later expiry is left to clearExpired calls
		// elsewhere.
		cookieStore.clearExpired(new Date());       
        client = new DefaultHttpClient(connMgr, params);
        client.setCookieStore(cookieStore);
        requests = new ArrayList<HttpUriRequest>();
    }
    
    public void clearCookies(){
    	// Goes to the persistent store, so it deletes every stored cookie row as well.
    	client.getCookieStore().clear();
    }
    
    /**
     * Synchronized so concurrent first calls still create only one client.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Singleton");
    }
    
    /**
     * Attempt to abort all the waiting requests in the list (those requests are
     * those that are executing at the time of the cancel call)
     */
    public final synchronized void cancel() {
        Log.d(TAG, "Cancel all");
        // Counts down from the starting size and always removes the head, so every request present
        // at entry is aborted once. The list's own lock is held, as getResponse holds it.
        synchronized (requests) {
            for (int i = requests.size(); i > 0; i--) {
                HttpUriRequest request = requests.remove(0);
                request.abort();
            }
        }
        // cleaning connections
        ClientConnectionManager connMgr = client.getConnectionManager();
        connMgr.closeExpiredConnections();
        // A zero idle time closes all idle pooled connections now.
        connMgr.closeIdleConnections(0, TimeUnit.MILLISECONDS);
    }

    /**
     * Closes the Http client connection manager.
     */
    public final void shutdown() {
        client.getConnectionManager().shutdown();
        Log.d(TAG, "Http client have been shutdown");
    }
 
    /**
     * Executes the request and returns the body; any status other than 200
     * raises a ServerException.
     */
	private String getResponse(HttpUriRequest request) throws IOException {
        // The list is guarded by its own lock, which cancel holds too.
        synchronized (requests) {
            requests.add(request);
        }
        HttpResponse response = null;
        String result = null;
        try {
            response = client.execute(request);
            Log.d(TAG, "response.getStatusLine().getStatusCode() : " + response.getStatusLine().getStatusCode());

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
                // The error body is consumed and logged before throwing so the connection is
                // released back to the manager.
                log(response.getEntity().getContent());
                throw new ServerException(response.getStatusLine().getReasonPhrase());
            }

            // Line endings are normalized to the platform separator and a trailing one is always
            // appended.
            result = read(response.getEntity().getContent());

            Log.d(TAG, "Retrieved : " + result);
        } finally {
            // Removal in finally keeps the list limited to requests still executing, even after
            // errors or aborts.
            synchronized (requests) {
                requests.remove(request);
            }
        }
        return result;
    }
    

    /**
     * Shows how to execute a GET on an URL as follows:
     *  - Set header data especially "User-Agent" header which contains the same data
     *    that are sent from a browser (the one from this phone) so that the
     *    server knows that this request is coming from an android phone.
     *
     * @param url url to contact
     * @return the String of the response from the server
     */
    public final String get(String url) throws IOException {
    	Log.d(TAG, "GET " + url);
        HttpGet request = new HttpGet(url);
        request.setHeader("Accept", "*/*");
        request.setHeader("User-Agent", USER_AGENT);
        return getResponse(request);
    }
    
    /**
     * Sends the JSON text as the body while labelling it multipart/form-data; the server must
     * accept that pairing.
     */
    public final String post(String url, JSONObject jo) throws IOException {
    	 
    	HttpPost post = new HttpPost(url);
        post.setHeader("Accept", "*/*");
        post.setHeader("Content-type", "multipart/form-data");
        post.setHeader("User-Agent", USER_AGENT);
        
        // StringEntity uses the library's default charset here, not the UTF-8 set in params.
        StringEntity se = new StringEntity(jo.toString());
        post.setEntity(se);
        
        Log.d(TAG, "POST to " + url);
        try {
			Log.d(TAG, jo.toString(JSON_OUTPUT_INDENT));
		} catch (JSONException e) {
			Log.d(TAG, e.getMessage());
		}
    
        return getResponse(post);
    }
    
    private static List<NameValuePair> getPostParams(
    	Map<String, Object> param
    ) {
    	List<NameValuePair> nameValuePairs = null;
    	
    	// Returns null for a null or empty map; values are converted with String.valueOf, so null
    	// values become "null".
    	if (param != null && param.size() != 0) {
    		nameValuePairs = new ArrayList<NameValuePair>();
    		
    		for (Map.Entry<String, Object> entry : param.entrySet()) {
    			Log.d(TAG, "entry.getKey(): " + entry.getKey()
    					+ " entry.getValue(): " + entry.getValue());
    			nameValuePairs.add(new BasicNameValuePair(
    				entry.getKey(),
    				String.valueOf(entry.getValue())
    			));
    		}
    	}
    	
    	return nameValuePairs;
    }

	public final String post(String url, Map<String, Object> param) throws IOException {
    	 
    	HttpPost post = new HttpPost(url);
        post.setHeader("Accept", "*/*");
        post.addHeader("Content-Type", "application/x-www-form-urlencoded");
        post.setHeader("User-Agent", USER_AGENT);
	        
        List<NameValuePair> nameValuePairs = getPostParams(param);
        if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
        	post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        }
        
        Log.d(TAG, "POST to " + url);
        try {
			// When no parameters were given the list is null, and "null" is logged.
			Log.d(TAG, "POST param name value " + nameValuePairs);
		} catch (Exception e) {
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
        
        return getResponse(post);
    }
	
	/**
	 * Multipart upload: file parts first, then form fields as string parts, wrapped so the
	 * listener sees bytes written.
	 */
	public final String postUpload(
    		String url,
    		final Map<String, Object> param,
    		HashMap<String, ContentBody> parts,
    		ProgressListener listener) throws IOException {
    	 
    	HttpPost post = new HttpPost(url);
    	
    	post.setHeader("Accept", "*/*");
        post.setHeader("User-Agent", USER_AGENT);
        
        MultipartEntity reqEntity = new MultipartEntity();
        
        List<NameValuePair> nameValuePairs = getPostParams(param);
        
        // Parts must be non-null, since keySet is read without a check.
        for (String pKey : parts.keySet()) {
        	Log.d(TAG, "adding part " + pKey
        			+ ", part type: " + parts.get(pKey).getMimeType()
        			+ ", len: " + parts.get(pKey).getContentLength());
        	reqEntity.addPart(pKey, parts.get(pKey));
        }
        
        if (nameValuePairs != null) {
            for (int i = 0; i < nameValuePairs.size(); i++) {
            	reqEntity.addPart(nameValuePairs.get(i).getName(),
            			new StringBody(nameValuePairs.get(i).getValue()));
            }
        }
        
        ProgressEntity pe = new ProgressEntity(reqEntity, listener);
        post.setEntity(pe);
        
        return getResponse(post);
    }

    /**
     * Reads the content received with a buffered reader
     * @param in stream to read the data from
     * @return the String of the response from the server
     */
    private String read(InputStream in) throws IOException {
        // InputStreamReader uses the platform default charset, not the response's declared
        // charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in),
                DEFAULT_BUFFER_SIZE);
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(LINE_SEPARATOR);
            }
            return sb.toString();
        } finally {
            try {
                // Closing the stream releases the connection; close failures are only logged so
                // the read result still returns.
                in.close();
            } catch (IOException e) {
                Log.d(TAG, "IOException caught: " + e.getMessage());
            }
        }
    }

    /**
     * Reads the content received.
     * Line by line.
     * Used only for debug purpose as it will log the data received with the
     * debug tag.
     * @param in stream to read the data from
     */
    private void log(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                Log.d(TAG, line);
            }
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            	Log.d(TAG, "IOException caught: " + e.getMessage());
            }
        }
    }
    
}
