/*
 * Runs the welcome screen on a fresh install and checks what it leaves behind. In the first test
 * that is the bundled book unpacked into folder 0 of the storage root with its zip gone, a
 * database record, the first-run flag cleared and the book in the local list. In the second test,
 * the sync's reply must still show the free points and set the balance after the heap has been
 * collected while that reply waited.
 */
package com.jalrarex.childstory.bookshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrarex.childstory.bookshop.activity.LocalBooksListActivity;
import com.jalrarex.childstory.bookshop.database.BookDao;
import com.jalrarex.childstory.bookshop.model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Test
    public void firstRunCopiesTheBundledBookAndListsIt() {
        TestSupport.server();
        ChildStoryApplication app = ChildStoryApplication.getInstance();
        // Preferences start empty in each Robolectric test, so no stored Version exists yet and
        // this counts as a first run.
        assertTrue(app.isFirstRun());

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LocalBooksListActivity list = TestSupport.next(LocalBooksListActivity.class);

        // Book 0 is the bundled book; its archive is expected to be unpacked into this folder and
        // then deleted.
        File dir = new File(AppConstants.STORAGE_ROOT_DIR, "0");
        assertTrue(new File(dir, "bookinfo.xml").isFile());
        assertTrue(new File(dir, "coverButton.bbx").isFile());
        assertFalse(new File(dir, "wuya.zip").exists());
        Product stored = new BookDao(RuntimeEnvironment.getApplication()).getBook(0);
        assertEquals("乌鸦喝水", stored.title);
        assertEquals(3, stored.status);
        assertFalse(app.isFirstRun());

        GridView books = (GridView) list.findViewById(R.id.gvMyBooks);
        assertEquals(1, books.getAdapter().getCount());
        assertEquals("乌鸦喝水", ((Product) books.getAdapter().getItem(0)).title);
    }

    @Test
    public void theWelcomeSyncsReplyArrivesAfterACollection() {
        TestSupport.server();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class);
        // A phone of its own, whose first sync brings the free points.
        shadowOf((TelephonyManager) welcome.get().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("collected");
        welcome.create(); // runs the main looper once, right after the request is sent
        // The HTTP client finishes the sync request while its reply sits in the looper, and then
        // the heap is collected; the toast and the 250 points must still arrive after that.
        TestSupport.collectBeforeReplies();

        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        String shown = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage)).getText().toString();
        assertTrue(shown, shown.contains("250蜂蜜"));
        assertEquals(250, ChildStoryApplication.getInstance().getPoints());
    }
}
