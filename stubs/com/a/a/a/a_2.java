// Stand-in for the async HTTP library's client: hands on to loopj android-async-http 1.4.9.
package com.a.a.a;

import com.loopj.android.http.AsyncHttpClient;

public class a_2 {

    private final AsyncHttpClient client = new AsyncHttpClient();

    /** Connect and response timeout in milliseconds. */
    public void b(int timeout) {
        client.setTimeout(timeout);
    }

    /** GET. */
    public void c(String url, f handler) {
        client.get(url, handler.handler);
    }

    /** POST of form params. */
    public void c(String url, ab params, f handler) {
        client.post(url, params, handler.handler);
    }

    /** GET for a download. */
    public void b(String url, q handler) {
        client.get(url, handler.handler);
    }

    /** POST of upload params; the answer is not looked at. */
    public void c(String url, n params) {
        client.post(url, params, new f().handler);
    }
}
