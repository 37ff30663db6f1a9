// Stand-in for the share service's platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, TENCENT, RENREN, DOUBAN, QZONE, QQ, EMAIL, SMS, WEIXIN, WEIXIN_CIRCLE
}
