// Stand-in for the multipart library's entity: hands on to httpmime 4.5.14 MultipartEntity.
package a.a.a.a.a;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;

public class g extends MultipartEntity {

    public g() {
        super();
    }

    public g(d mode) {
        super(mode.mode());
    }

    public g(d mode, String boundary, Charset charset) {
        super(mode.mode(), boundary, charset);
    }

    /** Adds a part. */
    public void a(String name, a.a.a.a.a.a.e body) {
        addPart(name, body);
    }
}
