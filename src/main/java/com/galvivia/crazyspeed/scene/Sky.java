/*
 * Keeps one process-wide sky, either a box built on a loaded model or a plane, textured from a
 * tag-chosen image registered as "sky". createSingleton must run before getSingleton, and destroy
 * clears the instance so a new one can be made.
 */
package com.galvivia.crazyspeed.scene;

import com.belletra.f3d.resource.Res;
import com.belletra.f3d.util.SkyBase;
import com.belletra.f3d.util.SkyBox;
import com.belletra.f3d.util.SkyPlane;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

/**
 * 全局唯一
 */
public class Sky {
    public static enum SkyType {
        SKY_BOX,
        SKY_PLANE;
    }

    private static Sky mInstance;

    private SkyBase mSky;

    private Sky(String skyTag, SkyType skyType) {
        // The texture is registered first, so its name already resolves when SkyBox or SkyPlane
        // receives it.
        final String skyName = loadSkyTexture(skyTag);
        switch (skyType) {
            case SKY_BOX:
                mSky = new SkyBox(loadSkyModel(), skyName);
                break;
            case SKY_PLANE:
                mSky = new SkyPlane(skyName);
                break;
            default:
                break;
        }
    }

    public static void createSingleton(String skyTag, SkyType skyType) {
        if (mInstance == null) {
            mInstance = new Sky(skyTag, skyType);
        }
    }

    public static Sky getSingleton() {
        if (mInstance == null) {
            throw new RuntimeException("call Sky.createSingleton() first!");
        }
        return mInstance;
    }

    public void destroy() {
        mSky.destroy();
        // Clearing the static reference makes the next createSingleton build a new sky.
        mInstance = null;
    }

    public void update(World world, FrameBuffer frameBuffer) {
        mSky.update(world, frameBuffer);
    }

    private Object3D loadSkyModel() {
        // Any rotation and translation stored with the model are cleared, then it is moved 2.5
        // units along Y.
        Object3D sky = Res.object3d.load("sky/models/sky.ser");
        sky.clearRotation();
        sky.clearTranslation();
        sky.translate(0, 2.5F, 0);
        return sky;
    }

    private String loadSkyTexture(String skyTag) {
        // Tag "a" loads sky/textures/sky_a.jpg; mipmapping is off and every tag shares the name
        // "sky".
        Texture t = Res.texture.load("sky/textures/sky_" + skyTag + ".jpg", false);
        t.setMipmap(false);
        TextureManager.getInstance().addTexture("sky", t);
        return "sky";
    }
}
