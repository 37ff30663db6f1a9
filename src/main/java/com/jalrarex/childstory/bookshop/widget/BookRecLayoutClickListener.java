/*
 * Click listener that opens the recommended-books list for the book bound to the held
 * BookRecLayout, reading the layout's context and book id at click time, so rebinding the layout
 * changes the target.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.view.View;

import com.jalrarex.childstory.bookshop.activity.BookRecListActivity;

class BookRecLayoutClickListener implements View.OnClickListener{
	final BookRecLayout layout;
	BookRecLayoutClickListener(BookRecLayout layout){
		this.layout=layout;
		
	}
	 @Override
     public void onClick(View view) {
		 BookRecListActivity.launch(layout.context,layout.book.booksId);
	 }
}
