// Stand-in for the share service's shareable media.
package com.umeng.socialize.media;

public interface UMediaObject {
}
