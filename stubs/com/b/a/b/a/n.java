// Stand-in for the image loading library's loading listener: UIL SimpleImageLoadingListener.
package com.b.a.b.a;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class n extends SimpleImageLoadingListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        a(imageUri, view, loadedImage);
    }

    /** Called when an image has loaded. */
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }
}
