package com.jalrarex.childstory.bookshop.request;

class RequestCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
}
