// Stand-in for the multipart library's mode: httpmime HttpMultipartMode.
package a.a.a.a.a;

import org.apache.http.entity.mime.HttpMultipartMode;

public enum d {
    STRICT, BROWSER_COMPATIBLE, RFC6532;

    HttpMultipartMode mode() {
        return HttpMultipartMode.valueOf(name());
    }
}
