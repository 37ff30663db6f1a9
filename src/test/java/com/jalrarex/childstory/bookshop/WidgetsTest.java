/*
 * Robolectric tests that build the bookshop's list adapters and custom widgets directly on a plain
 * Activity, bind model objects (Product, Resource, Catalog) to them and check visibility,
 * selection strings, progress values and where each drawable came from. Drawables are identified
 * by the resource id or file path Robolectric records when it creates them. Cover pictures come
 * from a server address in the adapter test, and from coverButton.bbx copied out of the wuya.zip
 * asset in the shelf test. maskRows measures the download mask by drawing a view into a bitmap and
 * counting rows in Robolectric's drawing description.
 */
package com.jalrarex.childstory.bookshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrarex.childstory.bookshop.adapter.FeedbackAdapter;
import com.jalrarex.childstory.bookshop.adapter.HomeBookAdapter;
import com.jalrarex.childstory.bookshop.model.Catalog;
import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.model.Resource;
import com.jalrarex.childstory.bookshop.widget.BookshopMenuItem;
import com.jalrarex.childstory.bookshop.widget.DownloadImageButton;
import com.jalrarex.childstory.bookshop.widget.LocalBookLayout;
import com.jalrarex.childstory.bookshop.widget.MyFailureBar;
import com.jalrarex.childstory.bookshop.widget.MyLoadingBar;
import com.jalrarex.childstory.bookshop.widget.MyRoundProgressBar;
import com.jalrarex.childstory.bookshop.widget.ShelfButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Gives a Product with this id, the name "b" plus the id, and the cover address as the seventh
     * argument; the other strings are empty and the numbers zero.
     */
    private static Product book(int id, String cover) {
        return new Product(id, "b" + id, "", "", "", "", cover, 0, 0, 0, 0);
    }

    @Test
    public void homeBookAdapterShowsCoversAndKeepsItsBackup() {
        String cover = AppConstants.SERVER_BASE_URL + "books/2/cover.png";
        Product withAngle = book(3, cover), selected = book(7, cover), plain = book(5, cover);
        withAngle.getInfo().angleUrl = cover;
        selected.setSelected(true);
        List<Product> books = new ArrayList<>(Arrays.asList(withAngle, selected, plain));
        HomeBookAdapter adapter = new HomeBookAdapter(activity, books);
        // 7 is both the largest id and the id of the selected book, so this check alone cannot
        // tell which of the two getMaxOrder reports.
        assertEquals(7, adapter.getMaxOrder());

        View row = adapter.getView(0, null, null);
        ImageView intro = (ImageView) row.findViewById(R.id.ivIntroImg);
        ImageView angle = (ImageView) row.findViewById(R.id.ivAngleImg);
        assertEquals(View.VISIBLE, angle.getVisibility());
        // The cover loads asynchronously, so the test polls until it is there; a height of 64
        // matches the 96 x 64 cover.png that BookServer builds for each book.
        TestSupport.waitUntil(() -> intro.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) intro.getDrawable()).getBitmap().getHeight() == 64);
        // The row is recycled for position 1 and must be reset. The angle image from row 0 is
        // hidden, and the intro falls back to the default picture at once, even though the same
        // cover address has just been loaded.
        assertSame(row, adapter.getView(1, row, null));
        assertEquals(View.GONE, angle.getVisibility());
        assertEquals(R.drawable.ic_bookimg_default, shadowOf(intro.getDrawable()).getCreatedFromResId());

        // After a backup the adapter shows nothing and its max order falls to 0.
        adapter.backupBooks();
        assertEquals(0, adapter.getCount());
        assertEquals(0, adapter.getMaxOrder());
        // Restoring twice must not add the books twice. The check runs on the list passed to the
        // constructor, so the adapter edits that list rather than a copy.
        adapter.restoreBooks();
        adapter.restoreBooks();
        assertEquals(Arrays.asList(withAngle, selected, plain), books);
    }

    @Test
    public void feedbackAdapterHidesAMissingAnswer() {
        FeedbackAdapter adapter = new FeedbackAdapter(activity, new ArrayList<>(Arrays.asList(
                new Resource(1, "q1", "a1"), new Resource(2, "q2", " "), new Resource(3, "q3", null))));
        View row = adapter.getView(0, null, null);
        assertEquals("a1", ((TextView) row.findViewById(R.id.tvAnswer)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlAnswer).getVisibility());
        // The row is reused for the blank answer (" ") and the null answer. This also shows that a
        // row that showed an answer before hides it again.
        for (int i = 1; i < 3; i++) {
            adapter.getView(i, row, null);
            assertEquals("q" + (i + 1), ((TextView) row.findViewById(R.id.tvQuestion)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.rlAnswer).getVisibility());
        }
    }

    @Test
    public void bookshopMenuItemSelectsCategoryAndEntry() {
        Catalog age = new Catalog(5, "年龄");
        age.addEntry(2, "3岁");
        age.addEntry(4, "4岁");
        BookshopMenuItem item = new BookshopMenuItem(activity);
        item.bind(age);
        RadioGroup group = (RadioGroup) item.findViewById(R.id.rgCategory);
        // There are two entries but three buttons. Child 0 stands for the whole category, and
        // children 1 and 2 stand for entries 2 and 4.
        assertEquals(3, group.getChildCount());
        // The selection reads "categoryId,entryId", with 0 meaning the whole category. This is the
        // same pair format that BookServer.list parses from Label.
        assertEquals("5,0", item.getSelection());
        group.getChildAt(1).performClick();
        assertEquals("5,2", item.getSelection());
        group.getChildAt(0).performClick();
        assertEquals("5,0", item.getSelection());
    }

    @Test
    public void shelfButtonShowsCoverAndProgressByState() throws Exception {
        File dir = activity.getCacheDir();
        // Only coverButton.bbx is copied out of the asset zip into the cache directory, so the
        // Product below can find it as a real file.
        try (InputStream in = activity.getAssets().open("wuya.zip"); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
                if (e.getName().equals("coverButton.bbx")) {
                    Files.write(new File(dir, "coverButton.bbx").toPath(), zip.readAllBytes());
                }
            }
        }
        // The third argument is the directory and the fifth the file name of the cover. The status
        // starts at 3, the downloaded state of the first bind below.
        Product p = new Product(1, "b", dir.getPath(), "", "coverButton.bbx", "", "", 0, 0, 3, 0);
        ShelfButton shelf = new ShelfButton(activity);
        DownloadImageButton button = (DownloadImageButton) shelf.findViewById(R.id.btShelfButton);

        shelf.bind(p, ShelfButton.MODE_DEFAULT); // downloaded: the cover on the shelf background
        assertTrue(fromCover(button.getDrawable()));
        assertEquals(R.drawable.bg_shelfbutton_default, shadowOf(button.getBackground()).getCreatedFromResId());
        shelf.bind(p, ShelfButton.MODE_COMPACT);
        assertTrue(fromCover(button.getBackground()));
        assertEquals(R.drawable.ic_down_start, shadowOf(button.getDrawable()).getCreatedFromResId());
        p.status = 2; // paused
        shelf.bind(p, ShelfButton.MODE_DEFAULT);
        assertTrue(fromCover(button.getBackground()));
        assertEquals(R.drawable.ic_down_pause, shadowOf(button.getDrawable()).getCreatedFromResId());

        p.status = 1; // downloading: the part not yet loaded is masked, as wide as the cover shown
        p.progress = 40;
        shelf.bind(p, ShelfButton.MODE_DEFAULT);
        assertTrue(fromCover(button.getDrawable()));
        int masked = maskRows(button);
        // 40% of 96 rows is 38.4, so 38 rows count as loaded and 96 − 38 = 58 stay masked.
        assertEquals(96 - 38, masked); // the 48 x 64 cover is shown at 72 x 96
        DownloadImageButton bare = new DownloadImageButton(activity, null); // no picture of its own
        bare.showBitmap(((BitmapDrawable) button.getDrawable()).getBitmap());
        bare.setProgress(0.4f);
        // Drawing the same bitmap with setProgress(0.4f) gives the same mask, so a progress of 40
        // on the Product acts as the fraction 0.4.
        assertEquals(masked, maskRows(bare));
        p.progress = 90;
        shelf.bind(p, ShelfButton.MODE_DEFAULT);
        // At 90% only 96 − 86 = 10 rows should be left, fewer than the 58 at 40%.
        assertTrue(maskRows(button) < masked);
    }

    /**
     * This is true only for a bitmap decoded from the cover file. Bitmaps built from drawable
     * resources carry no path.
     */
    private static boolean fromCover(Drawable d) {
        String path = shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromPath();
        return path != null && path.endsWith("coverButton.bbx");
    }

    /**
     * Lays the view out at 200 x 200, draws it, and counts the draw operations that are 72 wide
     * and one row high, taken here as one per masked row. The split limit of -1 keeps the trailing
     * empty piece, so a match at the very end is counted too.
     */
    private static int maskRows(View button) {
        button.layout(0, 0, 200, 200);
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(out));
        return shadowOf(out).getDescription().split("72 x 1\\)", -1).length - 1;
    }

    @Test
    public void barsShowTheirMessageAndRetry() {
        MyLoadingBar loading = new MyLoadingBar(activity);
        loading.setMessageResource(R.string.Event_ViewWelcome);
        assertEquals("ViewWelcome", ((TextView) loading.findViewById(R.id.ProgressTextView)).getText().toString());

        MyFailureBar failure = new MyFailureBar(activity);
        // A one-element array is used because the lambda below cannot assign a local variable.
        Object[] retried = new Object[1];
        failure.setRetryTag("book 2");
        // The listener gets the tag through the clicked view, so setRetryTag has to reach the
        // retry button itself.
        failure.setRetryClickListener(v -> retried[0] = v.getTag());
        failure.findViewById(R.id.RetryButton).performClick();
        assertEquals("book 2", retried[0]);
    }

    @Test
    public void roundProgressIsCappedAtMax() {
        MyRoundProgressBar bar = new MyRoundProgressBar(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.maxProgress, "50").build());
        bar.setProgress(80);
        assertEquals(50, bar.getProgress());
        bar.setProgress(20);
        assertEquals(20, bar.getProgress());
        // Without the attribute the cap is 100, so 120 becomes 100.
        bar = new MyRoundProgressBar(activity);
        bar.setProgress(120);
        assertEquals(100, bar.getProgress());
        // This copy is effectively final, so the lambda can use it.
        MyRoundProgressBar empty = bar;
        // A maximum of 0 is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> empty.setMax(0));
    }

    @Test
    public void aBookTileShowsOnlyItsStateAndALongPressShowsItsMenuWithoutOpeningIt() {
        LocalBookLayout tile = new LocalBookLayout(activity);
        View paused = tile.findViewById(R.id.ivBookCoverStatus), progress = tile.findViewById(R.id.pbProgress);
        // In the last two numbers, status 2 is paused, as in the shelf test, and 40 is the
        // progress.
        tile.bind(new Product(4, "b", "", "", "", "", "", 0, 0, 2, 40), null, tile);
        assertEquals(View.VISIBLE, paused.getVisibility());
        tile.bind(new Product(4, "b", "", "", "", "", "", 0, 0, 1, 40), null, tile);
        assertEquals(View.GONE, paused.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        tile.bind(new Product(4, "b", "", "", "", "", "", 0, 0, 2, 40), null, tile);
        // When paused, the progress bar turns INVISIBLE and keeps its space. The paused icon, by
        // contrast, becomes GONE while downloading.
        assertEquals(View.INVISIBLE, progress.getVisibility());
        tile.bind(new Product(4, "b", "", "", "", "", "", 0, 0, 3, 100), null, tile);
        assertEquals(View.GONE, paused.getVisibility());

        // The tile is attached to a window first, since the long press and the popup below need
        // one.
        activity.setContentView(tile);
        long t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding for a second without an UP event lets the long-press timeout pass, so the popup
        // menu must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        // The UP event at t + 1000 ends that long press. No activity may start from it, so the
        // press does not also count as a click that opens the book.
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
