// Stand-in for the async HTTP library's request params: loopj RequestParams.
package com.a.a.a;

import com.loopj.android.http.RequestParams;

public class ab extends RequestParams {

    public void a(String key, String value) {
        put(key, value);
    }
}
