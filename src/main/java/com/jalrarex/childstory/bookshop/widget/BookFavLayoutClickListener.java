/*
 * Click listener that forwards every click on its view to the held BookFavLayout's postRequest,
 * leaving the choice of request to the layout.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.view.View;

class BookFavLayoutClickListener implements View.OnClickListener{
	final BookFavLayout layout;
	BookFavLayoutClickListener(BookFavLayout layout){
		this.layout=layout;
	}
	@Override
    public void onClick(View view) {
		layout.postRequest();
	}
}
