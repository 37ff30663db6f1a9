/*
 * Calls the app's network helpers directly against the test book server and checks what comes back
 * or what arrives there: HttpRequest for JSON post, get and multipart upload, HttpHelper for
 * asynchronous get, download and upload, and XmlParser on the bundled book's bookinfo.xml. Uploads
 * are read back from server.uploads() at the index counted just before each call, so uploads made
 * earlier on the same server do not matter.
 */
package com.jalrarex.childstory.bookshop;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalrarex.childstory.bookshop.model.Attachment;
import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.net.HttpHelper;
import com.jalrarex.childstory.bookshop.net.HttpRequest;
import com.jalrarex.childstory.bookshop.net.XmlParser;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import bookserver.BookServer;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class NetCallsTest {
    /**
     * Command 21 asks the price of book 2, which the server answers with a Price of 100.
     */
    private static final String PRICE = "{\"command_id\":21,\"BooksID\":2,\"imei\":\"\"}";

    @Test
    public void httpRequestPostsGetsAndUploadsARecording() throws Exception {
        BookServer server = TestSupport.server();
        assertEquals(100, new JSONObject(new HttpRequest(AppConstants.POST_URL, PRICE).post()).getInt("Price"));
        // The same body sent by get must bring the same answer as the post.
        assertEquals(100, new JSONObject(new HttpRequest(AppConstants.POST_URL, PRICE).get()).getInt("Price"));

        Context context = RuntimeEnvironment.getApplication();
        File voice = new File(context.getCacheDir(), "p1.amr");
        // Three known bytes let the uploaded part be compared exactly.
        Files.write(voice.toPath(), new byte[] {1, 2, 3});
        HashMap<String, String> files = new HashMap<>();
        // The map key is not what the upload is found by: the server keeps the part under the
        // file's name, p1.amr.
        files.put("1", voice.getPath());
        // Counting the uploads first makes get(before) the one this call made.
        int before = server.uploads().size();
        String reply = new HttpRequest(AppConstants.UPLOAD_RECORD_URL, "{\"imei\":\"\",\"BooksID\":2}")
                .postMultipart(context, files);
        assertTrue(new JSONObject(reply).getJSONObject("head").getBoolean("isSuccess"));
        Map<String, byte[]> parts = server.uploads().get(before);
        // The JSON body travels as its own part, json.txt, beside the files.
        assertEquals(2, new JSONObject(new String(parts.get("json.txt"), UTF_8)).getInt("BooksID"));
        assertArrayEquals(new byte[] {1, 2, 3}, parts.get("p1.amr"));
    }

    @Test
    public void httpHelperGetsDownloadsAndUploads() throws Exception {
        BookServer server = TestSupport.server();
        // One slot per call, filled by its callback; a null slot means that call has not answered
        // yet.
        byte[][] got = new byte[2][];
        HttpHelper.get(AppConstants.SERVER_BASE_URL + "books/1/cover.png", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                got[0] = body;
            }

            // A failure leaves its slot null, so the wait below never sees both filled.
            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
            }
        });
        HttpHelper.download(AppConstants.SERVER_BASE_URL + "books/1/book1.zip", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                got[1] = body;
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
            }
        });
        RequestParams params = new RequestParams();
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p2.amr");
        Files.write(voice.toPath(), new byte[] {4, 5});
        // The file is put under the key data, yet the server still keeps it by its file name,
        // p2.amr.
        params.put("data", voice);
        int before = server.uploads().size();
        HttpHelper.upload(AppConstants.UPLOAD_RECORD_URL, params);
        // All three calls answer asynchronously, so every result must have arrived before the
        // checks.
        TestSupport.waitUntil(() -> got[0] != null && got[1] != null && server.uploads().size() > before);

        // The cover's first byte, as served, shows the body came back as raw bytes.
        assertEquals((byte) 137, got[0][0]);
        ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(got[1]));
        assertEquals("bookinfo.xml", zip.getNextEntry().getName());
        assertArrayEquals(new byte[] {4, 5}, server.uploads().get(before).get("p2.amr"));
    }

    @Test
    public void xmlParserReadsTheBookAndRefusesABrokenFile() throws Exception {
        byte[] xml;
        // Skips entries until bookinfo.xml; readAllBytes then reads to the end of that entry only,
        // and a zip without it would end the loop with a null entry and throw.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("wuya.zip");
                ZipInputStream zip = new ZipInputStream(in)) {
            while (!zip.getNextEntry().getName().equals("bookinfo.xml")) {
            }
            xml = zip.readAllBytes();
        }
        // The product starts with id 9 so the parse is seen to overwrite it with the xml's 0.
        Product book = new Product(9, "", "", "", "", "", "", 0, 0, 0, 0);
        assertTrue(XmlParser.parseBookInfo(xml, book));
        assertEquals(0, book.id);
        assertEquals("乌鸦喝水", book.title);
        // Pages come back as Attachments with their fields reused: title holds the background
        // picture, url the text picture and localPath the sound.
        List<Attachment> pages = XmlParser.parseBookPages(xml);
        assertEquals(3, pages.size());
        Attachment last = pages.get(2);
        assertEquals(3, last.id);
        assertEquals("p3_bg.png", last.title);
        assertEquals("p3_text.png", last.url);
        assertEquals("p3.wav", last.localPath);

        // Cut off inside a page, the xml is malformed: parseBookInfo reports false and
        // parseBookPages returns an empty list rather than a partial one.
        byte[] broken = "<book><bookID>1</bookID><page><page_sn>1".getBytes(UTF_8);
        assertFalse(XmlParser.parseBookInfo(broken, book));
        assertTrue(XmlParser.parseBookPages(broken).isEmpty());
    }
}
