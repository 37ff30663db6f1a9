/*
 * Checks the settings that the application keeps in preferences: first run follows the stored
 * Version, signed in today needs today's date followed by exactly one flag field of 1, and the
 * intro, book-read and play-model values start unset or at 1 and keep what is set.
 */
package com.jalrarex.childstory.bookshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrarex.childstory.bookshop.net.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Robolectric starts each test with empty preferences, so every value is checked first in its
     * unset state.
     */
    private final ChildStoryApplication app = ChildStoryApplication.getInstance();
    private final SharedPreferences prefs = app.getSharedPreferences(AppConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);

    @Test
    public void theStoredVersionDecidesTheFirstRun() {
        assertTrue(app.isFirstRun());
        app.recordInstalledVersion();
        assertFalse(app.isFirstRun());
        prefs.edit().putInt("Version", 4).commit(); // an update over an older version
        assertTrue(app.isFirstRun());
    }

    @Test
    public void signedInTodayNeedsTodaysDateAndAFlag() {
        assertFalse(app.isSignedInToday());
        app.markSignedInToday();
        assertTrue(app.isSignedInToday());
        String today = FileUtils.getDate();
        // Each stored value is off in one way: an old date, a 0 flag, no flag, or an extra field;
        // every one must read as not signed in today.
        for (String stored : new String[] {"2000-01-01,1", today + ",0", today, today + ",1,1"}) {
            prefs.edit().putString("Signin", stored).commit();
            assertFalse(stored, app.isSignedInToday());
        }
    }

    @Test
    public void flagsStartUnsetAndPlayModelStartsAtOne() {
        assertFalse(app.isIntroOpened());
        assertFalse(app.isBookRead());
        assertEquals(1, app.getPlayModel());
        app.markIntroOpened();
        app.markBookRead();
        app.setPlayModel(0);
        assertTrue(app.isIntroOpened());
        assertTrue(app.isBookRead());
        assertEquals(0, app.getPlayModel());
    }
}
