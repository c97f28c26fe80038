package com.belletra.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：按自然日计算天数差
 */
public class DateUtil {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * @param date yyyy-MM-dd HH:mm:ss
	 * @return 今天与date相差的天数，date在今天以前为正数
	 */
	public static int daysOfToday(String date) {
		try {
			return daysOfTwo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date), new Date());
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * @return from到to相差的自然日天数，to在from以后为正数
	 */
	public static int daysOfTwo(Date from, Date to) {
		return (int) Math.round((startOfDay(to) - startOfDay(from)) / (double) DAY_MILLIS);
	}

	private static long startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
