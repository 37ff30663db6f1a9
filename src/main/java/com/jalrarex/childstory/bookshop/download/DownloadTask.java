/*
 * Binds one Product to a DownloadWorker and relays the worker's progress into the product's fields
 * and the shared DownloadManager. start must run before cancel, since cancel uses the worker that
 * start creates. Size changes go to the manager's notifyListeners, while started and finished
 * events go to the single optional TaskListener.
 */
package com.jalrarex.childstory.bookshop.download;

import android.os.AsyncTask;
import android.os.Build;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.model.Product;

public class DownloadTask
{
	private DownloadManager manager;
	private Product product;
	private DownloadWorker worker;
	
	private TaskListener listener;
	
	public DownloadTask(Product product)
	{
		this.product = product;
		// Taken from the application singleton, so the application's manager must exist before any
		// task is built.
		this.manager = ChildStoryApplication.getInstance().getDownloadManager();
	}
	
	public Product getProduct()
	{
		return this.product;
	}
	
	public void start()
	{
		this.worker = new DownloadWorker(this);
		
		// Above API 10 the thread pool is used so several downloads run in parallel instead of one
		// after another on the serial executor.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
		    worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			worker.execute();
	    }
	}
	
	public void cancel()
	{
		worker.setCancelled(true);
	}
	
	public void setListener(TaskListener listener)
	{
		this.listener = listener;
	}

	public int getProgress()
	{
		return product.progress;
	}
	
	/**
	 * 下载任务由此调用
	 * @param size
	 */
	public void setTotalSize(int size)
	{
		product.totalSize = size;
		manager.notifyListeners();
	}
	
	public int getTotalSize()
	{
		return product.totalSize;
	}
	
	/**
	 * 下载任务由此调用
	 * @param size
	 */
	public void updateDownloaded(int size)
	{
		product.downloadedSize = size;
		int oldProgress = this.product.progress;
		// Widened to long so downloadedSize times 100 cannot overflow int; e.g. 30,000,000 of
		// 60,000,000 bytes gives 50.
		product.progress = (int) ((long) product.downloadedSize * 100 / product.totalSize);
		// Listeners hear only changed percentages below 100; the notification for the finished
		// state comes from completeTask.
		if(product.progress != oldProgress && product.progress!=100 ) {
			manager.notifyListeners();
		}
	}
	
	public int getDownloadedSize()
	{
		return product.downloadedSize;
	}
	
	public void notifyStarted()
	{
		if(listener != null) {
			listener.onTaskStarted(this);
		}
	}
	
	public void notifyFinished()
	{
		if(listener != null) {
			listener.onTaskFinished(this);
		}
	}
}
