/*
 * Formats an int to at least two digits, e.g. 1 becomes "01".
 */
package app.health.view;

import java.text.DecimalFormat;

public class NumberUtil {
	
	/***
	 * 将一位数整形转两位字符串
	 * 1->01，10->10
	 */
	public static String LeftPad_Tow_Zero(int str){
		DecimalFormat format = new DecimalFormat("00");
		
		return format.format(str);
	}

}
