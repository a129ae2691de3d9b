package com.sollelix.android.framework.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps a request body and tells the listener how many bytes of it have been written so far.
 */
public class ProgressEntity extends HttpEntityWrapper {

	private final ProgressListener listener;

	public ProgressEntity(HttpEntity wrapped, ProgressListener listener) {
		super(wrapped);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			private int sent = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				sent += len;
				listener.progress(sent);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				sent++;
				listener.progress(sent);
			}
		});
	}
}
