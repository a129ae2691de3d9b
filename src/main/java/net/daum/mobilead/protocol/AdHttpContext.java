/*
 * Downloads an ad description over HTTP and then the images it names, filling MobileAd objects in
 * a list supplied by the caller. requestAds drives the flow: it marks the BODY stage, and
 * requestBody fetches the XML (by POST when params are given, otherwise by GET) and SAX-parses it
 * into arrAds. Then, for the first ad only, it chooses which images to fetch from its type letter.
 * Each image step records its stage in mCurrentProcess, downloads through requestHttpContext and
 * reads the bytes with setDownloadMediaInfo. Each failure path in this class sets the stage to
 * NONE before throwing MobileAdSDKException. Callers read currentProcess and httpResponseResult
 * afterwards to learn how far the download got and the last HTTP status.
 */
package net.daum.mobilead.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class AdHttpContext {
    /**
     * List the XML handler appends parsed ads into; it is shared with the caller and cleared when
     * a download fails.
     */
    private ArrayList<MobileAd> arrAds;
    /**
     * Status code of the most recent body or image request; each request overwrites it.
     */
    private int result;

    /**
     * Sent as the User-Agent header only when non-null and non-empty.
     */
    private String userAgent;

    public static enum PROCESS_DOWNLOAD_AD
    {
///< 다운로드할 엔진이 없는 상태 */
        PROCESS_DOWNLOAD_AD_NONE,
///< 본문을 다운로드하는 상태 */
        PROCESS_DOWNLOAD_AD_BODY,
///< 배경이미지를 다운로드하는 상태 */
        PROCESS_DOWNLOAD_AD_BG,
///< 아이콘다운로드 */
        PROCESS_DOWNLOAD_AD_ICON,
///< 배너다운로드 */
        PROCESS_DOWNLOAD_AD_BANNER,
///< 유형이미지 다운로드  */
        PROCESS_DOWNLOAD_AD_TYPEIMG,
///< 한개이상의 광고 설정까지 끝난 상태 */
        PROCESS_DOWNLOAD_AD_FINISH
    };

    /**
     * Progress marker: set to a stage before each step, to FINISH when the needed images are in
     * place, and back to NONE on any failure.
     */
    private PROCESS_DOWNLOAD_AD mCurrentProcess;

    public AdHttpContext() {
        arrAds = null;
        result = 0;
        userAgent = null;

        mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
    }

    public AdHttpContext(ArrayList<MobileAd> in_adsList) {
        arrAds = in_adsList;
        result = 0;
        userAgent = null;

        mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
    }

    public AdHttpContext(ArrayList<MobileAd> in_adsList, String userAgent) {
        arrAds = in_adsList;
        result = 0;
        this.userAgent = userAgent;

        mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
    }

    public PROCESS_DOWNLOAD_AD currentProcess() {
        return mCurrentProcess;
    }

    public int httpResponseResult() {
        return result;
    }

    HttpResponse requestHttpContext(String in_uri) throws Exception{
        try {
            HttpGet httpGet = new HttpGet(in_uri);
            HttpParams httpparams = new BasicHttpParams();
            // Both timeouts are in milliseconds, so 100000 allows 100 seconds to connect and 100
            // seconds between reads; a new client is built for every request.
            HttpConnectionParams.setConnectionTimeout(httpparams, 100000);
            HttpConnectionParams.setSoTimeout(httpparams, 100000);
            if(userAgent != null && userAgent.length() > 0) {
                httpGet.setHeader("User-Agent", userAgent);
            }
            HttpClient httpclient = new DefaultHttpClient(httpparams);
            return httpclient.execute(httpGet);
        }
        catch ( Exception e1) {
            // Marks the download as failed before rethrowing, so callers that check the stage see
            // NONE.
            mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
            throw e1;
        }
    }

    HttpResponse requestHttpContext(String in_uri, List<NameValuePair> params) throws Exception{
        try {
            HttpPost httpPost = new HttpPost(in_uri);
            // The name/value pairs are form-encoded into the POST body.
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            HttpParams httpparams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpparams, 100000);
            HttpConnectionParams.setSoTimeout(httpparams, 100000);
            if(userAgent != null && userAgent.length() > 0) {
                httpPost.setHeader("User-Agent", userAgent);
            }
            HttpClient httpclient = new DefaultHttpClient(httpparams);
            return httpclient.execute(httpPost);
        }
        catch ( Exception e1) {
            mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
            throw e1;
        }
    }

    /**
     * <b>Descrption</b>
     * <p>
     * 광고정보 다운로드시 본문을 다운로드하는 함수
     *
     * @param in_Uri: URL
     * @throws MobileAdSDKException 
     */
    void requestBody(String in_Uri, List<NameValuePair> params) throws MobileAdSDKException {
        try {
            HttpResponse response;
            if(params != null) {
                response = requestHttpContext(in_Uri, params);
            }
            else {
                response = requestHttpContext(in_Uri);
            }

            // A null response, a non-200 status and a missing body stream each count as a failed
            // download with the same error code.
            if (response == null) {
            	mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
                MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response");
            	e.printStackTrace();
                throw e;
            }
            result = response.getStatusLine().getStatusCode();

            if (result != HttpURLConnection.HTTP_OK) {
            	mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
            	MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response : " + result);
            	e.printStackTrace();
                throw e;
            }            
            InputStream is = response.getEntity().getContent();

            if (is == null) {
            	mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
            	MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "There is no advertisement");
            	e.printStackTrace();
            	throw e;
            }

            // Namespace awareness must be on before the parser is created, because the factory
            // applies it only to parsers made afterwards.
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // 외부 엔티티 해석을 막는다 (지원하지 않는 파서는 무시)
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException ignored) {
            }

            // The handler writes straight into arrAds, so parsed ads appear in the caller's list
            // as parsing proceeds.
            XMLContentHandler adHandler = new XMLContentHandler(arrAds);
            xr.setContentHandler(adHandler);
            xr.parse(new InputSource(is));

            // The stream is closed only when parsing succeeds.
            is.close();
        }
        catch (Exception e1) {
            mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
            e1.printStackTrace();
            throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, e1.toString());
        }
    }

    public void requestAds(String in_Uri) throws MobileAdSDKException {
        requestAds(in_Uri, null);
    }

    public void requestAds(String in_Uri, List<NameValuePair> params) throws MobileAdSDKException {
        try {
            // Setting BODY first means a NONE stage after requestBody can only come from a failure
            // inside it.
            mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_BODY;
            requestBody(in_Uri, params);
            // Only the first ad gets its images downloaded; any other parsed ads stay as the
            // parser left them.
            if (mCurrentProcess != PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE && arrAds.size() > 0) {
                MobileAd ad = arrAds.get(0);
                if (ad != null) {
                    // Type T fetches the background only when its URL exists and it is not loaded
                    // yet, then the type image and the icon if they are missing. FINISH is reached
                    // once both ctypeimg and img hold data.
                    if (ad.getType().equalsIgnoreCase("T")) {
                        if (ad.getBgimgUrl() != null && ad.getBgimg() == null) {
                            requestAdImage(ad, "bg");
                        }
                        if (ad.getCtypeimg() == null) {
                            requestAdImage(ad, "typeimg");
                        }
                        if (ad.getImg() == null) {
                            requestAdImage(ad, "icon");
                        }
                    } else if (ad.getType().equalsIgnoreCase("B")) {
                        if (ad.getBgimgUrl() != null) {
                            requestAdImage(ad, "bg");
                        }
                        if (ad.getImg() == null) {
                            requestAdImage(ad, "banner");
                        }
                    } else if (ad.getType().equalsIgnoreCase("H")) {
                        mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH;
                    }
                }
            } else {
                // Reached when parsing produced no ads, so the list is cleared.
                arrAds.clear();
            }
        }
        catch (MobileAdSDKException e){
            // The list is emptied only when the failure reset the stage to NONE.
            if ( mCurrentProcess == PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE) {
                arrAds.clear();
            }
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * <b>Descrption</b>
     * <p>
     * 광고정보 다운로드시 유형쓰림이미지를 다운로드하는 함수
     *
     * @param in_obj: ad 
     * @param in_url: Image URL
     * @throws MobileAdSDKException 
     */
    private void requestTypeImage(MobileAd in_obj, String in_url) throws MobileAdSDKException {
    	
        try {
            HttpResponse response = requestHttpContext(in_url);
            if (response == null) {
                mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
                MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response");
                e.printStackTrace();
                throw e;
            }
            // Stored before the status check, so httpResponseResult reports the failing code
            // afterwards as well.
            result = response.getStatusLine().getStatusCode();

            if (result != HttpURLConnection.HTTP_OK) {
                mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
                MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response : " + result);
                e.printStackTrace();
                throw e;
            }

            // A null result (no Content-Length, or not png, gif or jpeg) stores nothing and leaves
            // the stage at TYPEIMG, not NONE and not FINISH.
            ImageData imgData = setDownloadMediaInfo(response);
            if(imgData != null && imgData.getData() != null){
                in_obj.ctypeimg = imgData.getData();
                // FINISH needs the icon too; for a T ad the type image is fetched before the icon,
                // so at this point img is normally still null and the icon step sets FINISH.
                if (in_obj.img != null )
                    mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
            throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, e.toString());
        }
    }

    /**
     * <b>Descrption</b>
     * <p>
     * 광고정보 다운로드시 아이콘 또는 베너이미지를 다운로드하는 함수
     *
     * @param in_obj: ad 
     * @param in_url: Image URL
     * @throws MobileAdSDKException 
     */
    private void requestIconBannerImage(MobileAd in_obj, String in_url) throws MobileAdSDKException {
    	
        try {
            HttpResponse response = requestHttpContext(in_url);
            if (response == null) {
                mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
                MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response");
                e.printStackTrace();
                throw e;
            }
            result = response.getStatusLine().getStatusCode();

            if (result != HttpURLConnection.HTTP_OK) {
                mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
                MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response : " + result);
                e.printStackTrace();
                throw e;
            }

            ImageData imgData = setDownloadMediaInfo(response);
            
            if(imgData != null && imgData.getData() != null){
                in_obj.img = imgData.getData();
				// A banner alone completes a B ad; an icon completes a T ad only when the type
				// image has already been stored.
				if ( mCurrentProcess == PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_BANNER )
					mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH;
				else if( in_obj.ctypeimg != null )
					mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
            throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, e.toString());
        }
    }

    /**
     * <b>Descrption</b>
     * <p>
     * 광고정보 다운로드시 배경이미지를 다운로드하는 함수
     *
     * @param in_obj: ad
     * @param in_url: Image URL
     * @throws MobileAdSDKException 
     */
    private void requestBgImage(MobileAd in_obj, String in_url) throws MobileAdSDKException {
    	
        try {
            HttpResponse response = requestHttpContext(in_url);
            if (response == null) {
                mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
                MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response");
                e.printStackTrace();
                throw e;
            }
            result = response.getStatusLine().getStatusCode();

            if (result != HttpURLConnection.HTTP_OK) {
                mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
                MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, "server doesn't response : " + result);
                e.printStackTrace();
                throw e;
            }

            ImageData data = setDownloadMediaInfo(response);
            if(data != null && data.getData() != null){
                // The background never sets FINISH; completion depends on the icon, banner or type
                // image steps.
                in_obj.bgimg = data.getData();
            }
            
        }
        catch (Exception e){
            e.printStackTrace();
            mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
            throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, e.toString());
        }
    }

    /**
     * <b>Descrption</b>
     * <p>
     * 광고정보 다운로드시 이미지들(배경, 아이콘, 베너, 유형쓰림이미지)을 다운로드하는 함수
     *
     * @param in_obj: ad
     * @param type: 배경, 아이콘, 베너, 유형쓰림이미지 형태
     * @throws MobileAdSDKException 
     */
    public void requestAdImage(MobileAd in_obj, String type) throws MobileAdSDKException {
        // type must be non-null; an unrecognised value does nothing and leaves both the stage and
        // the ad unchanged.
        if(type.equals("typeimg")){
            mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_TYPEIMG;
            requestTypeImage(in_obj, in_obj.getCtypeimgUrl());
        }
        else if(type.equals("bg")){
            mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_BG;
            requestBgImage(in_obj, in_obj.getBgimgUrl());
        }
        else if(type.equals("icon")){
            mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_ICON;
            requestIconBannerImage(in_obj, in_obj.getImgUrl());
        }
        else if(type.equals("banner")){
            mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_BANNER;
            requestIconBannerImage(in_obj, in_obj.getImgUrl());
        }
    }

    /**
     * <b>Descrption</b>
     * <p>
     * Http 응답에서 이미지 데이터와 MIME 형식을 읽는 함수
     *
     * @param response Http 응답을 저장하고 있는 변수
     * @return 이미지 데이터, png/gif/jpeg 가 아니면 null
     * @throws Exception 
     */
    ImageData setDownloadMediaInfo(HttpResponse response) throws Exception {
        ImageData retObj = null;
        Header mediaHeader;
        ImageData media = new ImageData();
        // The body is read only when Content-Length is present; without it the method returns null
        // and leaves the stream unread.
        mediaHeader = response.getLastHeader("Content-Length");

        try {
            if(mediaHeader != null){
                InputStream is = response.getEntity().getContent();
                if(is != null) {
                    // A non-numeric Content-Length makes parseInt throw NumberFormatException,
                    // which is printed and rethrown to the image step.
                    byte[] body = readBody(is, Integer.parseInt(mediaHeader.getValue()));
                    media.setData(new ByteArrayInputStream(body), body.length);

                    mediaHeader = response.getLastHeader("Content-Type");

                    if(mediaHeader != null) {
                        // Matching with contains accepts values that carry parameters; for
                        // example, "image/jpeg; charset=binary" still matches image/jpeg.
                        if(mediaHeader.getValue().contains("image/png")) {
                            media.setMime("image/png");
                            // Data has already been stored in media, but it is returned only for
                            // the three accepted types; any other type yields null.
                            retObj = media;
                        }
                        else if(mediaHeader.getValue().contains("image/gif")) {
                            media.setMime("image/gif");
                            retObj = media;
                        }
                        else if(mediaHeader.getValue().contains("image/jpeg")) {
                            media.setMime("image/jpeg");
                            retObj = media;
                        }
                    }

                    is.close();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            throw e;
        }

        return retObj;
    }

    /**
     * Reads at most length bytes and may return fewer when the stream ends early; a negative
     * length is rejected and zero gives an empty array without reading.
     */
    private static byte[] readBody(InputStream is, int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid Content-Length: " + length);
        }
        // The starting capacity is capped at 8192, so a huge declared length does not allocate its
        // full size up front.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buf = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            // Each read asks for no more than is still owed; for example, length 20000 is read as
            // 8192, 8192 and then 3616 bytes.
            int n = is.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) {
                // End of stream stops the loop, so the caller receives only the bytes that
                // actually arrived.
                break;
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
