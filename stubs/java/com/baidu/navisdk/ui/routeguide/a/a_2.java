/*
 * Stand-in for the Baidu Navi SDK: a route-guidance controller of the
 * guidance screen (singleton b()). Keeps the value last handed to b(int).
 */
package com.baidu.navisdk.ui.routeguide.a;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public int bValue;

    public static a_2 b() {
        return INSTANCE;
    }

    public void b(int value) {
        bValue = value;
    }
}
