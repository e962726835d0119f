/*
 * Stand-in for the Baidu Navi SDK: a route-guidance controller of the
 * guidance screen (singleton b()). Keeps the value last handed to b(int).
 */
package com.baidu.navisdk.ui.routeguide.a;

public class a {

    private static final a INSTANCE = new a();

    public int bValue;

    public static a b() {
        return INSTANCE;
    }

    public void b(int value) {
        bValue = value;
    }
}
