// Stand-in for the statistics/crash report service (not rebuilt): only logs that it was started.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

    public static void init(Context context) {
        Log.i("TCAgent", "init " + context.getPackageName());
    }

    /**
     * This stub only logs the flag. The real SDK installs a handler that reports uncaught
     * exceptions when this is true.
     */
    public static void setReportUncaughtExceptions(boolean report) {
        Log.i("TCAgent", "report uncaught exceptions: " + report);
    }
}
