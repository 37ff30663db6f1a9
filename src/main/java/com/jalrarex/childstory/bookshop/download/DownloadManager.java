/*
 * Keeps the in-memory list of active download tasks, writes their state to the book database
 * through BookDao, and tells registered listeners after each change. enqueueDownload only sends
 * the product id to DownloadService through an intent. Tasks enter the list through addTask, which
 * rejects a second task with the same product id or URL. markTaskStarted and completeTask store
 * status in the database, and completeTask unpacks the downloaded archive before calling a
 * download finished. The constructor calls resetDownloadFlags before any task exists.
 */
package com.jalrarex.childstory.bookshop.download;

import android.content.Context;
import android.content.Intent;

import com.jalrarex.childstory.bookshop.database.BookDao;
import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.net.ZipUtils;
import com.jalrarex.childstory.bookshop.service.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager
{
	/**
	 * Active tasks; addTask is the only place one is added, and completeTask and cancelTask remove
	 * them.
	 */
	private ArrayList<DownloadTask> tasks;
	private ArrayList<ChangeListener> listeners;
	private Context context;
	private BookDao database;
	
	public DownloadManager(Context context)
	{
		this.context = context;
		this.listeners = new ArrayList<ChangeListener>();
		this.tasks = new ArrayList<DownloadTask>();
		this.database = new BookDao(context);
		initDatabase();
	}
	
	private void initDatabase()
	{
		database.resetDownloadFlags();
	}
	
	public void enqueueDownload(Product product)
	{
		Intent intent = new Intent(context, DownloadService.class);  
		// The action and extra key must match what DownloadService expects; only the id travels in
		// the intent, not the Product object.
		intent.setAction("add_file_extra_to_download");  
		intent.putExtra("product_entry",  product.id);     
		context.startService(intent);  

	}

	public void completeTask(DownloadTask task)
	{
		// The task leaves the list before the result is checked, so it is gone even when the
		// download ends up marked failed.
		tasks.remove(task);

		Product product = task.getProduct();
		// A download counts as finished only when a known size was reached and the archive
		// unpacked. A totalSize of 0 always marks it failed.
		if(product.downloadedSize >= product.totalSize && product .totalSize > 0 && extractArchive(product)) {
			product.progress = 100;
			product.status = Product.STATE_FINISHED;
		}
		else {
			product.status = Product.STATE_FAILED;
		}
		
		// Example: 500 of 500 bytes with a good unzip stores FINISHED and progress 100; 300 of 500
		// stores FAILED with the progress the task last computed.
		database.updateDownloadProgress(product.id, product.downloadedSize, product.totalSize, product.status, product.progress);
		notifyListeners();
	}

	private boolean extractArchive(Product product)
	{
		try
		{
			// Unpacks directory/fileName into that same directory; any exception is printed and
			// reported as false, which completeTask turns into FAILED.
			ZipUtils.unzipFile(
					new File(product.directory + 
							File.separator + 
							product.fileName), 
					product.directory);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public void markTaskStarted(DownloadTask task)
	{
		Product product = task.getProduct();
		product.status = Product.STATE_DOWNLOADING;
		database.updateDownloadFlag(product.id, product.status);
		notifyListeners();
	}
	
	/**
	 * Returns false without adding when an active task has the same product id or, ignoring case,
	 * the same URL; listeners hear only of a successful add.
	 */
	public boolean addTask(DownloadTask task)
	{
		/*
		 * check by id
		 */
		for(DownloadTask item : tasks) {
			if(item.getProduct().id == task.getProduct().id) {
				return false;
			}
		}
		
		/*
		 * check if the same url has been added
		 */
		for(DownloadTask item : tasks) {
			if(item.getProduct().url.equalsIgnoreCase(task.getProduct().url)) {
				return false;
			}
		}
		
		tasks.add(task);
		notifyListeners();
		
		return true;
	}
	
	/**
	 * Linear search by product id; null when no active task matches.
	 */
	public DownloadTask findTask(int id)
	{
		DownloadTask found = null;
		for(DownloadTask task : tasks) {
			if(task.getProduct().id == id) {
				found = task;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Returns the live list, not a copy, so callers see and can change the manager's own state.
	 */
	public ArrayList<DownloadTask> getTasks()
	{
		return this.tasks;
	}

	public List<Product> getProducts()
	{
		List<Product> products = new ArrayList<Product>();
		for(DownloadTask task : tasks) {
			products.add(task.getProduct());
		}
		return products;
	}
	
	/**
	 * Stops the worker through the task's cancel flag and drops the task; nothing happens if no
	 * active task has this id, and the database is not updated here.
	 */
	public void cancelTask(Product product)
	{
		DownloadTask task = findTask(product.id);
		if(task != null) {
			task.cancel();
			tasks.remove(task);
			notifyListeners();
		}
	}
	
	public synchronized void removeListener(ChangeListener listener)
	{
		listeners.remove(listener);
	}
	
	public synchronized void addListener(ChangeListener listener)
	{
		listeners.add(listener);
	}
	
	/**
	 * Calls each listener on the calling thread while holding the manager's lock; DownloadTask
	 * calls this from the worker's background thread during size and progress updates.
	 */
	public synchronized void notifyListeners()
	{
		for(ChangeListener listener : listeners) {
			listener.onChanged(this);
		}
	}
}
