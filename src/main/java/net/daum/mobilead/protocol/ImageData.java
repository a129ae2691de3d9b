package net.daum.mobilead.protocol;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 광고응답 중 Image와 관련된 Data를 가지는 클래스.
 *
 */
public final class ImageData {
	
	/**
	 * 이미지 Data에 대한 MIME 문자열.
	 */
	private String mime;
	
	/**
	 * 이미지 Data의 Length.
	 */
	private int length;
	
	/**
	 * 이미지 Data를 가지는 ByteArrayBuffer.
	 */
	private ByteArrayBuffer data;

	protected String getMime() {
		return mime;
	}

	protected void setMime(String mime) {
		this.mime = mime;
	}

	protected int getLength() {
		return length;
	}

	protected void setLength(int length) {
		this.length = length;
	}

	protected ByteArrayBuffer getData() {
		return data;
	}

	protected void setData(InputStream dataStream, int length) throws IOException {
		this.length = length;
		this.data = new ByteArrayBuffer(length);
		
		int current = 0;
		while((current = dataStream.read()) != -1) {
			this.data.append((byte) current);
		}
	}
}
