/*
 * Static wrappers around one shared AsyncHttpClient, created once in the static initializer with a
 * 25-second timeout, so every call uses the same settings. Results arrive asynchronously in the
 * handler the caller supplies. The JSON variants send the string as a single form field named
 * "json".
 */
package com.jalrarex.childstory.bookshop.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class HttpHelper {

  private static AsyncHttpClient client;
  
  static {
      client = new AsyncHttpClient();
      client.setTimeout(25000);
  }
  
  public static void get(String url, AsyncHttpResponseHandler responseHandler) {
      client.get(url, responseHandler);
  }

  /**
   * postJson and postJsonDownload build the same request, so any difference in behaviour comes
   * only from the handler the caller passes.
   */
  public static void postJson(String url, String json, AsyncHttpResponseHandler responseHandler) {
  	  RequestParams params = new RequestParams();
      params.put("json", json);
      
      client.post(url, params, responseHandler);
  }
  
  public static void post(String url, RequestParams params, 
		  AsyncHttpResponseHandler responseHandler) {
      client.post(url, params, responseHandler);
  }
  
  public static void download(String url, AsyncHttpResponseHandler responseHandler) {
      client.get(url, responseHandler);
  }

  public static void postJsonDownload(String url, String json, 
		  AsyncHttpResponseHandler responseHandler) {
  	  RequestParams params = new RequestParams();
      params.put("json", json);
      
      client.post(url, params, responseHandler);
  }
  
  /**
   * Fire-and-forget: both callbacks are empty, so the caller never learns whether the upload
   * succeeded.
   */
  public static void upload(String url, RequestParams params) {
      client.post(url, params, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
          }
      });
  }

  /**
   * Returns the shared client, so any setting changed on it applies to every request made through
   * this class.
   */
  public static AsyncHttpClient getClient() {
	  return client;
  }
  
}
