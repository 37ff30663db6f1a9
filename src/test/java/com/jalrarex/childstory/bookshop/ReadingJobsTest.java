/*
 * Tests reading the bundled book offline. startApp runs the welcome screen, which leaves book 0 in
 * storage and opens the local books list; openBook taps its first book to show the cover, and the
 * cover's play button opens the reader. Decoded bitmaps remember the path they came from and
 * players are collected as the app creates them, so shown and sounding tell which picture and
 * sound are on screen. RecordingJobsTest reuses BOOK, the static helpers and setUp, called on its
 * own instance.
 */
package com.jalrarex.childstory.bookshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.jalrarex.childstory.bookshop.activity.AboutUsActivity;
import com.jalrarex.childstory.bookshop.activity.BookCoverActivity;
import com.jalrarex.childstory.bookshop.activity.BookReadNavAcitvity;
import com.jalrarex.childstory.bookshop.activity.BookReadNormalActivity;
import com.jalrarex.childstory.bookshop.activity.LocalBooksListActivity;
import com.jalrarex.childstory.bookshop.net.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {
    /**
     * Folder of book 0, where the bundled book is copied; tests read and delete its files.
     */
    static final File BOOK = new File(AppConstants.STORAGE_ROOT_DIR, "0");
    /**
     * Static so RecordingJobsTest, using these helpers, sees the same list; setUp clears it before
     * each test.
     */
    static final List<MediaPlayer> players = new ArrayList<>();

    /**
     * As on a phone, a missing picture decodes to nothing; every sound lasts a second, and the
     * tests see each player the app makes.
     */
    @Before
    public void setUp() {
        TestSupport.server();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        players.clear();
        // Each sound lasts 1000 ms, which is why idling the looper one second ends a page's sound.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Called for each new MediaPlayer, so players holds them in creation order and the last is
        // the newest.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void openingABookShowsItsCoverPlaysItsTitleAndKeepsThePlayModel() {
        BookCoverActivity cover = openBook(startApp());
        assertEquals(new File(BOOK, "cover.png").getPath(), shown(cover.findViewById(R.id.ivCover)));
        // The title sound is the newest player's source.
        assertEquals(DataSource.toDataSource(new File(BOOK, "title.wav").getPath()), shadowOf(sounding()).getDataSource());
        CheckBox box = cover.findViewById(R.id.cbModel);
        // The play model box starts checked; unchecking it sets the app's play model to 0.
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals(0, ChildStoryApplication.getInstance().getPlayModel());
        // A new cover screen built from the same intent reads the model back and shows the box
        // unchecked.
        BookCoverActivity again = Robolectric.buildActivity(BookCoverActivity.class, cover.getIntent()).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.cbModel)).isChecked());
    }

    @Test
    public void aBookWithoutItsFilesShowsTheErrorDialog() {
        LocalBooksListActivity list = startApp();
        // Deleting the folder after the list is shown but before the tap leaves a listed book
        // without files.
        FileUtils.deleteFiles(BOOK.getPath(), true);
        BookCoverActivity cover = openBook(list);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button finishes the cover; the looper is idled so the work the
        // click posts runs first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cover.isFinishing());
    }

    @Test
    public void playingTurnsPagesByButtonFlingAndSoundThenShowsTheCoverAgain() {
        openBook(startApp()).findViewById(R.id.btPlay).performClick();
        BookReadNormalActivity reader = TestSupport.next(BookReadNormalActivity.class);
        assertPage(reader, 1);
        reader.findViewById(R.id.btNext).performClick();
        assertPage(reader, 2);
        reader.findViewById(R.id.btPre).performClick();
        assertPage(reader, 1);
        // After the buttons, a fling from x 400 to 100 also turns forward.
        fling(reader, 400, 100);
        assertPage(reader, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // page 2's sound ends
        assertPage(reader, 3);
        // Next on the last page leaves the reader and opens the cover again.
        reader.findViewById(R.id.btNext).performClick();
        assertTrue(reader.isFinishing());
        TestSupport.next(BookCoverActivity.class);

        // Sets play model 0 directly, the same value unchecking the box stored above.
        ChildStoryApplication.getInstance().setPlayModel(0);
        BookReadNormalActivity again = Robolectric.buildActivity(BookReadNormalActivity.class, reader.getIntent()).setup().get();
        assertPage(again, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the box is off: no turn
        // The picture is checked instead of calling assertPage, because the one-second sound has
        // ended and isPlaying would be false.
        assertEquals(new File(BOOK, "p1_bg.png").getPath(), shown(((ViewFlipper) again.findViewById(R.id.vfStory)).getCurrentView()));
        // Home finishes the reader and stops its sound.
        again.findViewById(R.id.btHome).performClick();
        assertTrue(again.isFinishing());
        assertFalse(sounding().isPlaying());
    }

    @Test
    public void navigationPlaysTheIntroAndItsButtonsGoWhereTheySay() {
        startApp();
        // BooksID 0 is the book the navigation screen passes on to each screen its buttons open.
        Intent intent = new Intent(ChildStoryApplication.getInstance(), BookReadNavAcitvity.class).putExtra("BooksID", 0);
        BookReadNavAcitvity nav = Robolectric.buildActivity(BookReadNavAcitvity.class, intent).setup().get();
        // The intro plays from a raw resource, not from a file in the book's folder.
        assertEquals(R.raw.intro, shadowOf(sounding()).getSourceResId());
        assertTrue(sounding().isPlaying());
        // ivNav and next both open the normal reader and previous goes back to the cover, each
        // with BooksID 0.
        assertOpens(nav, R.id.ivNav, BookReadNormalActivity.class);
        assertOpens(nav, R.id.btNext, BookReadNormalActivity.class);
        assertOpens(nav, R.id.btPre, BookCoverActivity.class);
        nav.findViewById(R.id.btHome).performClick();
        // Home's intent is checked by class name only.
        assertEquals(LocalBooksListActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // A tap anywhere on the about frame closes the screen.
        about.findViewById(R.id.flAboutUs).performClick();
        assertTrue(about.isFinishing());
    }

    private static void assertOpens(Activity nav, int button, Class<?> screen) {
        nav.findViewById(button).performClick();
        Intent started = shadowOf(nav).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing BooksID fail the check instead of reading as 0.
        assertEquals(0, started.getIntExtra("BooksID", -1));
    }

    /** The page's picture and text are shown and a new sound plays. */
    static void assertPage(Activity reader, int page) {
        ViewFlipper pages = reader.findViewById(R.id.vfStory);
        // Page n shows pn_bg.png in the flipper and pn_text.png in ivPageText; for page 2,
        // p2_bg.png and p2_text.png.
        assertEquals(new File(BOOK, "p" + page + "_bg.png").getPath(), shown(pages.getCurrentView()));
        assertEquals(new File(BOOK, "p" + page + "_text.png").getPath(), shown(reader.findViewById(R.id.ivPageText)));
        // The newest player must be playing, so each page turn is checked to have started its own
        // sound.
        assertTrue(sounding().isPlaying());
    }

    /** The newest player the app made. */
    static MediaPlayer sounding() {
        // Throws if the app has made no player yet, as the index is then -1.
        return players.get(players.size() - 1);
    }

    /** The file an image view's picture was read from. */
    static String shown(Object view) {
        // Works only on image views showing a BitmapDrawable; with no drawable the call on null
        // throws.
        return shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getCreatedFromPath();
    }

    /** The first run: the bundled book is copied and the local books list opens. */
    static LocalBooksListActivity startApp() {
        // Setting up the welcome screen copies the book and starts the list, which is taken as the
        // next started activity.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return TestSupport.next(LocalBooksListActivity.class);
    }

    /** A tap on the first of my books. */
    static BookCoverActivity openBook(LocalBooksListActivity list) {
        ((ViewGroup) list.findViewById(R.id.gvMyBooks)).getChildAt(0).findViewById(R.id.btBook).performClick();
        return TestSupport.next(BookCoverActivity.class);
    }

    static void fling(Activity a, float fromX, float toX) {
        // The same quick swipe as in OnlineReadingTest: three events 10 ms apart along y 200.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
    }
}
