/*
 * A multipart request entity that reports upload progress. writeTo wraps the output stream in a
 * ProgressOutputStream, which forwards each write to the real stream and then gives the listener
 * the running byte count. A new wrapper is made on every writeTo, so the count starts from zero
 * each time the entity is written.
 */
package com.jalrarex.childstory.bookshop.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class ProgressEntity extends MultipartEntity {

	private final ProgressListener listener;

	public ProgressEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public ProgressEntity(final HttpMultipartMode mode, final ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	public ProgressEntity(final HttpMultipartMode mode, final String boundary, final Charset charset,
			final ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream output) throws IOException {
		super.writeTo(new ProgressOutputStream(output, listener));
	}

	/**
	 * The count is updated only after the underlying write returns, so the listener never sees
	 * bytes the stream rejected. It reports a running total rather than the chunk size: writes of
	 * 4096 bytes and then 100 bytes report 4096 and then 4196. write(byte[]) from
	 * FilterOutputStream goes through the three-argument override, so each byte is counted once.
	 */
	public static class ProgressOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long bytesWritten;

		public ProgressOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			bytesWritten = 0;
		}

		@Override
		public void write(final byte[] buffer, final int offset, final int length) throws IOException {
			out.write(buffer, offset, length);
			bytesWritten += length;
			listener.onProgress(bytesWritten);
		}

		@Override
		public void write(final int oneByte) throws IOException {
			out.write(oneByte);
			bytesWritten++;
			listener.onProgress(bytesWritten);
		}
	}
}
