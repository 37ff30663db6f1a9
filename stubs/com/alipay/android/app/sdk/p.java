// Stand-in for the payment SDK's resource id table (payment is not rebuilt): plain int ids.
package com.alipay.android.app.sdk;

public final class p {

    public static final class b_2 {
        public static final int l = 0x2001, m = 0x2002;
    }

    public static final class c {
        public static final int b = 0x3001, c = 0x3002, d = 0x3003, e = 0x3004, f = 0x3005,
                g = 0x3006, h = 0x3007, i = 0x3008, j = 0x3009, k = 0x300a, l = 0x300b;
    }

    public static final class d {
        public static final int a = 0x4001, c = 0x4002;
    }

    public static final class e {
        public static final int a = 0x5001, b = 0x5002, c = 0x5003, d = 0x5004, f = 0x5005,
                g = 0x5006, h = 0x5007, i = 0x5008, j = 0x5009, k = 0x500a, l = 0x500b;
    }

    public static final class f {
        public static final int a = 0x6001;
    }
}
