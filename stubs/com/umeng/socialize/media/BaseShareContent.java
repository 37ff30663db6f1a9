// Stand-in for the share service's content for one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent implements UMediaObject {

    private String text;

    /** The share text. */
    public void e(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public abstract SHARE_MEDIA getPlatform();
}
