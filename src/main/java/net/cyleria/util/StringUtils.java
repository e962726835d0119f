package net.cyleria.util;

public class StringUtils {
	
	/**
	 * String.Empty;
	 */
	public static final String Empty = "";

	/**
	 * 是否为空
	 * @param inputString
	 * @return
	 */
	public static boolean isEmpty(String inputString) {
		if (inputString == null || inputString.length() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 是否不为空
	 * @param inputString
	 * @return
	 */
	public static boolean isNotEmpty(String inputString) {
		if (inputString != null && inputString.length() != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 是否为String.null
	 * @param inputString
	 * @return
	 */
	public static boolean isStringNull(String inputString) {
		if ("null".equals(inputString)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 防止NullPointerException自动转换为""
	 * @param str
	 * @return
	 */
	public static String makeNonNull(String str) {
		if (str == null) {
			return "";
		} else {
			return str;
		}
	}
	
	/**
	 * 防止NullPointerException，null及"null"、"NULL"自动转换为""
	 * @param str
	 * @return
	 */
	 public static String makeNoNULL(String str){
		   if (str == null || "null".equals(str) || "NULL".equals(str)) {
		    return "";
		   } else {
		    return str;
		   }
	 }
	
	/**
	 * 字符相等 --防止空指针
	 * @param string
	 * @param string2
	 * @return
	 */
	public static boolean equalsNotEmpty(String string, String string2) {
		if(string != null && string2 != null)
			return !"".equals(string) ? string.equals(string2) : false;
		return false;
	}
	
	/**
	 * 字符相等 --如果为空判定为相等
	 * @param string
	 * @param string2
	 * @return
	 */
	public static boolean equalsEmpty(String string, String string2) {
		if(isEmpty(string) && isEmpty(string2)){
			return true;
		}
		return false;
	}
}
