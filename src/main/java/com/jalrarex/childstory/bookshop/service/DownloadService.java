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
	private TaskListener downloadListener = new ServiceDownloadListener(this);
	public static final String  ACTION_ADD_TO_DOWNLOAD = "add_file_extra_to_download";
	public static final String  EXTRA_PRODUCT_ENTRY = "product_entry";
	DownloadManager             downloadManager;


	@Override
	public void onCreate() {
		super.onCreate();
		downloadManager = ChildStoryApplication.getInstance().getBookCache();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if ((null == intent) || !intent.getAction().equals(ACTION_ADD_TO_DOWNLOAD)) {
			return;
		}
		int productId = intent.getIntExtra(EXTRA_PRODUCT_ENTRY, 10000000);
		Product product = ChildStoryApplication.getInstance().getDownloadManager().findProduct(productId);
		if (product != null) {
			startDownload(product);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	void showCompleteMessage(DownloadTask paramDownloadTask) {
		String str = "(" + paramDownloadTask.getProduct().title + ")下载完毕！";
		if (paramDownloadTask.getProduct().status != 3) {
			str = "(" + paramDownloadTask.getProduct().title + ")下载中止," + paramDownloadTask.getProduct().progress + "！";
		}
		showToast(str, Toast.LENGTH_SHORT);
	}
	
	@Override
	public IBinder onBind(Intent paramIntent) {
		return null;
	}

	protected void showToast(String pMsg, int length) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.my_toast, null);
		final Toast toast_view = new Toast(this);
		toast_view.setView(layout);
		toast_view.setGravity(Gravity.BOTTOM, 3, 3);
		TextView tView = (TextView) toast_view.getView().findViewById(R.id.tvMessage);
		tView.setText(pMsg);
		toast_view.setDuration(length);
		toast_view.show();
	}
	
	public void startDownload(Product btnProduct) {
		DownloadTask localDownloadTask = new DownloadTask(btnProduct);
		if (downloadManager.addTask(localDownloadTask)) {
				localDownloadTask.setListener(this.downloadListener);
				localDownloadTask.start();
		}
	}

	public void stopIfIdle() {
		if (0 == this.downloadManager.getTasks().size())
			stopSelf();
	}
}
