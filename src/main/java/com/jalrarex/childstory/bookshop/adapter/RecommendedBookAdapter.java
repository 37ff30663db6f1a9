/*
 * Backs a list with the records from the application's voice record manager, read once at
 * construction. Each row inflates the local_books_list_myrecs_item layout and binds one BookRecord
 * to its BookRecLayout, together with this adapter and the container view.
 */
package com.jalrarex.childstory.bookshop.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.BookRecord;
import com.jalrarex.childstory.bookshop.widget.BookRecLayout;

import java.util.List;

public class RecommendedBookAdapter extends BaseAdapter {
	/**
	 * Given to every bound layout together with the container view.
	 */
	private RecommendedBookAdapter self = this;
	private Activity activity;
	private List<BookRecord> recBooks;
	private View container;

	public RecommendedBookAdapter(final Activity activity,
			final View container) {
		this.activity = activity;
		this.container = container;
		recBooks = ChildStoryApplication.getInstance().getVoiceRecordManager().getRecords();
	}

	public int getCount() {
		return this.recBooks.size();
	}

	public Object getItem(final int position) {
		return this.recBooks == null ? null : this.recBooks.get(position);
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, final View rowView,
			final ViewGroup parent) {
		// Rows are not recycled: every call inflates a new layout and tags a holder that nothing
		// reads back.
		final View result = this.activity.getLayoutInflater().inflate(
				R.layout.local_books_list_myrecs_item, null);
		final RecommendedBookHolder holder = new RecommendedBookHolder();
		holder.bookLayout = (BookRecLayout) result.findViewById(R.id.btBook);
		holder.bookLayout.bind(this.recBooks.get(position), this.self, this.container);
		result.setTag(holder);
		return result;
	}

	static class RecommendedBookHolder {
		BookRecLayout bookLayout;
	}
}
