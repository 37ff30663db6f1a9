/*
 * Progress callback that HttpRequest.postMultipart attaches to each upload, holding the request it
 * belongs to.
 */
package com.jalrarex.childstory.bookshop.net;

class RequestProgressListener implements ProgressListener {
	final HttpRequest request;
	
	RequestProgressListener(HttpRequest request) {
		this.request = request;		
	}
	
	@Override
	public void onProgress(long transferred) {
	}
	
}
