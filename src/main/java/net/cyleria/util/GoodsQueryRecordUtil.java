/*
 * Keeps a recent-search history of waybill numbers in the private preferences file "hisWaybills"
 * under the key "waybills". Entries are stored as one comma-separated string, newest first, and
 * each entry has the form "waybill&time". save adds an entry and reads the current list through
 * getHisWaybill. Duplicates are skipped, and the list is capped at ten entries.
 */
package net.cyleria.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/** 记录最近的货物查询的运单号 可多条 */
public class GoodsQueryRecordUtil {

	/** 
	 * 保存有效的运单号。 
	 * 保存数量限制： 10个
	 *  
	 * @param context 
	 * @param waybill 
	 */  
	public static void save(Context context,String waybill){
		
		String currentTime = DateUtil.dateFrom(new Date(),DateUtil.fullDateStr);
		String hisInfo = waybill + "&" + currentTime;
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("hisWaybills",Context.MODE_PRIVATE); // 获得sharedPreferences对象
		
		String savedWaybills = getHisWaybill(context);
		SharedPreferences.Editor editor = sharedPreferences.edit(); // 获得SharedPreferences.Editor对象
		// Prefixing "," and appending "&" makes the match cover a whole waybill only: "12" does
		// not match a stored "123&...".
		if(savedWaybills != null && !("," + savedWaybills).contains("," + waybill + "&")){ // 不存在则保存
			
			String[] array = savedWaybills.split(",");
			if(array.length >= 10){ // 数量限制 10个
				// Drops the oldest (last) entry before prepending, so a full list of 10 stays at
				// 10.
				savedWaybills = savedWaybills.substring(0, savedWaybills.lastIndexOf(",")); // 去掉最后一个
			}
			
			editor.putString("waybills", hisInfo+ "," + savedWaybills); // 存入waybills运单号数据
		}else if(savedWaybills == null){ // 无历史则新建；已存在则不改动
			editor.putString("waybills", hisInfo); // 存入waybills运单号数据
		}
		
	    // When the waybill is already stored, the editor has no changes and this commit leaves the
	    // data as it was.
	    editor.commit(); // 提交数据
	}
	
	/** 
	 * 获取保存的运单号
	 * @param context 
	 * @return 
	 */  
	public static String getHisWaybill(Context context){
		SharedPreferences sp = context.getSharedPreferences("hisWaybills", Context.MODE_PRIVATE); // 获得sharedPreferences对象
		// Returns null when nothing has been saved yet; save relies on this to start a new list.
		String waybills = sp.getString("waybills", null); // 使用getString方法获得value
		return waybills;
	}
	
}
