// Stand-in for the image loading library's fade-in displayer: UIL FadeInBitmapDisplayer.
package com.b.a.b.c;

import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b_2 extends FadeInBitmapDisplayer {

    public b_2(int durationMillis) {
        super(durationMillis);
    }

    public static void a(View view, int durationMillis) {
        animate(view, durationMillis);
    }
}
