// Stand-in for the multipart library's file part: httpmime FileBody.
package a.a.a.a.a.a;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

public class e extends FileBody {

    public e(File file) {
        super(file);
    }
}
