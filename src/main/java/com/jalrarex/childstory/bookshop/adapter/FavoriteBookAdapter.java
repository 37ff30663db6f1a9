/*
 * Backs a list of Favorite entries taken once from the application's favorite manager when the
 * adapter is built. Each row inflates the local_books_list_myfavs_item layout and binds one
 * Favorite to its BookFavLayout, together with this adapter and the container view given to the
 * constructor.
 */
package com.jalrarex.childstory.bookshop.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.Favorite;
import com.jalrarex.childstory.bookshop.widget.BookFavLayout;

import java.util.List;

public class FavoriteBookAdapter extends BaseAdapter {
	/**
	 * Passed to each bound layout along with the container view.
	 */
	private FavoriteBookAdapter self = this;
	private Activity activity;
	private List<Favorite> favBooks;
	private View container;

	public FavoriteBookAdapter(final Activity activity,
			final View container) {
		this.activity = activity;
		this.container = container;
		favBooks = ChildStoryApplication.getInstance().getFavoriteManager().getFavorites();
	}

	public int getCount() {
		return this.favBooks.size();
	}

	public Object getItem(final int position) {
		return this.favBooks == null ? null : this.favBooks.get(position);
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, final View rowView,
			final ViewGroup parent) {
		// A new row is inflated on every call and rowView is never reused, so the holder set as
		// tag is not read back.
		final View result = this.activity.getLayoutInflater().inflate(
				R.layout.local_books_list_myfavs_item, null);
		final FavoriteBookHolder holder = new FavoriteBookHolder();
		holder.bookLayout = (BookFavLayout) result.findViewById(R.id.btBook);
		holder.bookLayout.bind(this.favBooks.get(position), this.self, this.container);
		result.setTag(holder);
		return result;
	}

	static class FavoriteBookHolder {
		BookFavLayout bookLayout;
	}
}
