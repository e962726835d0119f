/*
 * Stand-in for the Baidu Navi SDK: a route-guidance controller of the
 * guidance screen (singleton a()). Keeps how often each call came and the
 * value handed to a(int).
 */
package com.baidu.navisdk.ui.routeguide.a;

public class c {

    private static final c INSTANCE = new c();

    public int fCount;

    public int kCount;

    public int lCount;

    public int mCount;

    public int aValue;

    public static c a() {
        return INSTANCE;
    }

    public void F() {
        fCount++;
    }

    public void k() {
        kCount++;
    }

    public void a(int value) {
        aValue = value;
    }

    public void l() {
        lCount++;
    }

    public void m() {
        mCount++;
    }
}
