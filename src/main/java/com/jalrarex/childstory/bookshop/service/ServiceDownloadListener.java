/*
 * Relays DownloadTask callbacks to the owning DownloadService: a start marks the task started in
 * the shared manager, and a finish completes it, may stop the idle service and shows a toast.
 */
package com.jalrarex.childstory.bookshop.service;

import com.jalrarex.childstory.bookshop.download.DownloadTask;
import com.jalrarex.childstory.bookshop.download.TaskListener;

class ServiceDownloadListener implements TaskListener {
	final DownloadService service;

	ServiceDownloadListener(DownloadService service) {
		this.service = service;
	}

	@Override
	public void onTaskFinished(DownloadTask task) {
		service.downloadManager.completeTask(task);
		service.stopIfIdle();
		service.showCompleteMessage(task);
	}

	@Override
	public void onTaskStarted(DownloadTask task) {
		service.downloadManager.markTaskStarted(task);
	}
}
