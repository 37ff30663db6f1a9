// Stand-in for the share service's image, given by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    private final String url;

    public UMImage(Context context, String url) {
        // Stores only the address and ignores the context, whereas the service's own image class
        // also uses the context to fetch and cache the picture.
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
