/*
 * Runs one HTTP download on an AsyncTask background thread, resuming from the product's
 * downloadedSize. doInBackground opens a RandomAccessWriter at that offset, then fetchContent
 * sends a GET with a Range header and writeResponse copies the body into the file in 50 KB reads,
 * reporting each chunk through the DownloadTask. Cancellation is a flag checked after each chunk
 * is written. onPreExecute and onPostExecute forward the start and the end to the task's listener.
 */
package com.jalrarex.childstory.bookshop.download;

import android.os.AsyncTask;

import com.jalrarex.childstory.bookshop.AppConstants;
import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.net.RandomAccessWriter;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class DownloadWorker extends AsyncTask<Void, Void, Boolean>
{
	private Product product;
	private RandomAccessWriter writer = null;
	/**
	 * Set by setCancelled from another thread and read in the copy loop.
	 */
	private boolean cancelled = false;
	
	private DownloadTask task;
	
	public DownloadWorker(DownloadTask task)
	{
		this.task = task;
		this.product = task.getProduct();
	}

	@Override
	public void onPreExecute()
	{
		task.notifyStarted();
		super.onPreExecute();
	}

	@Override
	public Boolean doInBackground(Void... params)
	{
		// No request is made when the output file cannot be opened; the result is then false.
		if(openWriter())
		{
			return fetchContent();
		}
		else
		{
			return false;
		}
	}

	@Override
	public void onPostExecute(Boolean result)
	{
		task.notifyFinished();
		super.onPostExecute(result);
	}

	private boolean fetchContent()
	{
		HttpResponse response = null;
		DefaultHttpClient client = new DefaultHttpClient();
		
		// 替换掉URL中的空格字符
		String url = product.url;
		// Only spaces are escaped; every other character of the URL is sent as it is.
		HttpGet get = new HttpGet(url.replaceAll(" ", "%20"));
		
		try
		{
			// Asks for the bytes from downloadedSize on, e.g. bytes=1024- after 1 KB was saved, so
			// a resumed download appends rather than starting over.
			String header = "bytes=" + product.downloadedSize + "-";
			get.setHeader("User-Agent", "NetFox");
			get.setHeader("RANGE", header);
			get.setHeader("Accept", "text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2");
			
			get.removeHeaders("Content-Length");
			
			// 设置超时连接
			client.getParams().setParameter(
					    CoreConnectionPNames.CONNECTION_TIMEOUT,
					    AppConstants.REQUEST_TIMEOUT_MS);
			
			client.getParams().setParameter(
				    CoreConnectionPNames.SO_TIMEOUT,
				    AppConstants.REQUEST_TIMEOUT_MS);
			
			response = client.execute(get);
			
			int status = response.getStatusLine().getStatusCode();
			
			// Any other status skips writing, and the method still returns true.
			if (status == HttpStatus.SC_OK || status == HttpStatus.SC_PARTIAL_CONTENT )
			{
				writeResponse(response);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			// The connection and the file are released in every case, including after an error.
			get.abort();
			writer.close();
		}
		
		return true;
	}

	private boolean openWriter()
	{
		boolean success = false;
		
		try
		{
			writer = new RandomAccessWriter(product.directory, product.fileName, product.downloadedSize);
			success = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return success;
	}

	public void setCancelled(boolean cancel)
	{
		this.cancelled = cancel;
	}
	
	public Boolean writeResponse(HttpResponse response) throws IOException
	{
		InputStream in = response.getEntity().getContent();
		// Content length is -1 when unknown, and for a 206 reply it is the size of the remaining
		// range; totalSize is set only while still 0, so a resumed download keeps the size stored
		// before.
		int totalSize = (int)response.getEntity().getContentLength();
		
		if(totalSize > 0 && product.totalSize == 0) {
			task.setTotalSize(totalSize);
		}
		
		if(in == null) {
			return false;
		}
		
		byte[] buffer = new byte[50 * 1024];
		
		while(true)
		{
			int length = in.read(buffer);

			// Stops at end of stream or once the known total is reached; with totalSize still 0
			// the size test is already true, so nothing is written.
			if(length <= 0 || (product.downloadedSize >= product.totalSize) )
			{
				break;
			}
			
			try {
				// Pauses 50 ms per chunk, which with full 50 KB reads caps throughput near 1 MB
				// per second.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			writer.write(buffer, 0, length);
			// The chunk is counted only after it is written, so downloadedSize matches the bytes
			// on disk for the next Range request.
			task.updateDownloaded(task.getDownloadedSize() + length);
			
			// Checked after writing, so a cancelled download keeps the chunk it had just read.
			if(cancelled)
			{
				break;
			}
		}
		
		return true;
	}
}
