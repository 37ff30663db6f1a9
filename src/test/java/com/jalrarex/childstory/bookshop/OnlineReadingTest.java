/*
 * Tests free reading. From the book page, btFreeRead opens a cache screen that downloads the
 * book's sample into the cache dir, plays its title sound and then enables play, and play opens
 * the online reader, whose flings turn pages until an end view replaces them. Every media player's
 * data source is kept in played, and each sound reports 60 seconds, so sounds never turn pages on
 * their own here. server.count(1) and count(2) are read before and after, to see the cache screen
 * and the reader each raise their counter by one.
 */
package com.jalrarex.childstory.bookshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import bookserver.BookServer;

import com.jalrarex.childstory.bookshop.activity.BookOnlineCacheActivity;
import com.jalrarex.childstory.bookshop.activity.BookReadOnlineActivity;
import com.jalrarex.childstory.bookshop.activity.BookshopBookInfoActivity;
import com.jalrarex.childstory.bookshop.activity.LocalBooksListActivity;
import com.jalrarex.childstory.bookshop.model.Favorite;
import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.widget.BookFavLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineReadingTest {
    /**
     * Data sources handed to any MediaPlayer, in order, so a test can check which sounds were
     * played.
     */
    private final List<DataSource> played = new ArrayList<>();
    private BookServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            // Every sound reports 60000 ms, long enough that none ends during these tests.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    @Test
    public void freeReadCachesTheSampleReadsItOnlineAndSkipsTheDownloadWhenCached() throws IOException {
        BookshopBookInfoActivity info = bookPage(1);
        // Both counters are read before freeRead so the later waits look for exactly one more
        // each.
        int opened = server.count(1), read = server.count(2);
        BookOnlineCacheActivity cache = freeRead(info);
        TestSupport.waitUntil(() -> cache.findViewById(R.id.btPlay).isEnabled());
        // Book 1's sample is unpacked into childstory/1 under the cache dir.
        File dir = new File(cache.getCacheDir(), "childstory/1");
        assertEquals("缓冲结束...", text(cache, R.id.tvProgress));
        // Once buffering ends the flipper of buffering views is hidden and the cover has a
        // picture.
        assertEquals(View.GONE, cache.findViewById(R.id.myViewFlipper).getVisibility());
        assertNotNull(((ImageView) cache.findViewById(R.id.ivCover)).getDrawable());
        assertTrue(played.contains(DataSource.toDataSource(new File(dir, "title.wav").getPath())));
        // No book1.zip is left in the folder, only the unpacked files.
        assertFalse(new File(dir, "book1.zip").exists());
        TestSupport.waitUntil(() -> server.count(1) == opened + 1);

        cache.findViewById(R.id.btPlay).performClick();
        BookReadOnlineActivity reader = TestSupport.next(BookReadOnlineActivity.class);
        TestSupport.waitUntil(() -> server.count(2) == read + 1);
        ViewFlipper pages = (ViewFlipper) reader.findViewById(R.id.vfStory);
        // A fling from x 400 to 100, right to left, turns to the next page.
        fling(reader, 400, 100);
        assertEquals(1, pages.getDisplayedChild());
        fling(reader, 400, 100); // the sample's Page (2) pages are read: the end shows
        // After the last page the flipper is hidden and the control frame's background becomes the
        // end picture.
        assertEquals(View.GONE, pages.getVisibility());
        assertEquals(R.drawable.bg_readonline_end,
                shadowOf(reader.findViewById(R.id.flControl).getBackground()).getCreatedFromResId());
        // A fling the other way, 100 to 400, goes back from the end to the last page, index 1.
        fling(reader, 100, 400);
        assertEquals(1, pages.getDisplayedChild());

        // Opened again, the sample on disk is shown without a download.
        cache.finish();
        BookOnlineCacheActivity again = freeRead(info);
        TestSupport.waitUntil(() -> again.findViewById(R.id.btPlay).isEnabled());
        // tvProgress stays empty: the files were found, so no buffering message was shown this
        // time.
        assertEquals("", text(again, R.id.tvProgress));

        TestSupport.keepPages(dir, 1); // a sample of one page: one fling shows the end
        again.findViewById(R.id.btPlay).performClick();
        BookReadOnlineActivity one = TestSupport.next(BookReadOnlineActivity.class);
        fling(one, 400, 100);
        assertEquals(View.GONE, one.findViewById(R.id.vfStory).getVisibility());
    }

    @Test
    public void aDamagedSampleIsAFailedDownload() throws IOException {
        BookshopBookInfoActivity info = bookPage(3);
        Product book = infoBook(info);
        // infoBook returns the Product in the page's intent; its sampleUrl is changed before the
        // free read is tapped, so the cache screen fetches the damaged copy.
        book.getInfo().sampleUrl = TestSupport.damaged(book.getInfo().sampleUrl);
        BookOnlineCacheActivity cache = freeRead(info);
        ViewFlipper flipper = (ViewFlipper) cache.findViewById(R.id.myViewFlipper);
        // Child 1 of the flipper is the failure view; waiting for it avoids racing the download.
        TestSupport.waitUntil(() -> flipper.getDisplayedChild() == 1);
        assertEquals("缓冲失败...", text(cache, R.id.tvProgress));
        assertFalse(cache.findViewById(R.id.btPlay).isEnabled());
    }

    @Test
    public void aFailedDownloadShowsTheFailureBarRetryDownloadsAgainAndOnlyPagesAllowedAreRead() {
        BookshopBookInfoActivity info = bookPage(2);
        Product book = infoBook(info);
        // Appending .missing points the sample at no file on the server.
        book.getInfo().sampleUrl += ".missing";
        BookOnlineCacheActivity cache = freeRead(info);
        ViewFlipper flipper = (ViewFlipper) cache.findViewById(R.id.myViewFlipper);
        TestSupport.waitUntil(() -> flipper.getDisplayedChild() == 1);
        assertEquals("缓冲失败...", text(cache, R.id.tvProgress));
        assertFalse(cache.findViewById(R.id.btPlay).isEnabled());

        // The server answers again, with a sample of more pages (3) than its Page setting (2) allows.
        book.getInfo().sampleUrl = book.url;
        // Retry shows the buffering view, child 0, at once, then fetches from the new url.
        cache.findViewById(R.id.RetryButton).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        TestSupport.waitUntil(() -> cache.findViewById(R.id.btPlay).isEnabled());
        // The third page's files are unpacked even though only two pages may be read.
        assertTrue(new File(cache.getCacheDir(), "childstory/2/p3_bg.png").isFile());

        cache.findViewById(R.id.btPlay).performClick();
        BookReadOnlineActivity reader = TestSupport.next(BookReadOnlineActivity.class);
        fling(reader, 400, 100);
        fling(reader, 400, 100);
        // Two flings reach the end even though a third page exists, as reading stops at the book's
        // Page setting.
        assertEquals(View.GONE, reader.findViewById(R.id.vfStory).getVisibility());
    }

    /** The book page, opened from a favourite as the local books list does. */
    private static BookshopBookInfoActivity bookPage(int id) {
        // A fresh list activity gives the BookFavLayout a real activity to start the book page
        // from.
        LocalBooksListActivity list = Robolectric.buildActivity(LocalBooksListActivity.class).setup().get();
        BookFavLayout fav = new BookFavLayout(list);
        fav.bind(new Favorite(id, "", ""), null, fav);
        fav.performClick();
        BookshopBookInfoActivity info = TestSupport.next(BookshopBookInfoActivity.class);
        // tvBookPoint is filled only once the book's detail arrives; waiting makes the page's
        // Product complete before the tests read or change it.
        TestSupport.waitUntil(() -> !text(info, R.id.tvBookPoint).isEmpty());
        return info;
    }

    private static BookOnlineCacheActivity freeRead(BookshopBookInfoActivity info) {
        info.findViewById(R.id.btFreeRead).performClick();
        return TestSupport.next(BookOnlineCacheActivity.class);
    }

    private static Product infoBook(BookshopBookInfoActivity info) {
        // The book page carries its book as the serializable extra Product.
        return (Product) info.getIntent().getSerializableExtra("Product");
    }

    private static void fling(Activity a, float fromX, float toX) {
        // Down, move and up 10 ms apart at y 200 make a quick horizontal swipe; fromX greater than
        // toX swipes leftward.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
