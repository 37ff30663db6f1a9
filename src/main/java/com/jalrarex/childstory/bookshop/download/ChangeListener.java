/*
 * Receives the DownloadManager itself each time it notifies its listeners.
 */
package com.jalrarex.childstory.bookshop.download;

public interface ChangeListener {
	public void onChanged(DownloadManager manager);
}
