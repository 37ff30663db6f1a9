/*
 * Handles the single message that WelcomeInitTask sends when setup ends.
 */
package com.jalrarex.childstory.bookshop;

import android.os.Handler;
import android.os.Message;

import com.jalrarex.childstory.bookshop.activity.LocalBooksListActivity;
import com.umeng.a.g;

class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The message content is ignored. Any message opens the local book list, logs the welcome
        // view event through g.c, and closes the welcome screen.
        LocalBooksListActivity.start(activity);
        g.c(activity, activity.getString(R.string.Event_ViewWelcome));
        activity.finish();
    }
}
