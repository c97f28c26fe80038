/*
 * Turns an OBJ stream into an array of jPCT Object3D, each built, stripped and mesh-compressed,
 * and attaches the shared Res.virtualizer when one exists. Paths come from Res.getLoadInfo. The
 * named load also registers the array and refuses a name already present.
 */
package com.belletra.f3d.resource;

import android.content.Context;

import com.belletra.f3d.debug.WLog;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;

import java.io.IOException;
import java.io.InputStream;

/**
 * Object3DGroup 加载器，加载 obj文件时，返回 Object3D[]
 */
public class Object3DGroupLoader extends ResourceLoader<Object3D[]> {
	
	public Object3DGroupLoader(Context context) {
		super(context);
	}

	/**
	 * 从 OBJ 文件加载一组 3D 对象，构建并压缩每个对象。
	 * 
	 * @param is OBJ 文件的输入流
	 * @return OBJ 文件中包含的 Object3D 数组
	 */
	private static Object3D[] loadObjGroup(InputStream is) {
		// The null second argument means no material stream is read, and 1 is the scale passed to
		// the loader.
		Object3D[] ret = Loader.loadOBJ(is, null, 1);
		for (Object3D obj : ret) {
			obj.setFixedPointMode(false);
			obj.build();
			obj.strip();
			obj.getMesh().compress();

			// Res.virtualizer is only set between Res.init and Res.clear, so objects loaded
			// outside that window get no virtualizer.
			if (Res.virtualizer != null) {
				obj.setVirtualizer(Res.virtualizer);
			}
		}
		return ret;
	}
	
	public Object3D[] load(String file) {
		Res.LoadInfo info = Res.getLoadInfo(file);
		return load(info.loadFile, info.loadType);
	}

	public Object3D[] load(String name, String file) {
		Res.LoadInfo info = Res.getLoadInfo(file);
		return load(name, info.loadFile, info.loadType);
	}
	
	@Override
	public void unload(String name) {
		WLog.d("unload object3d group: " + name);
		remove(name);
	}
	
	@Override
	protected String getResType() {
		return "Object3DGroup";
	}
	
	private Object3D[] load(String file, Res.LoadType type) {
		WLog.d("load object3d group: file: " + file);
		InputStream is = Res.loadFile(mContext, file, type);
		Object3D[] ret = loadObjGroup(is);

		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return ret;
	}
	
	/**
	 * Unlike Object3DLoader, the objects' own names are left unchanged; only the array is stored
	 * under the given name.
	 */
	private Object3D[] load(String name, String file, Res.LoadType type) {
		WLog.d("load object3d group: " + name);
		if(contain(name)) {
			throw new RuntimeException("已经有一个同名的Object3D group被加载： " + name);
		}
		
		Object3D[] ret = load(file, type);
		add(name, ret);
		return ret;
	}
}
