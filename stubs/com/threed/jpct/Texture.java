// Stand-in for jPCT-AE (com.threed.jpct.Texture): keeps the image's size; nothing is uploaded.
// Placeholder art that is no image counts as an 8x8 texture.
package com.threed.jpct;

import android.graphics.BitmapFactory;

import java.io.InputStream;

public class Texture {
	private static final int PLACEHOLDER_SIZE = 8;

	private int width;
	private int height;

	public Texture(InputStream is, boolean useAlpha) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, opts);
		width = opts.outWidth > 0 ? opts.outWidth : PLACEHOLDER_SIZE;
		height = opts.outHeight > 0 ? opts.outHeight : PLACEHOLDER_SIZE;
	}

	/** A texture of one colour. */
	public Texture(int width, int height, RGBColor col) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setMipmap(boolean mipmap) {
	}

	public void enable4bpp(boolean enable) {
	}

	public void setTextureCompression(boolean enabled) {
	}
}
