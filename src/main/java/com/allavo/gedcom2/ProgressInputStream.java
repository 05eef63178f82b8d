package com.allavo.gedcom2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * A "filter" InputStream that reports the progress of reading a byte stream to a ProgressMonitor.
 * Currently, it only works for byte streams that have fixed lengths and are non-compressed.
 *
 */
public final class ProgressInputStream 
	extends FilterInputStream
{
	ProgressMonitor monitor;
	
	int bytesRead;
	int lastReported;
	private int initialAvailable;
	private InputStream source;
	
	public ProgressInputStream(ProgressMonitor monitor, InputStream source)
	{
		super(source);
		this.monitor = monitor;
		this.source = source;
		try {
			// The bytes available at construction are taken as the total size. That total is right
			// only when the whole stream is available up front.
			initialAvailable = available();
			monitor.setMaximum(initialAvailable);
		} catch (IOException ioe) {
			monitor.markFailed();
		}
	}
	/**
	 * Report progress to the monitor.
	 * Minimize the number of calls to the monitor for large streams.
	 */
	private void reportProgress()
	{
		// Progress is sent only after at least 10000 more bytes, so at 9999 bytes read nothing has
		// been reported yet.
		if (bytesRead >= lastReported + 10000) {
			monitor.setProgress(bytesRead);
			lastReported = bytesRead;
		}
	}
	public final void close()
		throws IOException
	{
		source.close();
	}
	public final int read()
		throws IOException
	{
		int b = source.read();
		if (b != -1) {
			++bytesRead;
			reportProgress();
		}
		// Cancellation is checked after every read, end of stream included, and surfaces as an
		// InterruptedIOException.
		if (monitor.isCanceled()) {
			throw new InterruptedIOException("progress monitor canceled");
		}
		return b;
	}
	public final int read(byte[] b)
		throws IOException
	{
		int len = source.read(b);
		if (len != -1) {
			bytesRead += len;
			reportProgress();
		}
		if (monitor.isCanceled()) {
			throw new InterruptedIOException("progress monitor canceled");
		}
		return len;
	}
	public final int read(byte[] b, int off, int len)
		throws IOException
	{
		int bytes = source.read(b, off, len);
		if (bytes != -1) {
			bytesRead += bytes;
			reportProgress();
		}
		if (monitor.isCanceled()) {
			throw new InterruptedIOException("progress monitor canceled");
		}
		return bytes;
	}
	public final void reset()
		throws IOException
	{
		source.reset();
		// The position is recomputed from the bytes still available. If 5000 bytes were available
		// at first and 3000 are available now, progress is 2000.
		bytesRead = initialAvailable - available();
		lastReported = bytesRead;
		monitor.setProgress(bytesRead);
	}
	public final long skip(long n)
		throws IOException
	{
		// skip updates the count but does not check for cancellation.
		long skipped = source.skip(n);
		if (skipped != -1) {
			bytesRead += skipped;
			reportProgress();
		}
		return skipped;
	}
}
