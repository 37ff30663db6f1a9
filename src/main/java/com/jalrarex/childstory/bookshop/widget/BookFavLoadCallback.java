/*
 * HTTP response handler that takes a BookFavLayout through one book-detail load. onStart shows the
 * layout's progress indicator, onSuccess hands a 200 body to the BookDetailRequest for parsing,
 * and onFinish hides the progress and then either opens the book info screen or shows a toast.
 * onFinish reads the parsed book back from the request, so parsing in onSuccess has to come before
 * it.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.widget.Toast;

import com.jalrarex.childstory.bookshop.activity.BookshopBookInfoActivity;
import com.jalrarex.childstory.bookshop.request.BookDetailRequest;

import org.apache.http.Header;

class BookFavLoadCallback extends com.loopj.android.http.AsyncHttpResponseHandler{
	final BookFavLayout layout;
	private final BookDetailRequest request;
	BookFavLoadCallback(BookFavLayout layout, BookDetailRequest request){
		this.layout=layout;
		this.request=request;
	}
	
    @Override
    public void onFinish() {
        super.onFinish();
        layout.dismissProgress();
        // onFinish runs after either onSuccess or onFailure, so this book check alone decides
        // which outcome the user sees.
        if(request.getBook()!=null){
        	BookshopBookInfoActivity.start(layout.context,request.getBook());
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
        if (statusCode == 200) {
        	// The body is decoded with the platform default charset, and any status other than 200
        	// skips parsing.
        	request.parseResponse(new String(responseBody));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
