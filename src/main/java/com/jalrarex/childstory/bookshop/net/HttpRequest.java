/*
 * Makes blocking HTTP calls with Apache DefaultHttpClient. Each method creates a fresh client and
 * shuts its connection manager down when done, so an instance holds only configuration: URL, body,
 * form field name, charset, proxy flag and timeouts. The constructor fills in defaults, and
 * setters may change them before post, get or postMultipart is called. post and get send the body
 * as one form field and return the response text only for status 200, while postMultipart writes
 * the body to a cache file and uploads it together with other files through ProgressEntity. All
 * three return null on any exception and block the calling thread until the response has been
 * read.
 */
package com.jalrarex.childstory.bookshop.net;

import android.content.Context;

import com.jalrarex.childstory.bookshop.AppConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpRequest {

	private String url;
	private String body;
	private String paramName;
	private String charset;
	private boolean useProxy;
	private int connectTimeout;
	private int socketTimeout;

	/**
	 * Defaults: form field "json", UTF-8, no proxy, and both timeouts taken from
	 * AppConstants.REQUEST_TIMEOUT_MS.
	 */
	public HttpRequest(String url, String body) {
		this.url = url;
		this.body = body;
		
		this.paramName = "json";
		this.charset = HTTP.UTF_8;
		this.useProxy = false;
		this.connectTimeout = AppConstants.REQUEST_TIMEOUT_MS;
		this.socketTimeout = AppConstants.REQUEST_TIMEOUT_MS;
	}

	/**
	 * Sends paramName=body URL-encoded in the POST entity. A non-200 status or any exception gives
	 * null, and a 200 response with an empty body gives an empty string.
	 */
	public String post() {
		String result = null;
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(this.getUrl());

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(this.getParamName(), this.getBody()));
			post.setEntity(new UrlEncodedFormEntity(params, this.charset));
			
			// 设置代理
			if (this.useProxy) {
				// The proxy is set on this call's own client only, so it never affects other
				// requests.
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			
			// Timeouts are applied to each call's new client, so a setter change takes effect on
			// the next call.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, this.connectTimeout);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, this.socketTimeout);	
	        HttpResponse response = client.execute(post);
	        StatusLine statusLine = response.getStatusLine();
	        int statusCode = statusLine.getStatusCode();
			if (statusCode == HttpStatus.SC_OK){
				result = this.readEntity(response.getEntity());
				if (result!=null && result.length()>0) {					
				}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Shutting down the connection manager closes this one-shot client's connections
			// whether execute succeeded or threw.
			client.getConnectionManager().shutdown(); 
		}

		return result;
	}

	/**
	 * Works like post, but puts paramName=body in the query string, encoded with the configured
	 * charset. For example, paramName "json" and body {"a":1} give url?json=%7B%22a%22%3A1%7D.
	 */
	public String get() {
		String result = null;
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet get = null;
		
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(this.getParamName(), this.getBody()));
			get = new HttpGet(this.getUrl() + "?" + URLEncodedUtils.format(params, this.charset));
			
			// 设置代理
			if (this.useProxy) {
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, this.connectTimeout);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, this.socketTimeout);	
	        HttpResponse response = client.execute(get);
	        StatusLine statusLine = response.getStatusLine();
	        int statusCode= statusLine.getStatusCode();
			if (statusCode == HttpStatus.SC_OK){
				result = this.readEntity(response.getEntity());
				if (result!=null && result.length()>0) {
				}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// get is still null only when building the URL threw, so abort runs only on a request
			// that was actually created.
			if (get != null) {
				get.abort();
			}
			client.getConnectionManager().shutdown();
		}
		
		return result;
	}

	/**
	 * Sends a multipart POST whose "json" part holds the body, written to json.txt in the cache
	 * directory, followed by one "data" part for each value in files; the map's keys are ignored.
	 * Unlike post and get, it returns the response text for any status code, and null on an
	 * exception. A RequestProgressListener receives the byte counts while the entity is written.
	 */
	public String postMultipart(Context context, HashMap<String, String> files) {
		String result = null;
		
		HttpClient client = new DefaultHttpClient();		
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, this.connectTimeout);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, this.socketTimeout);

		HttpContext localContext = new BasicHttpContext();
		HttpPost post = new HttpPost(this.getUrl());
		
		try {
			RequestProgressListener listener = new RequestProgressListener(this);
			ProgressEntity entity = new ProgressEntity(listener);
			// The same cache file is overwritten on each call and stays in the cache directory
			// afterwards.
			FileWriter writer= new FileWriter(context.getCacheDir() + File.separator +"json.txt");
			try {
				writer.write(new String(this.getBody().getBytes(), "UTF-8"));
			} finally {
				writer.close();
			}
			entity.addPart("json", new FileBody(new File(context.getCacheDir() + File.separator +"json.txt")));
			
			Iterator<String> it = files.keySet().iterator();
			// Every path becomes its own part, and all of them share the part name "data".
			while(it != null && it.hasNext()) {
				String key = it.next();
				String value = files.get(key);
				entity.addPart("data", new FileBody(new File(value)));
			}
			
			post.setEntity(entity);
			HttpResponse response = client.execute(post, localContext);
			result = EntityUtils.toString(response.getEntity());
			if (result!=null && result.length()>0) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Aborting after the response text has been read releases the connection before the
			// client shuts down.
			post.abort();
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Reads the whole entity as text in the configured charset. The buffer is sized from
	 * Content-Length, or 10000 chars when the length is unknown (-1) or zero. Each read asks for
	 * at most buffersize - 1 chars, so a 500-byte body gets a 500-char buffer and reads up to 499
	 * chars at a time. Returns null when reading fails.
	 */
	protected String readEntity(HttpEntity entity) {
		int length = (int) entity.getContentLength();
		int buffersize = (length < 1) ? 10000 : length;
		
		StringBuffer sb = new StringBuffer(buffersize);
					
		try {
			InputStreamReader isr = new InputStreamReader(entity.getContent(), this.charset);
			char[] tmp = new char[buffersize];
			
			int readlen;
			while((readlen = isr.read(tmp, 0, buffersize - 1)) > 0){
				sb.append(tmp, 0, readlen);
			}
		} catch (IllegalStateException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		
		return sb.toString();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public boolean isUseProxy() {
		return useProxy;
	}

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}
	
}
