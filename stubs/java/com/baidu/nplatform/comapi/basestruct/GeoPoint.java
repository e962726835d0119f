/*
 * Stand-in for the Baidu navigation platform: a geographic point (only used
 * as a type by the callers; passed through unchanged).
 */
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {
}
