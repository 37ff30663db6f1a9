/*
 * Favorite button of the book info screen. Each tap builds a new Favorite from the shown book's
 * id, title and cover URL and passes it to the application-wide FavoriteManager.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.model.Favorite;

/**
 * Adds the book to the favorites; FavoriteManager ignores a book already there.
 */
class FavClickListener implements OnClickListener {
	final BookshopBookInfoActivity activity;

	FavClickListener(BookshopBookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ChildStoryApplication.getInstance().getFavoriteManager().addFavorite(
				new Favorite(activity.book.id, activity.book.title, activity.book.coverUrl));
	}
}
