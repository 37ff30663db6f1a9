/*
 * Starts the app as a launcher would, with the local server up, and prints the three grids of the
 * local books list. The welcome screen is built first. TestSupport.next then waits for it to start
 * LocalBooksListActivity and builds that screen from the intent it sent. print reads each grid's
 * adapter and writes a header with the count, then one line per item.
 */
package com.jalrarex.childstory.bookshop;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.jalrarex.childstory.bookshop.activity.LocalBooksListActivity;
import com.jalrarex.childstory.bookshop.model.BookRecord;
import com.jalrarex.childstory.bookshop.model.Favorite;
import com.jalrarex.childstory.bookshop.model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app in Robolectric as a launcher would and prints the local
 * books list. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        TestSupport.server();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LocalBooksListActivity list = TestSupport.next(LocalBooksListActivity.class);
        System.out.println("== " + list.getClass().getSimpleName());
        print(list, "My books", R.id.gvMyBooks);
        print(list, "Favourites", R.id.gvMyFavs);
        print(list, "Recordings", R.id.gvMyRecs);
    }

    private static void print(LocalBooksListActivity list, String name, int id) {
        // Each grid is found by its id, and its adapter is what the screen filled in.
        ListAdapter adapter = ((GridView) list.findViewById(id)).getAdapter();
        System.out.println(name + " (" + adapter.getCount() + "):");
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // The line's form depends on the item's type; items of any other type are counted in
            // the header but print no line.
            if (item instanceof Product) {
                Product p = (Product) item;
                System.out.println("  " + p.title + " [book " + p.id + ", status " + p.status + ", " + p.progress + "%]");
            } else if (item instanceof Favorite) {
                System.out.println("  " + ((Favorite) item).title + " [book " + ((Favorite) item).id + "]");
            } else if (item instanceof BookRecord) {
                System.out.println("  " + ((BookRecord) item).shareTitle + " [book " + ((BookRecord) item).booksId + "]");
            }
        }
    }
}
