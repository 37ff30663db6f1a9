// Stand-in for the image loading library's display options: UIL DisplayImageOptions and its builder.
package com.b.a.b;

import com.b.a.b.c.b_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Image shown while loading. */
        public a_2 b(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        /** Image shown for an empty uri. */
        public a_2 c(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        /** Image shown when loading fails. */
        public a_2 d(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public a_2 b(boolean memoryCache) {
            builder.cacheInMemory(memoryCache);
            return this;
        }

        public a_2 c(boolean diskCache) {
            builder.cacheOnDisk(diskCache);
            return this;
        }

        public a_2 a(b_2 displayer) {
            builder.displayer(displayer);
            return this;
        }

        public c_2 d() {
            return new c_2(builder.build());
        }
    }
}
