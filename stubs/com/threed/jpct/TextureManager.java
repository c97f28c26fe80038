// Stand-in for jPCT-AE (com.threed.jpct.TextureManager): the table of textures by name.
package com.threed.jpct;

import java.util.HashMap;
import java.util.Map;

public class TextureManager {
	private static final String DUMMY = "--dummy--";
	private static final int PLACEHOLDER = 8;
	private static TextureManager sInstance;

	private final Map<String, Texture> textures = new HashMap<String, Texture>();

	private TextureManager() {
		flush();
	}

	public static synchronized TextureManager getInstance() {
		if (sInstance == null) {
			sInstance = new TextureManager();
		}
		return sInstance;
	}

	/** Refuses a name that is taken, as jPCT's default logger throws on errors. */
	public synchronized void addTexture(String name, Texture tex) {
		if (textures.containsKey(name)) {
			throw new RuntimeException("ERROR: A texture with the name '" + name + "' has been declared twice!");
		}
		textures.put(name, tex);
	}

	public synchronized void replaceTexture(String name, Texture tex) {
		textures.put(name, tex);
	}

	public synchronized boolean containsTexture(String name) {
		return textures.containsKey(name);
	}

	public synchronized Texture getTexture(String name) {
		return textures.get(name);
	}

	public synchronized void removeTexture(String name) {
		textures.remove(name);
	}

	public void removeAndUnload(String name, FrameBuffer buffer) {
		removeTexture(name);
	}

	public void unloadTexture(FrameBuffer buffer, Texture tex) {
	}

	/** Removes every texture but the dummy one. */
	public synchronized void flush() {
		textures.clear();
		textures.put(DUMMY, new Texture(PLACEHOLDER, PLACEHOLDER, RGBColor.WHITE));
	}

	public long getMemoryUsage() {
		return 0;
	}

	public void preWarm(FrameBuffer buffer) {
	}
}
