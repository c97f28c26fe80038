package com.galvivia.pluginmanager.loader;

import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

/**
 * 插件类加载器,以反射调用插件中的静态方法
 */
public class PluginClassLoader extends DexClassLoader {

	public PluginClassLoader(String pluginPath, String optimizedDirectory, ClassLoader parent) {
		super(pluginPath, optimizedDirectory, null, parent);
	}

	public Object invokeMethod(String className, String methodName) throws Exception {
		return invokeMethod(className, methodName, new Class<?>[0], new Object[0]);
	}

	public Object invokeMethod(String className, String methodName, Class<?>[] params, Object[] values) throws Exception {
		Method method = loadClass(className).getMethod(methodName, params);
		return method.invoke(null, values);
	}
}
