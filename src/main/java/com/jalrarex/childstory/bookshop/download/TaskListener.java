/*
 * Per-task hook that DownloadWorker fires from onPreExecute and onPostExecute.
 */
package com.jalrarex.childstory.bookshop.download;

public interface TaskListener {
	public void onTaskStarted(DownloadTask task);
	public void onTaskFinished(DownloadTask task);
}
