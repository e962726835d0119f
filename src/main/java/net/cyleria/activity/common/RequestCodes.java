/*
 * Request codes for activities started for a result, grouped by tens per feature.
 */
package net.cyleria.activity.common;

public class RequestCodes {
	public static final int SelectDistrict = 11;

	public static final int QueryDepts = 21;
	public static final int QueryDeptsList = 22;
	public static final int QueryDeptsMap = 23;

	public static final int SelectAddress = 31;
}
