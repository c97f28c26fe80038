package com.galvivia.crazyspeed.config;

/**
 * 功能:
 * <p>
 * 本渠道(电信)的应用配置
 * 
 */
public final class AppConfig {
	/** 退出时使用爱游戏的退出界面 */
	public static boolean DianXi_AiYouXi_Exit = false;
	/** 显示爱游戏的"更多游戏" */
	public static boolean DianXi_AiYouXi_Show_More_Game = false;

	/** 有米视频、插屏、积分墙 */
	public static boolean SHOW_YOUMI_VEDIO = false;
	public static boolean SHOW_YOUMI_CHAPING = false;
	public static boolean SHOW_YOUMI_JIFEN = false;
	public static String YOUMI_ID = "";
	public static String YOUMI_SECRECT = "";

	/** 免费版的到期日(yyyy-MM-dd) */
	public static String Free_To_Date = "2015-01-31";

	/** 上报的支付方式 */
	public static String PayMethod = "DX";
}
