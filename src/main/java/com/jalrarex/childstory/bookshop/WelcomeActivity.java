/*
 * Shows the welcome screen while two tasks run. One posts the bookshop sync through HttpHelper,
 * with BookSyncCallback handling the reply. The other is a background WelcomeInitTask, which on a
 * first run copies the bundled book zips to storage and unzips them. That task finally messages
 * WelcomeHandler, which moves on to the book list. isFirstRun and handler must be set before the
 * thread starts, because the task reads both.
 */
package com.jalrarex.childstory.bookshop;

import android.os.Bundle;
import android.os.Handler;

import com.jalrarex.childstory.bookshop.activity.ParentActivity;
import com.jalrarex.childstory.bookshop.model.Product;
import com.jalrarex.childstory.bookshop.net.HttpHelper;
import com.jalrarex.childstory.bookshop.net.ZipUtils;
import com.jalrarex.childstory.bookshop.request.NicknameRequest;

import java.io.File;
import java.io.InputStream;

public class WelcomeActivity extends ParentActivity {
    /**
     * Each row holds the product id, the display name, the asset zip file name and the image
     * entry. A row's index picks its storage subfolder.
     */
    private String[][] bookEntries = {{"0", "乌鸦喝水", "wuya.zip",
            "coverButton.bbx"}};
    Handler handler;
    boolean isFirstRun;
    /**
     * Built during field initialisation with this activity; it runs only when onCreate starts the
     * thread.
     */
    private Runnable initRunnable = new WelcomeInitTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupWindow(savedInstanceState, true);
        setContentView(R.layout.welcome);
        this.isFirstRun = ChildStoryApplication.getInstance().isFirstRun();
        // Created here on the main thread, so the message the background task sends is handled on
        // the main looper.
        this.handler = new WelcomeHandler(this);
        syncBookshop();
        // Initialisation runs off the main thread, so copyBundledBooks and its file copying never block
        // the UI.
        new Thread(initRunnable).start();
    }

    final void copyBundledBooks() {
        try {
            for (int i = 0; i < bookEntries.length; i++) {
                // For row 0 this is STORAGE_ROOT_DIR followed by the separator and "0".
                String dir = AppConstants.STORAGE_ROOT_DIR + File.separator + i;
                this.copyBookFromAssets(
                        Integer.parseInt(bookEntries[i][0]),
                        bookEntries[i][1],
                        dir,
                        bookEntries[i][2],
                        bookEntries[i][3]);
            }
            // Reached only if every copy succeeded. An exception skips it, so the next launch
            // still counts as a first run and copies again.
            ChildStoryApplication.getInstance().recordInstalledVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyBookFromAssets(int pid, String name, String dir,
                                    String filename, String imageUrl) throws Exception {
        InputStream is = null;
        try {
            is = getResources().getAssets().open(filename);
            // Writes the asset zip into dir, unpacks it there, and then deletes the zip.
            ZipUtils.writeStreamToFile(is, dir, filename);

            Product product = new Product(pid, name, dir, filename, imageUrl,
                    "", "", 0, 0, Product.STATE_FINISHED, 100);
            File zipFile = new File(dir + File.separator + filename);
            ZipUtils.unzipFile(zipFile, dir);
            zipFile.delete();

            // Registered only after the unzip succeeds, so a failed copy adds no product.
            ChildStoryApplication.getInstance().getProductManager().addProduct(
                    product);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Resets the points, then posts the request payload. BookSyncCallback parses the reply.
     */
    private void syncBookshop() {
        // Zeroes the stored points before the request, so BookSyncCallback's reply handling starts
        // from 0.
        ChildStoryApplication.getInstance().setPoints(0);
        NicknameRequest syncRequest = new NicknameRequest(this);
        syncRequest.addDisplayInfo(this);
        syncRequest.buildPayload();
        HttpHelper.postJson(AppConstants.POST_URL, syncRequest.getPayload(),
                new BookSyncCallback(this, syncRequest));
    }
}
