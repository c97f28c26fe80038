/*
 * Declares string constants that serve as plugin names.
 */
package com.galvivia.pluginactivator;

/**
 * 插件定义
 *
 */
public class PluginConstant {
	public static final String HAWAII_PLUGIN_NAME = "hawaii";
	/** 统计上报功能插件 */
	public static final String BEHAVIOR_PLUGIN_NAME = "behavior";
}
