/*
 * Static helpers that turn company and department records into display strings and a location
 * object. The two service-line builders append a fixed label for each true flag in a fixed order,
 * each label followed by a space. toShareText reuses getDescrLine to build a multi-line text with
 * name, services, address, phone and coordinates.
 */
package net.cyleria.adapter;

import net.cyleria.model.CompanyVo;
import net.cyleria.model.DepartmentListVOs;
import net.cyleria.model.LocationInfo;

public class CompanyDataViewers {
	public static String getDescrLine(CompanyVo item) {
		String descr = "";
		if(item.isTakeSelf()) {
			descr+="可自提"+" ";
		}
		if(item.isDeliver()) {
			descr+="可送货"+" ";
		}
		if(item.isDepart()) {
			descr+="可发货"+" ";
		}
		// Example: with takeSelf and depart true and deliver false this gives "可自提 可发货 ", with a
		// trailing space; with no flags set it gives the empty string.
		return descr;
		
	}
	
	public static String getDescrLineadd(DepartmentListVOs item) {
		String descr = "";
		if(item.isPickUp()) {
			descr+="可自提"+" ";
		}
		if(item.isDelivery()) {
			descr+="可送货"+" ";
		}
		if(item.isShipment()) {
			descr+="可发货"+" ";
		}
		return descr;
		
	}
	
	/**
	 * 获得字母序号
	 * @param i 从0开始
	 * @return A-Z
	 */
	public static String alphaNumbering(int i) {
		String s = "";
		// Only 0 to 25 map to letters, so 2 gives "C" while -1 or 26 gives the empty string.
		if(i>=0&&
		   i<=25) {
			char c = 'A';
			// The compound assignment narrows the int sum back to char without a cast.
			c+= i;
			s+= c;
		}
		return s;
	}
	
	public static String getShortenAddressLine(CompanyVo item) throws Exception {
		// Throws on every call, so callers must catch or declare Exception.
		throw new Exception("未实现该方法");
	}
	
	public static LocationInfo getLocation(CompanyVo item) {
		LocationInfo loc = new LocationInfo();
		loc.latitude = item.getLatitude();
		loc.longitude = item.getLongitude();
		loc.address = item.getAddressDetail();
		return loc;
	}
	
	public static String toShareText(CompanyVo item) {
		// %f prints six decimals, so a longitude of 121.5 shows as 121.500000; longitude is
		// printed before latitude.
		return String.format(
				"网点名称：%s %s\n"
				+ "地址：%s\n"
				+ "电话：%s\n"
				+ "东经%f°"
				+ "北纬%f°",
				item.getCompanyNameDetail(),
				getDescrLine(item),
				item.getAddressDetail(),
				item.getPhone(),
				item.getLongitude(),
				item.getLatitude());
	}
}
