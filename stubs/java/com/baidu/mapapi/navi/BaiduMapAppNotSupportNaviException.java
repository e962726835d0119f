/*
 * Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException: thrown when no installed
 * map app can navigate.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
