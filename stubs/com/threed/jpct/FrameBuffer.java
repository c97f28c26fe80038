// Stand-in for jPCT-AE (com.threed.jpct.FrameBuffer): keeps its size; drawing does nothing.
package com.threed.jpct;

import javax.microedition.khronos.opengles.GL10;

public class FrameBuffer {
	private int width;
	private int height;

	/** An OpenGL ES 2.0 frame buffer. */
	public FrameBuffer(int width, int height) {
		resize(width, height);
	}

	/** An OpenGL ES 1.x frame buffer; gl may be null, nothing is drawn. */
	public FrameBuffer(GL10 gl, int width, int height) {
		this(width, height);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void clear() {
	}

	public void clearZBufferOnly() {
	}

	public void blit(Texture src, int srcX, int srcY, int destX, int destY, int sourceWidth, int sourceHeight,
			int destWidth, int destHeight, int transValue, boolean additive) {
	}

	public void display() {
	}

	public void dispose() {
	}
}
