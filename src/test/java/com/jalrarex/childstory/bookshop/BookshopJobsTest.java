/*
 * Drives the bookshop screens end to end under Robolectric against the test book server. A
 * favourite on the local books list opens the book page, whose buttons add favourites, buy a book
 * and ask for the download service, and long presses on the three grids delete what they show.
 * Most tests go through openPage, which starts the list and taps its first favourite, and
 * download, which also taps download and starts the service the app asked for. Download work is
 * queued as AsyncTask runnables in workers instead of running, so each test decides when a
 * download goes on and can pause, damage or delete the book first.
 */
package com.jalrarex.childstory.bookshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrarex.childstory.bookshop.activity.BookshopBookInfoActivity;
import com.jalrarex.childstory.bookshop.activity.LocalBooksListActivity;
import com.jalrarex.childstory.bookshop.database.BookDao;
import com.jalrarex.childstory.bookshop.database.BookRecordDao;
import com.jalrarex.childstory.bookshop.database.FavoriteDao;
import com.jalrarex.childstory.bookshop.model.Favorite;
import com.jalrarex.childstory.bookshop.model.FavoriteManager;
import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.model.VoiceRecordManager;
import com.jalrarex.childstory.bookshop.service.DownloadService;
import com.jalrarex.childstory.bookshop.widget.BookFavLayout;
import com.jalrarex.childstory.bookshop.widget.BookRecLayout;
import com.jalrarex.childstory.bookshop.widget.LocalBookLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Favourites, the book page, buying and downloading a book, and the long-press menus of the lists. */
@RunWith(RobolectricTestRunner.class)
public class BookshopJobsTest {
    private ChildStoryApplication app;
    /** The download workers, run by the test when it chooses. */
    private final List<Runnable> workers = new ArrayList<>();
    /**
     * The list screen started by the latest openPage; row reads its grids, so openPage must have
     * run before row is called.
     */
    private LocalBooksListActivity list;

    @Before
    public void setUp() {
        app = ChildStoryApplication.getInstance();
        // From here on every AsyncTask execute only adds its runnable to workers; nothing runs
        // until a test calls workers.remove(0).run(), which is why a bought book still shows its
        // progress bar.
        ShadowPausedAsyncTask.overrideExecutor(workers::add);
    }

    @Test
    public void favouriteOpensTheBookPageWithTheServersDetail() {
        // The page shows the points the server reports, so the 250 set here is what tvMyPoint must
        // read.
        TestSupport.server().setPoints("", 250);
        new File(AppConstants.STORAGE_ROOT_DIR).mkdirs(); // made by the first run
        BookshopBookInfoActivity page = openPage(1);
        assertEquals("小兔子找妈妈", text(page, R.id.tvTitle));
        assertTrue(text(page, R.id.tvBookDesc).startsWith("小兔子在森林里迷了路"));
        // Only the pattern is checked, so any size in KB with digits and dots, such as 12.5KB,
        // passes.
        assertTrue(text(page, R.id.tvBookSize).matches("文件大小:[0-9.]+KB"));
        assertEquals("免费", text(page, R.id.tvBookPoint));
        assertEquals("250", text(page, R.id.tvMyPoint));
        // The cover button is written into the book's numbered folder after the page opens, so the
        // test polls until the file has bytes rather than checking once.
        TestSupport.waitUntil(() -> new File(AppConstants.STORAGE_ROOT_DIR, "1/coverButton.bbx").length() > 0);
    }

    @Test
    public void bookPageAddsAFavouriteOnceAndCloses() {
        TestSupport.server();
        BookshopBookInfoActivity page = openPage(2);
        FavoriteManager favs = app.getFavoriteManager();
        favs.removeFavorite(favs.findFavorite(2)); // taken off the list while the page is open
        // Two clicks must leave one favourite: the first adds book 2 back, the second finds it
        // already there and adds nothing, in memory and in the database alike.
        page.findViewById(R.id.btFav).performClick();
        page.findViewById(R.id.btFav).performClick();
        assertEquals(1, favs.getFavorites().size());
        // FavoriteDao reads the stored rows, showing that the manager also wrote the favourite
        // through to the database.
        List<Favorite> stored = new FavoriteDao(app).getAllFavorites();
        assertEquals(1, stored.size());
        // The stored title comes from the book's detail on the page, not from the empty title
        // openPage made the favourite with.
        assertEquals("三只小猪盖房子", stored.get(0).title);
        page.findViewById(R.id.btClose).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void buyingTakesThePointsAndDownloadsTheBook() {
        TestSupport.server().setPoints("", 250);
        Product book = download(2);
        // Book 2 costs 100 points, the same Price NetCallsTest reads for it, so 250 drops to 150
        // once the buy is accepted, before the worker has fetched anything.
        assertEquals(150, TestSupport.server().points(""));
        // The bought book is the first of my books; its progress bar shows while its download
        // waits in workers.
        assertEquals(View.VISIBLE, row(R.id.gvMyBooks, 0).findViewById(R.id.pbProgress).getVisibility());
        // Runs the queued download; finishing is then polled, because the status changes later
        // than run returns.
        workers.remove(0).run();
        TestSupport.waitUntil(() -> book.status == Product.STATE_FINISHED);
        assertTrue(new File(book.directory, "bookinfo.xml").isFile());
        // Once finished, the stored status reads 3.
        assertEquals(3, new BookDao(app).getBook(2).status);
        assertTrue(ShadowToast.showedCustomToast("(三只小猪盖房子)下载完毕！", R.id.tvMessage));
    }

    @Test
    public void buyingWithTooFewPointsShowsTheRefusal() {
        // Book 3 costs 300, so with 50 points the refusal names the 250 still missing.
        TestSupport.server().setPoints("", 50);
        BookshopBookInfoActivity page = openPage(3);
        page.findViewById(R.id.btDownload).performClick();
        // The refusal shows later than the click, so the test waits for the toast.
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("您的蜂蜜不足，还差250个蜂蜜", ShadowToast.getTextOfLatestToast());
        // A refused buy changes nothing: the points stay at 50, no product is added and no
        // download service is asked for.
        assertEquals(50, TestSupport.server().points(""));
        assertTrue(app.getProductManager().getProducts().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void tappingADownloadPausesItAndTappingAgainResumesIt() {
        TestSupport.server();
        Product book = download(1);
        // A tap on a downloading book pauses it; its status is 2 at once, before the worker has
        // run.
        row(R.id.gvMyBooks, 0).performClick();
        assertEquals(2, book.status);
        // The worker queued by the buy only runs after the pause, so it stops partway.
        workers.remove(0).run();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0); // the worker has stopped
        File zip = new File(book.directory, book.fileName);
        assertEquals(2, new BookDao(app).getBook(1).status);
        // The partial zip stays on disk, more than nothing and less than totalSize, and is what
        // the resume goes on from.
        assertTrue(zip.length() > 0 && zip.length() < book.totalSize);
        assertEquals(View.VISIBLE, row(R.id.gvMyBooks, 0).findViewById(R.id.ivBookCoverStatus).getVisibility());

        // A second tap resumes: it asks for the service again, which runService starts, and that
        // queues a new worker.
        row(R.id.gvMyBooks, 0).performClick();
        runService();
        workers.remove(0).run();
        TestSupport.waitUntil(() -> book.status == Product.STATE_FINISHED);
        // The finished file is exactly totalSize and no larger, so the bytes fetched before the
        // pause were not written twice.
        assertEquals(book.totalSize, zip.length());
        assertTrue(new File(book.directory, "p3.wav").isFile()); // the last entry: the zip is whole
    }

    @Test
    public void aDamagedBookIsAFailedDownload() throws IOException {
        TestSupport.server();
        Product book = download(1);
        // The url is swapped after the download was queued but before its worker runs, so the
        // worker fetches the copy from TestSupport.damaged and the book must fail in memory and in
        // the database.
        book.url = TestSupport.damaged(book.url);
        workers.remove(0).run();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(Product.STATE_FAILED, book.status);
        assertEquals(Product.STATE_FAILED, new BookDao(app).getBook(1).status);
    }

    @Test
    public void longPressMenusDeleteBooksFavouritesAndRecordings() {
        TestSupport.server();
        // Two recordings are made: book 1's inside the folder that deleting the book removes, and
        // book 2's, which only the recordings menu removes.
        File dir = new File(AppConstants.STORAGE_ROOT_DIR, "1");
        new File(dir, "RecVoice").mkdirs();
        VoiceRecordManager recs = app.getVoiceRecordManager();
        recs.addRecord(1, dir + "/RecVoice/a", "a", 0, "小兔子", "", "", 1, 0);
        recs.addRecord(2, AppConstants.STORAGE_ROOT_DIR + "/2/RecVoice/b", "b", 0, "小猪", "", "", 1, 0);
        // Book 1 is bought and its worker queued but not run, so the delete below meets a download
        // still in progress.
        Product book = download(1);

        ((LocalBookLayout) row(R.id.gvMyBooks, 0)).onLongPress(null);
        // The long press opens a popup and delete taps its btDel; deleting book 1 takes its folder
        // with everything in it, its stored book, its product and its recording root.
        delete();
        assertFalse(dir.exists());
        assertNull(new BookDao(app).getBook(1));
        assertTrue(app.getProductManager().getProducts().isEmpty());
        assertNull(new BookRecordDao(app).getRootRecord(1));
        // The worker queued before the delete still runs after it and stops on its own.
        workers.remove(0).run();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0); // the worker stops after one buffer
        // The abort toast carries book.progress as the worker left it, so the expected text is
        // built from the same field.
        assertTrue(ShadowToast.showedCustomToast("(小兔子找妈妈)下载中止," + book.progress + "！", R.id.tvMessage));

        ((BookFavLayout) row(R.id.gvMyFavs, 0)).onLongPress(null);
        // The favourite added by openPage is the only one, so deleting it empties both the manager
        // and the database.
        delete();
        assertTrue(app.getFavoriteManager().getFavorites().isEmpty());
        assertNull(new FavoriteDao(app).getFavorite(1));

        // Only book 2's recording is left, book 1's having gone with the book.
        assertEquals(1, recs.getRecords().size());
        ((BookRecLayout) row(R.id.gvMyRecs, 0)).onLongPress(null);
        delete();
        assertTrue(recs.getRecords().isEmpty());
        assertNull(new BookRecordDao(app).getRootRecord(2));
    }

    /** Puts the book on the favourites, starts the local books list and taps the favourite. */
    private BookshopBookInfoActivity openPage(int id) {
        // The favourite starts with only its id; adding it before building the list means the list
        // shows it from its first layout.
        app.getFavoriteManager().addFavorite(new Favorite(id, "", ""));
        // Kept in list so the later row calls read this same screen.
        list = Robolectric.buildActivity(LocalBooksListActivity.class).setup().get();
        row(R.id.gvMyFavs, 0).performClick();
        return TestSupport.next(BookshopBookInfoActivity.class);
    }

    /** Taps download on the book's page and lets the phone start the download service. */
    private Product download(int id) {
        openPage(id).findViewById(R.id.btDownload).performClick();
        // Buying only asks the app to start DownloadService; runService starts it by hand from the
        // intent Robolectric recorded.
        runService();
        // Returns the app's own Product, the object the download updates, so a test can poll its
        // status and progress.
        return app.getProductManager().findProduct(id);
    }

    private void runService() {
        // A one-slot array lets the lambda keep the intent it finds.
        Intent[] intent = new Intent[1];
        // Polls because the service request may arrive after the click has returned.
        TestSupport.waitUntil(() -> (intent[0] = shadowOf(app).getNextStartedService()) != null);
        // Creates the service and delivers the intent with flags 0 and start id 1, as a started
        // service would get it.
        Robolectric.buildService(DownloadService.class, intent[0]).create().startCommand(0, 1);
    }

    private View row(int grid, int position) {
        // Idling the main looper first lets pending list updates lay out the grid, so getChildAt
        // sees the current rows.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the row's btBook, which in each grid is the layout class the tests cast it to
        // for long presses.
        return ((GridView) list.findViewById(grid)).getChildAt(position).findViewById(R.id.btBook);
    }

    private void delete() {
        // Taps delete in the newest popup window, the one the last long press opened.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btDel).performClick();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
