/*
 * Stand-in for the Baidu Navi SDK: route-guidance configuration (the locate
 * mode, set by the SDK's part).
 */
package com.baidu.navisdk.ui.routeguide;

public class BNavConfig {

    public static int pRGLocateMode;
}
