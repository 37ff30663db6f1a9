/*
 * Shared static helpers for the Robolectric tests. server starts one BookServer for the whole run.
 * waitUntil and collectBeforeReplies both poll through await: the first runs the main looper
 * between checks so that queued replies are handled, and the second leaves the looper alone. next
 * finds the screen the app asked to start and builds it, while keepPages and damaged prepare
 * shortened books and corrupt archives.
 */
package com.jalrarex.childstory.bookshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import bookserver.BookServer;

import com.jalrarex.childstory.bookshop.net.HttpHelper;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting on the app's threads, and the screens it starts. */
public final class TestSupport {
    /**
     * Set on the first server() call and kept for the rest of the run; the synchronized method
     * keeps two callers from starting it twice.
     */
    private static BookServer server;

    private TestSupport() {
    }

    /**
     * The book server stand-in, started once on the port of the childstory.server setting (the
     * build sets it), and the phone's storage mounted as a phone's is.
     */
    public static synchronized BookServer server() {
        // Storage is marked mounted on every call, so each test gets this even when the server is
        // already running.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (server == null) {
            try {
                // Only the port is taken from the childstory.server property; an IOException from
                // starting the server is turned into a test failure.
                server = BookServer.start(URI.create(System.getProperty("childstory.server")).getPort());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        await(() -> {
            // idle runs every task already queued on the main looper, so replies posted by the
            // HTTP threads are handled before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    /**
     * Waits, without running the main looper, until the app's HTTP client has ended every request
     * it was given (its replies wait in the looper), then collects the heap.
     */
    public static void collectBeforeReplies() {
        // The counts below need the client's pool to be a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpHelper.getClient().getThreadPool();
        // The two counts match once every submitted task has ended; nothing here runs the looper,
        // so the replies stay queued.
        await(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        // System.gc only asks the JVM for a collection.
        System.gc();
    }

    /** Checks the condition every 20 ms until it holds; fails after 20 seconds. */
    private static void await(BooleanSupplier condition) {
        // The deadline is checked only after a failed check, so the condition always gets at least
        // one check.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // An interrupt becomes a test failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start a screen of this class, and starts it as the phone would. */
    public static <T extends Activity> T next(Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent intent;
            // getNextStartedActivity removes each intent it returns, so intents for other screens
            // are dropped while searching.
            while ((intent = app.getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // setup runs the screen's create, start and resume with the intent the app sent.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Cuts the book's bookinfo.xml down to its first pages. */
    public static void keepPages(File book, int pages) throws IOException {
        Path info = new File(book, "bookinfo.xml").toPath();
        String xml = Files.readString(info);
        int cut = -1;
        // The loop runs pages + 1 times and stops on that many-th page tag; for pages = 2 it stops
        // on the third tag, so two pages remain, which needs at least pages + 1 tags.
        for (int i = 0; i <= pages; i++) {
            cut = xml.indexOf("<page>", cut + 1);
        }
        // Everything from the cut on is dropped, and a closing book tag is written in its place.
        Files.writeString(info, xml.substring(0, cut) + "</book>\n");
    }

    /** The archive at this address served again by a server of its own, one byte in its middle changed. */
    public static String damaged(String url) throws IOException {
        byte[] zip;
        try (InputStream in = new URL(url).openStream()) {
            zip = in.readAllBytes();
        }
        // Flipping the lowest bit of the middle byte keeps the length but changes the content.
        zip[zip.length / 2] ^= 1;
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer copy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same bytes, so the file name in the returned address does not change
        // what is served.
        copy.createContext("/", ex -> {
            ex.sendResponseHeaders(200, zip.length);
            ex.getResponseBody().write(zip);
            ex.close();
        });
        copy.start();
        return "http://localhost:" + copy.getAddress().getPort() + "/damaged.zip";
    }
}
