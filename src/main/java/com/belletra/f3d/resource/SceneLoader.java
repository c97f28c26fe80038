/*
 * Serves as the group loader's listener for one synchronous load. It adds each loaded model or
 * model group to the scene's world, and registers textures and models with the scene for automatic
 * removal or reset according to their attributes. It also prewarms the texture manager each time a
 * set number of textures has been loaded.
 */
package com.belletra.f3d.resource;

import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.scene.Scene3D;
import com.threed.jpct.Object3D;
import com.threed.jpct.TextureManager;

import java.util.Map;

/**
 * 场景加载器，将资源组中加载的纹理和模型注册到场景中
 * 
 */
public class SceneLoader implements ResourceGroupLoadListener {
	private Scene3D mScene3d;
	private int mTexturesLoadedCount = 0;

	/**
	 * @param scene3d
	 *            场景
	 * @param file
	 *            场景所需要加载的资源路径（组xml文件路径）
	 */
	public void load(Scene3D scene3d, String file) {
		WLog.d("load scene: file: " + file);
		mScene3d = scene3d;
		// The listener is attached only for this call; afterwards the scene and the counter are
		// reset, so textures left below the limit do not count toward the next load.
		Res.group.setListener(this);
		Res.group.load(file);
		Res.group.setListener(null);
		mScene3d = null;
		mTexturesLoadedCount = 0;
	}

	@Override
	public void onLoaded(int resType, Object resource,
			Map<String, Object> attributes) {
		switch (resType) {
		case Resource.TYPE_TEXTURE:
			String name = (String) attributes.get("name");
			// The group loader puts autoRemove for every texture element, so this cast and
			// unboxing receive a Boolean.
			boolean autoRemove = (Boolean) attributes.get("autoRemove");
			if (autoRemove) {
				mScene3d.registerTextureAutoRemove(name);
			}
			mTexturesLoadedCount++;
			// Example: with a limit of 4, prewarming runs after the 4th and the 8th texture,
			// because the counter restarts at zero each time.
			if (mTexturesLoadedCount == Config3D.texturesPreWarmLimit) {
				mTexturesLoadedCount = 0;
				TextureManager.getInstance().preWarm(
						mScene3d.getGameContext().getFrameBuffer());
			}
			break;
		case Resource.TYPE_OBJECT3D:
		case Resource.TYPE_ANIMATED3D:
			Object3D obj = (Object3D) resource;
			mScene3d.getGameContext().getWorld().addObject(obj);

			// autoReset is checked only for single models; the group case reads just autoRemove.
			boolean autoReset = (Boolean) attributes.get("autoReset");
			if (autoReset) {
				mScene3d.registerModelAutoReset(obj);
			}

			boolean autoRemove2 = (Boolean) attributes.get("autoRemove");
			if (autoRemove2) {
				mScene3d.registerModelAutoRemove(obj);
			}
			break;
		case Resource.TYPE_OBJECT3D_GROUP:
			Object3D[] objs = (Object3D[]) resource;
			Debug.assertNotNull(objs);
			mScene3d.getGameContext().getWorld().addObjects(objs);
			boolean autoRemove3 = (Boolean) attributes.get("autoRemove");
			if (autoRemove3) {
				mScene3d.registerModelAutoRemove(objs);
			}
			break;
		}
	}
}
