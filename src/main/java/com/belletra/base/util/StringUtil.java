package com.belletra.base.util;

/**
 * 字符串工具，并保存应用的几个全局设置(免费截止日期、支付方式、有米广告开关)
 */
public class StringUtil {

	/** 免费截止日期 yyyy-MM-dd */
	public static String Free_To_Date;
	/** 支付方式 */
	public static String PayMethod;
	public static String YOUMI_ID;
	public static String YOUMI_SECRECT;
	/** 有米视频当天已显示次数的存储键 */
	public static final String YOUMI_VIDEO_TIMES_STRING = "youmi_video_times";

	private static boolean mYouMiVedio;
	private static boolean mYouMiJiFen;
	private static boolean mYouMiShowSpot;
	private static int mYouMiVedioTimes;
	private static int mPlayTimes;

	/**
	 * @return str为null、空串或只有空白字符时为true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * @return str的整数值，空串时为0
	 */
	public static int stringToInt(String str) {
		if (isBlank(str)) {
			return 0;
		}
		return Integer.parseInt(str.trim());
	}

	public static boolean getYouMiVedio() {
		return mYouMiVedio;
	}

	public static void setYouMiVedio(boolean show) {
		mYouMiVedio = show;
	}

	public static boolean getYouMiJiFen() {
		return mYouMiJiFen;
	}

	public static void setYouMiJiFen(boolean show) {
		mYouMiJiFen = show;
	}

	public static void setYouMiShowSpot(boolean show) {
		mYouMiShowSpot = show;
	}

	public static void setYouMiVedioTimes(int times) {
		mYouMiVedioTimes = times;
	}

	public static void setPlayTimes(int times) {
		mPlayTimes = times;
	}
}
