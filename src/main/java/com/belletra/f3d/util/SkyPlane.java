/*
 * Backdrop made of one named texture, which is looked up in the TextureManager once at
 * construction along with its size.
 */
package com.belletra.f3d.util;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

public class SkyPlane implements SkyBase {
	private Texture mTexture;
	private int mTextureWidth;
	private int mTextureHeight;
	
	public SkyPlane(String name) {
		mTexture = TextureManager.getInstance().getTexture(name);
		mTextureWidth = mTexture.getWidth();
		mTextureHeight = mTexture.getHeight();
	}

	@Override
	public void update(World w, FrameBuffer fb) {
		// Stretches the whole texture over the full frame buffer; the world argument is not used.
		fb.blit(mTexture,
				0, 0, 0, 0,
				mTextureWidth, mTextureHeight,
				fb.getWidth(), fb.getHeight(),
				-1, false);
	}

	@Override
	public void destroy() {
	}

}
