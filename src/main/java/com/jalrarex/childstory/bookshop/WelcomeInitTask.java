/*
 * Runs on a background thread that WelcomeActivity starts. On a first run with storage mounted and
 * enough space, it copies the bundled books. It then waits and messages the activity's handler so
 * the app moves on.
 */
package com.jalrarex.childstory.bookshop;

import com.jalrarex.childstory.bookshop.net.FileUtils;

class WelcomeInitTask implements Runnable {
    final WelcomeActivity activity;

    WelcomeInitTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (this.activity.isFirstRun) {
                // If storage is missing or too small, the books are skipped, and the screen just
                // waits 3 seconds.
                if (FileUtils.isSdCardMounted() && FileUtils.getAvailableSize() > AppConstants.MIN_FREE_SPACE_BYTES) {
                    this.activity.copyBundledBooks();
                    Thread.sleep(2000);
                } else {
                    Thread.sleep(3000);
                }
            } else {
                // 如果不是第一次运行，直接跳过
                Thread.sleep(3000);
            }
            // An exception above, such as an interrupted sleep, skips this send, so the welcome
            // screen never advances.
            activity.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
