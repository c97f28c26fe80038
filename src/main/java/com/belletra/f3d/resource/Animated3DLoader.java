/*
 * Reads skeletal-animation groups through BonesIO, from assets or from a directory chosen by
 * Res.getLoadInfo, and returns the group's first Animated3D. The public overloads resolve the path
 * and the private ones open and close the stream. The named variant also registers the result, so
 * a second load under the same name throws.
 */
package com.belletra.f3d.resource;

import android.content.Context;

import com.belletra.f3d.debug.WLog;

import java.io.IOException;
import java.io.InputStream;

import raft.jpct.bones.Animated3D;
import raft.jpct.bones.AnimatedGroup;
import raft.jpct.bones.BonesIO;

/**
 * 加载Animated3D资源
 */
public class Animated3DLoader extends ResourceLoader<Animated3D> {
	
	public Animated3DLoader(Context context) {
		super(context);
	}

	/**
	 * Each Animated3D is built, stripped and detached from the group root; both kinds of read
	 * failure become unchecked exceptions, so callers never get null.
	 */
	private static AnimatedGroup loadBones(InputStream is) {
		try {
			AnimatedGroup grp = BonesIO.loadGroup(is);
			for(Animated3D anim3d : grp) {
				anim3d.build();
				anim3d.strip();
				grp.getRoot().removeChild(anim3d);
			}
			return grp;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("can't open the bones file: assets/" + e.getMessage());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Class not found!");
		}
	}
	
	public Animated3D load(String file) {
		Res.LoadInfo info = Res.getLoadInfo(file);
		return load(info.loadFile, info.loadType);
	}

	public Animated3D load(String name, String file) {
		Res.LoadInfo info = Res.getLoadInfo(file);
		return load(name, info.loadFile, info.loadType);
	}
	
	@Override
	public void unload(String name) {
		WLog.d("unload animated3D: " + name);
		remove(name);
	}
	
	@Override
	protected String getResType() {
		return "AnimatedObject3D";
	}
	
	/**
	 * Only index 0 is returned, so a file holding several animated objects yields just its first
	 * one.
	 */
	private Animated3D load(String file, Res.LoadType type) {
		WLog.d("load animated3D: " + " file: " + file); 
		InputStream is = Res.loadFile(mContext, file, type);
		AnimatedGroup grp = loadBones(is);
		Animated3D ret = grp.get(0);
		
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return ret;
	}
	
	/**
	 * The duplicate check runs before any file is opened, so a clashing name fails without reading
	 * storage.
	 */
	private Animated3D load(String name, String file, Res.LoadType type) {
		WLog.d("load animated3D: " + name + ", file: " + file);
		if(contain(name)) {
			throw new RuntimeException("已经加载了同名的Animated3D: " + name);
		}
		
		Animated3D ret = load(file, type);
		add(name, ret);
		return ret;
	}
}
