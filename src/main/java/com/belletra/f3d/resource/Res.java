/*
 * Static entry point that owns one loader per resource kind plus a shared Virtualizer, all created
 * by init and dropped by clear. Loaders resolve paths through getLoadInfo and open them with
 * loadFile, so Config3D decides whether reads hit the APK assets or a file-system directory.
 */
package com.belletra.f3d.resource;

import android.content.Context;

import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.debug.WLog;
import com.threed.jpct.Virtualizer;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 加载游戏资源的入口<br>
 * 
 * @see ResourceLoader
 * @see TextureLoader
 * @see Object3DLoader
 * @see Animated3DLoader
 */
public class Res {
	public static enum LoadType {
		ASSETS, SD
	}

	public static class LoadInfo {
		public LoadType loadType = LoadType.ASSETS;
		public String loadFile = null;
	}

	public static TextureLoader texture = null;
	public static Object3DLoader object3d = null;
	public static Object3DGroupLoader object3dGroup = null;
	public static Animated3DLoader animated3d = null;
	public static SceneLoader scene = null;
	public static ResourceGroupLoader group = null;

	/**
	 * Virtual Memory 相关
	 * @see com.threed.jpct.Object3D#setVirtualizer(com.threed.jpct.Virtualizer)
	 */
	public static Virtualizer virtualizer = null;
	private static boolean mInited = false;

	/**
	 * Guarded by mInited, so repeated calls keep the existing loaders until clear resets the flag.
	 */
	public static void init(Context context) {
		if (!mInited) {
			texture = new TextureLoader(context);
			object3d = new Object3DLoader(context);
			object3dGroup = new Object3DGroupLoader(context);
			animated3d = new Animated3DLoader(context);
			scene = new SceneLoader();
			group = new ResourceGroupLoader(context);
			virtualizer = new Virtualizer();
			virtualizer.setContext(context.getApplicationContext());
			mInited = true;
		}
	}

	/**
	 * Call after init, since the virtualizer is cleaned up before the fields are nulled.
	 */
	public static void clear() {
		mInited = false;
		texture = null;
		object3d = null;
		object3dGroup = null;
		animated3d = null;
		scene = null;
		group = null;
		virtualizer.cleanUp();
		virtualizer = null;
	}

	public static InputStream loadFile(Context context, String file, LoadType type) {
		InputStream is = null;
		WLog.d("load file: " + file + ", load type: " + type);
		// Any failure, a missing asset or file included, is rethrown unchecked, so the returned
		// stream is never null.
		try {
			switch (type) {
			case ASSETS:
				is = context.getResources().getAssets().open(file);
				break;
			case SD:
				is = new FileInputStream(file);
				break;
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return is;
	}

	/**
	 * With SD the path becomes Config3D.sdDir + file, e.g. sdDir "/data/f3d/" and "a.ser" give
	 * "/data/f3d/a.ser"; with ASSETS it passes through unchanged.
	 */
	public static LoadInfo getLoadInfo(String file) {
		LoadType type = Config3D.loadType;
		String loadFile = file;
		if (type == LoadType.SD) {
			loadFile = Config3D.sdDir + file;
		}
		LoadInfo info = new LoadInfo();
		info.loadType = type;
		info.loadFile = loadFile;
		return info;
	}
}
