/*
 * Stand-in for the Baidu Navi SDK: the pick-point object handed to the
 * subview u's constructor and kept in h.a (no member of it is used).
 */
package com.baidu.navisdk.ui.routeguide.subview;

public class b {
}
