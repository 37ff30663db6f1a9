// Stand-in for the analytics service (not rebuilt): events are only logged.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class g {

    /** Counts an event. */
    public static void c(Context context, String eventId) {
        Log.i("Analytics", "event " + eventId);
    }
}
