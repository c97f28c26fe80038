/*
 * Deserializes one jPCT Object3D from a stream resolved by Res.getLoadInfo, builds it and attaches
 * Res.virtualizer if it is set. Named loads give the object that name and register it.
 * loadFromCache returns the registered object instead of reading the file again.
 */
package com.belletra.f3d.resource;

import android.content.Context;

import com.belletra.f3d.debug.WLog;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;

import java.io.IOException;
import java.io.InputStream;

/**
 * Object3D 加载器<br>
 */
public class Object3DLoader extends ResourceLoader<Object3D> {
	
	public Object3DLoader(Context context) {
		super(context);
	}

	/**
	 * 加载并返回序列化的对象
	 * @param is 序列化后的对象的输入流
	 */
	private static Object3D loadSer(InputStream is) {
		Object3D ret = Loader.loadSerializedObject(is);
		ret.setFixedPointMode(false);
		ret.build();
		if (Res.virtualizer != null) {
			ret.setVirtualizer(Res.virtualizer);
		}
		return ret;
	}

	public Object3D load(String file) {
		Res.LoadInfo info = Res.getLoadInfo(file);
		return load(info.loadFile, info.loadType);
	}

	public Object3D load(String name, String file) {
		Res.LoadInfo info = Res.getLoadInfo(file);
		return load(name, info.loadFile, info.loadType);
	}
	
	/**
	 * Repeated calls with one name give back the same instance; the file argument is ignored once
	 * the name is registered.
	 */
	public Object3D loadFromCache(String name, String file) {
		if(contain(name)) {
			return get(name);
		}
		
		return load(name, file);
	}
	
	@Override
	public void unload(String name) {
		WLog.d("unload object3d: " + name);
		remove(name);
	}
	
	@Override
	public void unloadAll() {
		mMap.clear();
	}
	
	@Override
	protected String getResType() {
		return "Object3D";
	}
	
	private Object3D load(String file, Res.LoadType type) {
		WLog.d("load object3d: file: " + file);
		InputStream is = Res.loadFile(mContext, file, type);
		Object3D ret = loadSer(is);

		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return ret;
	}
	
	private Object3D load(String name, String file, Res.LoadType type) {
		WLog.d("load object3d: " + name);
		if(contain(name)) {
			throw new RuntimeException("已经有一个同名的" + getResType() + "被加载： " + name);
		}
		
		Object3D ret = load(file, type);
		// Setting the name keeps Object3D.getName in step with the registry key.
		ret.setName(name);
		add(name, ret);
		return ret;
	}
}
