package net.daum.mobilead.protocol;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 외부로 Ad Trace 로깅용. <br>
 * 서버로 Data를 전송할 일이 있다면 이 클래스를 활용하는 것이 좋다. <br>
 */
public final class AdTHttpContext {

	/**
	 * GetMethod를 이용해 파라미터를 서버로 전송한다
	 * @param in_uri 접근할 URL
	 * @param in_targetua User-Agent값
	 */
	public void postTrace(String in_uri, String in_targetua) {
		try {
			HttpGet httpGet = new HttpGet(in_uri);
			
			HttpParams httpparams = new BasicHttpParams(); 

			HttpConnectionParams.setConnectionTimeout(httpparams, 100000);
			HttpConnectionParams.setSoTimeout(httpparams, 100000); 

			HttpClient httpclient = new DefaultHttpClient(httpparams);  
	        if (in_targetua != null && in_targetua.length() > 0) {
	        	httpGet.setHeader("User-Agent", in_targetua);
	        }
	        httpclient.execute(httpGet);
		} catch (Exception l_exception) {
		}
	}

}
