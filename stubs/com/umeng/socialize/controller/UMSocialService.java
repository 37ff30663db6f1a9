// Stand-in for the share service (not rebuilt): keeps what it is told to share and opens nothing real.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

    private final Config config = new Config();
    private final Map<SHARE_MEDIA, String> urls = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
    private final Map<SHARE_MEDIA, String> titles = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
    private final Map<SHARE_MEDIA, String> texts = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
    private String content;
    private UMImage image;
    private int opened;

    /** The share text. */
    public void a(String content) {
        this.content = content;
    }

    /** An image, or the content of one platform. */
    public void a(UMediaObject media) {
        if (media instanceof UMImage) {
            image = (UMImage) media;
        } else if (media instanceof BaseShareContent) {
            BaseShareContent c = (BaseShareContent) media;
            texts.put(c.getPlatform(), c.getText());
        }
    }

    /** The address shared to one platform. */
    public void a(SHARE_MEDIA platform, String url) {
        urls.put(platform, url);
    }

    public Config a() {
        return config;
    }

    /** Opens the share board: only counted here. */
    public void openShare(Activity activity, boolean forceLogin) {
        // This stub only counts the call. The real service shows its share board on the given
        // activity here.
        opened++;
    }

    public String getContent() {
        return content;
    }

    public UMImage getImage() {
        return image;
    }

    public String getUrl(SHARE_MEDIA platform) {
        return urls.get(platform);
    }

    public String getTitle(SHARE_MEDIA platform) {
        return titles.get(platform);
    }

    public String getText(SHARE_MEDIA platform) {
        return texts.get(platform);
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }

    public int getOpenCount() {
        return opened;
    }

    /** Which platforms the share board offers. */
    public class Config {

        /** Adds WeChat with the address to share. */
        public WXHandler a(Context context, String appId, String url) {
            urls.put(SHARE_MEDIA.WEIXIN, url);
            return new WXHandler();
        }

        /** Adds WeChat moments with the address to share. */
        public WXHandler b(Context context, String appId, String url) {
            urls.put(SHARE_MEDIA.WEIXIN_CIRCLE, url);
            return new WXHandler();
        }

        public void c(SHARE_MEDIA[] removed) {
            platforms.removeAll(Arrays.asList(removed));
        }

        public void a(SHARE_MEDIA... chosen) {
            platforms.clear();
            platforms.addAll(Arrays.asList(chosen));
        }

        /** No single sign-on here: no handler for any request code. */
        public UMSsoHandler a(int requestCode) {
            return null;
        }
    }

    public class WXHandler {

        /** WeChat title. */
        public void c(String title) {
            titles.put(SHARE_MEDIA.WEIXIN, title);
        }

        /** WeChat moments title. */
        public void d(String title) {
            titles.put(SHARE_MEDIA.WEIXIN_CIRCLE, title);
        }
    }
}
