/*
 * Stand-in for the Baidu Navi SDK: the subject that notifies observers (only
 * used as a parameter type).
 */
package com.baidu.navisdk.comapi.base;

public class BNSubject {
}
