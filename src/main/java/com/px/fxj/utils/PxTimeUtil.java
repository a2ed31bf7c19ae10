package com.px.fxj.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PxTimeUtil {
	/**
	 * 根据毫秒生成制定格式日期 
	 * @param second 毫秒数
	 * @param format 日期格式
	 * @return 日期
	 */
	public static String getFormatTime(long second,String format){
		// The value is milliseconds since the epoch, as Date expects. The output uses the device's
		// default locale.
		SimpleDateFormat sdf=new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(new Date(second));
	}
}
