/*
 * Runs a started-only Android service that turns download requests into DownloadTask runs. An
 * intent carrying ACTION_ADD_TO_DOWNLOAD and a product id is resolved through the application's
 * product manager. The product is wrapped in a task and handed to the shared DownloadManager,
 * which is fetched in onCreate. Every task reports back through one ServiceDownloadListener, which
 * updates the manager, stops the service once no tasks remain and shows a toast.
 */
package com.jalrarex.childstory.bookshop.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.download.DownloadManager;
import com.jalrarex.childstory.bookshop.download.DownloadTask;
import com.jalrarex.childstory.bookshop.download.TaskListener;
import com.jalrarex.childstory.bookshop.model.Product;

public class DownloadService extends Service {
	/**
	 * One listener instance serves every task this service starts, and it holds a reference back
	 * to this service.
	 */
	private TaskListener downloadListener = new ServiceDownloadListener(this);
	public static final String  ACTION_ADD_TO_DOWNLOAD = "add_file_extra_to_download";
	public static final String  EXTRA_PRODUCT_ENTRY = "product_entry";
	/**
	 * Package-private so ServiceDownloadListener can update the manager directly; it is set in
	 * onCreate, which Android runs before onStart.
	 */
	DownloadManager             downloadManager;


	@Override
	public void onCreate() {
		super.onCreate();
		downloadManager = ChildStoryApplication.getInstance().getDownloadManager();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if ((null == intent) || !intent.getAction().equals(ACTION_ADD_TO_DOWNLOAD)) {
			return;
		}
		// A missing extra yields the fixed default id; if no product matches the id, findProduct's
		// null result means nothing is started.
		int productId = intent.getIntExtra(EXTRA_PRODUCT_ENTRY, 10000000);
		Product product = ChildStoryApplication.getInstance().getProductManager().findProduct(productId);
		if (product != null) {
			startDownload(product);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	void showCompleteMessage(DownloadTask task) {
		// The completion message is used when the product's status is STATE_FINISHED; otherwise an
		// interrupted message that includes the product's progress value is shown.
		String message = "(" + task.getProduct().title + ")下载完毕！";
		if (task.getProduct().status != Product.STATE_FINISHED) {
			message = "(" + task.getProduct().title + ")下载中止," + task.getProduct().progress + "！";
		}
		showToast(message, Toast.LENGTH_SHORT);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	protected void showToast(String message, int length) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.my_toast, null);
		final Toast toast = new Toast(this);
		toast.setView(layout);
		toast.setGravity(Gravity.BOTTOM, 3, 3);
		// The custom my_toast layout replaces the default toast view, so the text goes into its
		// tvMessage view; the toast sits at the bottom, shifted 3 pixels on each axis.
		TextView messageView = (TextView) toast.getView().findViewById(R.id.tvMessage);
		messageView.setText(message);
		toast.setDuration(length);
		toast.show();
	}
	
	public void startDownload(Product product) {
		DownloadTask task = new DownloadTask(product);
		if (downloadManager.addTask(task)) {
				// The listener is attached before start so that the task's start and finish
				// callbacks reach it; a task that addTask rejects is neither wired nor started.
				task.setListener(this.downloadListener);
				task.start();
		}
	}

	public void stopIfIdle() {
		// Stops the service only when the manager reports no tasks at all.
		if (0 == this.downloadManager.getTasks().size())
			stopSelf();
	}
}
