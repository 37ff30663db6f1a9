/*
 * Handles a tap on a local book cell according to layout.book.status. A download in progress is
 * marked STATE_FAILED and cancelled, and a failed one is marked STATE_DOWNLOADING and queued
 * again. A finished book is opened with BookCoverActivity, and any other status does nothing. In
 * both download branches the status field is changed before the download manager is called.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.activity.BookCoverActivity;
import com.jalrarex.childstory.bookshop.model.Product;

class LocalBookClickListener implements OnClickListener {
	/**
	 * Gives access to the cell's book and context; the book is read again on every click rather
	 * than being captured here.
	 */
	final LocalBookLayout layout;

	LocalBookClickListener(LocalBookLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) {
		if (layout.book.status == Product.STATE_DOWNLOADING) {
			layout.book.status = Product.STATE_FAILED;
			ChildStoryApplication.getInstance().getDownloadManager()
					.cancelTask(layout.book);
		} else if (layout.book.status == Product.STATE_FAILED) {
			layout.book.status = Product.STATE_DOWNLOADING;
			ChildStoryApplication.getInstance().getDownloadManager()
					.enqueueDownload(layout.book);
		} else if (layout.book.status == Product.STATE_FINISHED) {
			// status 3: the book is fully downloaded and can be opened
			if (layout.book.id==0){
				// Id 0 selects the Event_OpenBook_Free string and any other id selects
				// Event_OpenBook_Pay. That string is passed to com.umeng.a.g.c before the cover
				// activity starts.
				com.umeng.a.g.c(layout.context, layout.context.getString(R.string.Event_OpenBook_Free));
			}else{
				com.umeng.a.g.c(layout.context, layout.context.getString(R.string.Event_OpenBook_Pay));
			}
			BookCoverActivity.start(layout.context, layout.book.id);
		}
	}
}
