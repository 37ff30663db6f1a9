package com.jalrarex.childstory.bookshop.widget;

import android.widget.Toast;

import com.jalrarex.childstory.bookshop.activity.BookshopBookInfoActivity;
import com.jalrarex.childstory.bookshop.request.BookDetailRequest;

import org.apache.http.Header;

class BookFavLoadCallback extends com.loopj.android.http.AsyncHttpResponseHandler{
	final BookFavLayout layout;
	private final BookDetailRequest bookInfo;
	BookFavLoadCallback(BookFavLayout layout, BookDetailRequest bookInfo){
		this.layout=layout;
		this.bookInfo=bookInfo;
	}
	
    @Override
    public void onFinish() {
        super.onFinish();
        layout.dismissProgress();
        if(bookInfo.getBook()!=null){
        	BookshopBookInfoActivity.start(layout.context,bookInfo.getBook());
        }else{
        	Toast.makeText(layout.context, "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        layout.showProgress("");
    }
	
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (statusCode == 200) {
        	bookInfo.parseResponse(new String(responseBody));
        }
    }

}
