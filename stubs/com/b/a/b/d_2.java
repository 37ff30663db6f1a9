// Stand-in for the image loading library's loader: hands on to Universal Image Loader 1.9.5.
package com.b.a.b;

import android.widget.ImageView;

import com.b.a.b.a.n;
import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {

    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    public void a(String uri, ImageView view, c_2 options) {
        ImageLoader.getInstance().displayImage(uri, view, options.options);
    }

    public void a(String uri, ImageView view, c_2 options, n listener) {
        ImageLoader.getInstance().displayImage(uri, view, options.options, listener);
    }
}
