package com.jalrarex.childstory.bookshop.service;

import com.jalrarex.childstory.bookshop.download.DownloadTask;
import com.jalrarex.childstory.bookshop.download.TaskListener;

class ServiceDownloadListener implements TaskListener {
	final DownloadService service;

	ServiceDownloadListener(DownloadService paramDownloadService) {
		this.service = paramDownloadService;
	}

	@Override
	public void onTaskFinished(DownloadTask paramDownloadTask) {
		service.downloadManager.completeTask(paramDownloadTask);
		service.stopIfIdle();
		service.showCompleteMessage(paramDownloadTask);
	}

	@Override
	public void onTaskStarted(DownloadTask paramDownloadTask) {
		service.downloadManager.markTaskStarted(paramDownloadTask);
	}
}
