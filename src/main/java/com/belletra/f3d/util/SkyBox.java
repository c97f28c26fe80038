/*
 * Draws a sky model from its own private World into the caller's frame buffer. The constructor
 * must attach the model before texturing it. Each update copies the main camera's back clip
 * distance, then renders and draws the private world.
 */
package com.belletra.f3d.util;

import android.opengl.GLES20;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.GLSLShader;
import com.threed.jpct.IRenderHook;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

public class SkyBox implements SkyBase {
	private Object3D mSky;
	private World mWorld;
	
	public SkyBox(Object3D sky, String skyTex) {
		mWorld = new World();
		mWorld.setAmbientLight(255, 240, 244);
		setModel(sky);
		setTexture(skyTex);
	}

	@Override
	public void update(World w, FrameBuffer fb) {
		// Matches the main camera's far clipping distance, so the sky is clipped at the same
		// depth.
		mWorld.getCamera().setBack(w.getCamera().getBack());
		mWorld.renderScene(fb);
		mWorld.draw(fb);
	}
	
	@Override
	public void destroy() {
		World.setDefaultThread(null);
		mWorld.dispose();
		mSky = null;
		mWorld = null;
	}
	
	private void setModel(Object3D sky) {
		mSky = sky;
		// With culling off, faces are drawn from both sides, including from inside the model.
		sky.setCulling(false);
		if (mWorld.getObjectByName(mSky.getName()) == null) {
			WLog.d("add sky to world");
			WLog.d("sky position: " + sky.getTransformedCenter());
			WLog.d("sky origin: " + sky.getOrigin());
			mWorld.addObject(sky);
		}
		
		
		// Depth writes are turned off while the sky is drawn and turned back on afterwards. This
		// way the sky leaves no depth values that could hide geometry drawn after it.
		mSky.setRenderHook(new IRenderHook() {

			@Override
			public void afterRendering(int ignored) {
				GLES20.glDepthMask(true);
			}

			@Override
			public void beforeRendering(int frameBuffer) {
				GLES20.glDepthMask(false);
			}

			@Override
			public void onDispose() {
				
			}

			@Override
			public boolean repeatRendering() {
				return false;
			}

			@Override
			public void setCurrentObject3D(Object3D object) {
				
			}

			@Override
			public void setCurrentShader(GLSLShader shader) {
				
			}

			@Override
			public void setTransparency(float transparency) {
				
			}
			
		});
	}
	
	private void setTexture(String skyTex) {
		Debug.assertNotNull(mSky);
		mSky.setTexture(skyTex);
	}
}
