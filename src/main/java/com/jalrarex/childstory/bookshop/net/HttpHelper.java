package com.jalrarex.childstory.bookshop.net;

import com.a.a.a.ab;
import com.a.a.a.n;
import com.a.a.a.q;

public class HttpHelper {

  private static com.a.a.a.a_2 client;
  
  static {
      client = new com.a.a.a.a_2();
      client.b(25000);
  }
  
  public static void get(String url, com.a.a.a.f responseHandler) {
      client.c(url, responseHandler);
  }

  public static void postJson(String url, String json, com.a.a.a.f responseHandler) {
  	  ab params = new ab();
      params.a("json", json);
      
      client.c(url, params, responseHandler);
  }
  
  public static void post(String url, ab params, 
		  com.a.a.a.f responseHandler) {
      client.c(url, params, responseHandler);
  }
  
  public static void download(String url, q responseHandler) {
      client.b(url, responseHandler);
  }

  public static void postJsonDownload(String url, String json, 
		  q responseHandler) {
  	  ab params = new ab();
      params.a("json", json);
      
      client.c(url, params, responseHandler);
  }
  
  public static void upload(String url, n params) {
      client.c(url, params);
  }

  public static com.a.a.a.a_2 getClient() {
	  return client;
  }
  
}
