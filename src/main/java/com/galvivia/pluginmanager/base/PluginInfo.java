package com.galvivia.pluginmanager.base;

import com.galvivia.pluginmanager.loader.PluginClassLoader;

/**
 * 已安装的插件
 */
public class PluginInfo extends BaseModel {
	private PluginClassLoader classloader;

	public PluginInfo(PluginClassLoader classloader) {
		this.classloader = classloader;
	}

	public PluginClassLoader getClassloader() {
		return classloader;
	}
}
