// Stand-in for the async HTTP library's response callbacks: hands on to loopj AsyncHttpResponseHandler.
package com.a.a.a;

import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Callbacks come on the Looper of the thread that made this object (on loopj's pool thread when
 * it has none): b() on start, a(int, Header[], byte[]) on a 2xx answer, a() on finish after
 * success or failure.
 */
public class f {

    // Without a Looper (plain worker thread) loopj would refuse the handler: answer on its pool thread.
    final AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.myLooper() == null) {
        @Override
        public void onStart() {
            b();
        }

        @Override
        public void onFinish() {
            a();
        }

        @Override
        public void onSuccess(int status, cz.msebera.android.httpclient.Header[] headers, byte[] body) {
            Header[] out = null;
            if (headers != null) {
                out = new Header[headers.length];
                for (int i = 0; i < headers.length; i++) {
                    out[i] = new BasicHeader(headers[i].getName(), headers[i].getValue());
                }
            }
            a(status, out, body);
        }

        @Override
        public void onFailure(int status, cz.msebera.android.httpclient.Header[] headers, byte[] body,
                Throwable error) {
            Log.w("HTTP", "request failed, status " + status, error);
        }
    };

    /** Request started. */
    public void b() {
    }

    /** Request finished, after success or failure. */
    public void a() {
    }

    /** Answer received. */
    public void a(int statusCode, Header[] headers, byte[] responseBody) {
    }
}
