package com.galvivia.pluginmanager;

import android.content.Context;

import com.galvivia.pluginmanager.base.ICallback;
import com.galvivia.pluginmanager.base.PluginInfo;
import com.galvivia.pluginmanager.loader.PluginClassLoader;
import com.galvivia.pluginmanager.utils.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件管理:启动时加载已安装的插件(应用私有目录 plugins/<插件名>.apk),按名称查找
 */
public class PluginManager {
	private static final String LOG_TAG = "PluginManager";
	private static final String PLUGIN_DIR = "plugins";
	private static final String PLUGIN_DEX_DIR = "plugins_dex";
	private static final String PLUGIN_SUFFIX = ".apk";
	private static final Map<String, PluginInfo> plugins = new HashMap<String, PluginInfo>();

	public static void start(final Context context, final ICallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> names = loadPlugins(context);
				LogHelper.showInfo(LOG_TAG, "plugins started:" + names);
				callback.onComplete(names);
			}
		}).start();
	}

	private static ArrayList<String> loadPlugins(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		File[] files = context.getDir(PLUGIN_DIR, Context.MODE_PRIVATE).listFiles();
		String dexDir = context.getDir(PLUGIN_DEX_DIR, Context.MODE_PRIVATE).getAbsolutePath();
		for (File file : files) {
			String fileName = file.getName();
			if (!fileName.endsWith(PLUGIN_SUFFIX)) {
				continue;
			}
			try {
				String name = fileName.substring(0, fileName.length() - PLUGIN_SUFFIX.length());
				PluginClassLoader loader = new PluginClassLoader(file.getAbsolutePath(), dexDir, context.getClassLoader());
				synchronized (plugins) {
					plugins.put(name, new PluginInfo(loader));
				}
				names.add(name);
			} catch (Exception e) {
				LogHelper.catchExceptions(e);
			}
		}
		return names;
	}

	public static PluginInfo findPlugin(String name) {
		synchronized (plugins) {
			return plugins.get(name);
		}
	}
}
