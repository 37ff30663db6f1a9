/*
 * Backs the local book list with every product from the application's product manager, read once
 * when the adapter is built. Each row inflates the local_books_list_mybooks_item layout and binds
 * one Product to its LocalBookLayout, along with this adapter and the constructor's container
 * view.
 */
package com.jalrarex.childstory.bookshop.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.widget.LocalBookLayout;

import java.util.List;

public class LocalBookAdapter extends BaseAdapter {
	private LocalBookAdapter self = this;
	private Activity activity;
	private List<Product> localBooks;
	private View container;

	public LocalBookAdapter(final Activity activity,
			final View container) {
		this.activity = activity;
		this.container = container;
		localBooks = ChildStoryApplication.getInstance().getProductManager().getProducts();
	}

	public int getCount() {
		return this.localBooks.size();
	}

	public Object getItem(final int position) {
		return this.localBooks == null ? null : this.localBooks.get(position);
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, final View rowView,
			final ViewGroup parent) {
		// A fresh row is inflated on every call; rowView is ignored, so the holder set as tag
		// plays no part in recycling.
		final View result = this.activity.getLayoutInflater().inflate(
				R.layout.local_books_list_mybooks_item, null);
		final LocalBookHolder holder = new LocalBookHolder();
		holder.bookLayout = (LocalBookLayout) result.findViewById(R.id.btBook);
		holder.bookLayout.bind(this.localBooks.get(position), self, this.container);
		result.setTag(holder);
		return result;
	}

	static class LocalBookHolder {
		LocalBookLayout bookLayout;
	}
}
