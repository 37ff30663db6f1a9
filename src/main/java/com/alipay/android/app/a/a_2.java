/*
 * Exposes static accessors over the integer fields of the nested types of p, with no state and no
 * required call order. Each method reads one field at call time and returns whatever that field
 * holds then. Methods a through k read p.e, l and m read p.d, n reads p.f, o and p read p.b_2, and
 * q through A read p.c.
 */
package com.alipay.android.app.a;

import com.alipay.android.app.sdk.p;

public class a_2 {
    public static int a() {
        return p.e.d;
    }

    public static int b() {
        return p.e.h;
    }

    public static int c() {
        return p.e.a;
    }

    public static int d() {
        return p.e.k;
    }

    public static int e() {
        return p.e.f;
    }

    public static int f() {
        return p.e.c;
    }

    public static int g() {
        return p.e.b;
    }

    public static int h() {
        return p.e.g;
    }

    public static int i() {
        return p.e.l;
    }

    public static int j() {
        return p.e.j;
    }

    public static int k() {
        return p.e.i;
    }

    public static int l() {
        return p.d.a;
    }

    public static int m() {
        return p.d.c;
    }

    public static int n() {
        return p.f.a;
    }

    public static int o() {
        return p.b_2.l;
    }

    /**
     * The method named p does not hide the imported type p, because Java resolves the qualifier in
     * p.b_2.m as a type, not a method.
     */
    public static int p() {
        return p.b_2.m;
    }

    public static int q() {
        return p.c.j;
    }

    public static int r() {
        return p.c.l;
    }

    public static int s() {
        return p.c.b;
    }

    public static int t() {
        return p.c.i;
    }

    public static int u() {
        return p.c.k;
    }

    public static int v() {
        return p.c.g;
    }

    public static int w() {
        return p.c.h;
    }

    public static int x() {
        return p.c.f;
    }

    public static int y() {
        return p.c.e;
    }

    public static int z() {
        return p.c.d;
    }

    public static int A() {
        return p.c.c;
    }

}
