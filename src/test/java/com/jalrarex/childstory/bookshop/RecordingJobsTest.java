/*
 * Tests recording a book aloud. From the cover, btRec opens the recording reader, where btRec
 * starts the microphone, next moves one page on with one file per recorded page, and after the
 * last page a dialog saves the session to the recordings list or discards it. Each session is a
 * new folder under the book's RecVoice, found by comparing folder names before and after. The
 * Microphone shadow makes a recorder that can refuse to start, creates its output file at start,
 * and refuses a stop unless recording. ReadingJobsTest's setUp and static helpers are reused, so
 * the same book 0 and player list apply, and saved sessions are then listed, played and shared.
 */
package com.jalrarex.childstory.bookshop;

import static com.jalrarex.childstory.bookshop.ReadingJobsTest.BOOK;
import static com.jalrarex.childstory.bookshop.ReadingJobsTest.assertPage;
import static com.jalrarex.childstory.bookshop.ReadingJobsTest.openBook;
import static com.jalrarex.childstory.bookshop.ReadingJobsTest.startApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalrarex.childstory.bookshop.activity.BookCoverActivity;
import com.jalrarex.childstory.bookshop.activity.BookReadNormalActivity;
import com.jalrarex.childstory.bookshop.activity.BookReadRecActivity;
import com.jalrarex.childstory.bookshop.activity.BookRecListActivity;
import com.jalrarex.childstory.bookshop.activity.BookRecPlayActivity;
import com.jalrarex.childstory.bookshop.activity.LocalBooksListActivity;
import com.jalrarex.childstory.bookshop.database.BookRecordDao;
import com.jalrarex.childstory.bookshop.model.BookRecord;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingJobsTest.Microphone.class)
public class RecordingJobsTest {

    /**
     * The phone's recorder: it cannot start while another app holds the microphone, stops only
     * while recording, and writes the file it is given when it starts.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Set by a test to make starts fail; setUp resets it to false so one test cannot leave it
         * on for the next.
         */
        static boolean busy;

        @Implementation
        @Override
        protected void start() {
            // Throws before super.start, so the recorder never enters the recording state and the
            // stop below refuses it.
            if (busy) {
                throw new IllegalStateException("start failed");
            }
            super.start();
            try {
                // Creating the output file at start lets tests see one file per recorded page.
                new File(getOutputPath()).createNewFile();
            } catch (IOException e) {
                // Fails the test if the file cannot be made, as createNewFile throws when the
                // session folder does not exist.
                throw new AssertionError(e);
            }
        }

        @Implementation
        @Override
        protected void stop() {
            // Only a recorder that started may stop; after a refused start this throws.
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException("stop called in an invalid state");
            }
            super.stop();
        }
    }

    /**
     * Used for its setUp, which resets the players and the media and bitmap shadows; the helpers
     * are static.
     */
    private final ReadingJobsTest reading = new ReadingJobsTest();
    /**
     * Sessions are folders in the book's RecVoice; sessions() lists their names.
     */
    private final File voices = new File(BOOK, "RecVoice");

    @Before
    public void setUp() {
        reading.setUp();
        Microphone.busy = false;
    }

    @Test
    public void recordingKeepsOneFilePerPageAndSavingListsIt() {
        BookReadRecActivity rec = startRecording(openBook(startApp()));
        ViewFlipper pages = rec.findViewById(R.id.vfStory);
        Set<String> before = sessions();
        rec.findViewById(R.id.btNext).performClick(); // not recording yet: refused
        assertEquals(0, pages.getDisplayedChild());
        assertEquals(before, sessions());

        // Robolectric leaves windows GONE; a phone shows this one, so its chronometer runs.
        rec.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // The first btRec tap starts recording page 1 and makes a new session folder.
        rec.findViewById(R.id.btRec).performClick();
        File session = newSession(before);
        TextView timer = rec.findViewById(R.id.chTimer);
        // After 10 seconds the chronometer reads 50, so it counts down from 60.
        idle(10);
        assertEquals("录音时间：50", timer.getText().toString());
        // At 60 seconds in all the countdown is over and the timer is hidden.
        idle(50);
        assertEquals(View.GONE, timer.getVisibility());
        next(rec);
        assertEquals(1, pages.getDisplayedChild());
        // Two more nexts record pages 2 and 3 and pass the end, which opens the save dialog.
        next(rec);
        next(rec);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 保存
        // idle(0) runs what the click posted before the files are listed.
        idle(0);
        // One file per page, p1 to p3, sorted because File.list gives no fixed order.
        assertArrayEquals(new String[] {"p1.wav", "p2.wav", "p3.wav"}, sorted(session.list()));

        BookRecListActivity list = TestSupport.next(BookRecListActivity.class);
        BookRecordDao dao = new BookRecordDao(list);
        // Saving makes a root record for book 0 and one child record for this session.
        assertNotNull(dao.getRootRecord(0));
        List<BookRecord> saved = dao.getChildRecords(0);
        assertEquals(1, saved.size());
        assertEquals(session.getPath(), saved.get(0).savePath);
        // The share title begins with the book title and a space, and the list's first row shows
        // the whole title on its btOpen.
        assertTrue(saved.get(0).shareTitle.startsWith("乌鸦喝水 "));
        assertEquals("乌鸦喝水", saved.get(0).shareContext);
        assertEquals(saved.get(0).shareTitle, title(list, 0));
    }

    @Test
    public void discardingOrLeavingDeletesTheSession() {
        LocalBooksListActivity home = startApp();
        BookReadRecActivity rec = startRecording(openBook(home));
        Set<String> before = sessions();
        // No waiting on the timer here: recording and the three nexts follow at once.
        rec.findViewById(R.id.btRec).performClick();
        File session = newSession(before);
        next(rec);
        next(rec);
        next(rec);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 放弃
        idle(0);
        // The discarded session's folder goes with all its files.
        assertFalse(session.exists());
        assertTrue(rec.isFinishing());

        // before still holds the names from the start, and the first session is gone, so exactly
        // one new name is found.
        BookReadRecActivity again = startRecording(openBook(home));
        again.findViewById(R.id.btRec).performClick();
        File second = newSession(before);
        // Back during recording asks before leaving; its positive button leaves and deletes the
        // session.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 退出
        idle(0);
        assertFalse(second.exists());
        assertTrue(again.isFinishing());
        // Neither attempt saved anything, so no root record exists.
        assertEquals(0, new BookRecordDao(again).getRootRecords().size());
    }

    @Test
    public void recordingsAreListedPlayedAndShared() throws InterruptedException {
        LocalBooksListActivity home = startApp();
        record(openBook(home));
        Thread.sleep(1000); // recordings are dated to the second
        record(openBook(home));
        // A fresh list is built so it reads both saved recordings.
        home = Robolectric.buildActivity(LocalBooksListActivity.class).setup().get();
        GridView recs = home.findViewById(R.id.gvMyRecs);
        // Both recordings are of book 0, so the recordings grid shows one entry for the book.
        assertEquals(1, recs.getAdapter().getCount());
        recs.getChildAt(0).findViewById(R.id.btBook).performClick();
        BookRecListActivity list = TestSupport.next(BookRecListActivity.class);
        List<BookRecord> saved = new BookRecordDao(list).getChildRecords(0);
        assertEquals(2, saved.size());
        // The titles differ by the second they were made, and the first compares greater, so the
        // later title comes first.
        assertTrue(saved.get(0).shareTitle.compareTo(saved.get(1).shareTitle) > 0);
        assertEquals(saved.get(0).shareTitle, title(list, 0));
        assertEquals(saved.get(1).shareTitle, title(list, 1));

        // Counting opens before the tap shows that the share tap opened the share screen once.
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        int opened = share.getOpenCount();
        row(list, 1).findViewById(R.id.btShare).performClick();
        assertEquals(opened + 1, share.getOpenCount());
        // Sharing row 1 sets that row's title, content and url, not row 0's.
        assertEquals(saved.get(1).shareTitle, share.getTitle(SHARE_MEDIA.WEIXIN));
        assertEquals(saved.get(1).shareContext, share.getContent());
        assertEquals(saved.get(1).shareUrl, share.getUrl(SHARE_MEDIA.WEIXIN));

        for (int i = 1; i <= 3; i++) {
            new File(BOOK, "p" + i + ".wav").delete(); // only the recorded sounds are left to play
        }
        // Plays the session in row 0.
        row(list, 0).findViewById(R.id.btOpen).performClick();
        BookRecPlayActivity play = TestSupport.next(BookRecPlayActivity.class);
        assertPage(play, 1);
        // Each sound lasts one second, so idling one second ends page 1's recording and turns to
        // page 2.
        idle(1);
        assertPage(play, 2);
        play.findViewById(R.id.btNext).performClick();
        assertPage(play, 3);
        // Next on the last page closes the player and opens the local books list.
        play.findViewById(R.id.btNext).performClick();
        assertTrue(play.isFinishing());
        TestSupport.next(LocalBooksListActivity.class);
    }

    @Test
    public void aRecordingThatCouldNotStartIsMadeByTheNextTap() {
        BookReadRecActivity rec = startRecording(openBook(startApp()));
        Set<String> before = sessions();
        Microphone.busy = true; // another app holds the microphone
        rec.findViewById(R.id.btRec).performClick();
        Microphone.busy = false;
        rec.findViewById(R.id.btRec).performClick(); // stop
        rec.findViewById(R.id.btRec).performClick(); // and record again
        // The refused start made no file, so the single p1.wav is from the third tap, and all
        // three taps made one new session folder, not two.
        assertArrayEquals(new String[] {"p1.wav"}, newSession(before).list());
    }

    @Test
    public void aBookOfOnePageIsReadRecordedAndPlayedAndOneOfNoneCanBeLeft() throws IOException {
        LocalBooksListActivity home = startApp();
        // keepPages(BOOK, 1) leaves a book of one page, so the first next ends each screen.
        TestSupport.keepPages(BOOK, 1);
        openBook(home).findViewById(R.id.btPlay).performClick();
        BookReadNormalActivity reader = TestSupport.next(BookReadNormalActivity.class);
        assertPage(reader, 1);
        // Next on the only page goes back to the cover.
        reader.findViewById(R.id.btNext).performClick();
        TestSupport.next(BookCoverActivity.class);

        BookReadRecActivity rec = startRecording(openBook(home));
        Set<String> before = sessions();
        rec.findViewById(R.id.btRec).performClick();
        // One next ends the one-page recording and opens the save dialog.
        next(rec);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 保存
        // No idle is needed before listing, as the recorder made p1.wav when it started.
        assertArrayEquals(new String[] {"p1.wav"}, newSession(before).list());
        BookRecListActivity list = TestSupport.next(BookRecListActivity.class);
        row(list, 0).findViewById(R.id.btOpen).performClick();
        BookRecPlayActivity play = TestSupport.next(BookRecPlayActivity.class);
        assertPage(play, 1);
        play.findViewById(R.id.btNext).performClick();
        assertTrue(play.isFinishing());

        TestSupport.keepPages(BOOK, 0); // no page can be read: next leaves, and nothing records
        row(list, 0).findViewById(R.id.btOpen).performClick();
        play = TestSupport.next(BookRecPlayActivity.class);
        // With no pages, next on the player closes it.
        play.findViewById(R.id.btNext).performClick();
        assertTrue(play.isFinishing());
        openBook(home).findViewById(R.id.btPlay).performClick();
        reader = TestSupport.next(BookReadNormalActivity.class);
        reader.findViewById(R.id.btNext).performClick();
        assertTrue(reader.isFinishing());
        rec = startRecording(openBook(home));
        rec.findViewById(R.id.btRec).performClick();
        // With no page to record, tapping record shows no timer.
        assertEquals(View.GONE, rec.findViewById(R.id.chTimer).getVisibility());
    }

    /** Records the three pages and saves them. */
    private static void record(BookCoverActivity cover) {
        BookReadRecActivity rec = startRecording(cover);
        rec.findViewById(R.id.btRec).performClick();
        next(rec);
        next(rec);
        next(rec);
        // NEGATIVE is the save button, as the 保存 comments above mark.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.next(BookRecListActivity.class);
    }

    private static BookReadRecActivity startRecording(BookCoverActivity cover) {
        cover.findViewById(R.id.btRec).performClick();
        return TestSupport.next(BookReadRecActivity.class);
    }

    private static void next(BookReadRecActivity rec) {
        rec.findViewById(R.id.btNext).performClick();
    }

    private static View row(BookRecListActivity list, int i) {
        // Rows of the recordings list are children of llBookRec, the later title first as tested
        // above.
        return ((ViewGroup) list.findViewById(R.id.llBookRec)).getChildAt(i);
    }

    private static String title(BookRecListActivity list, int i) {
        return ((Button) row(list, i).findViewById(R.id.btOpen)).getText().toString();
    }

    private Set<String> sessions() {
        // list() gives null while RecVoice does not exist, before the first recording, which
        // counts as no sessions.
        String[] names = voices.list();
        return names == null ? new HashSet<>() : new HashSet<>(Arrays.asList(names));
    }

    private File newSession(Set<String> before) {
        Set<String> added = sessions();
        // Exactly one new folder must have appeared; none or two fail here.
        added.removeAll(before);
        assertEquals(1, added.size());
        return new File(voices, added.iterator().next());
    }

    private static String[] sorted(String[] names) {
        // Sorts in place and returns the same array.
        Arrays.sort(names);
        return names;
    }

    private static void idle(int seconds) {
        // Idling the main looper by whole seconds moves the clock, so timers and sound ends due in
        // that time fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
