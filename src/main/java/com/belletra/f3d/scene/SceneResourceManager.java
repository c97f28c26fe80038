/*
 * Tracks scene models and texture names in three fixed-size registries so a scene can undo its
 * setup in bulk later. initModel adds a model to the game context's world and can register it for
 * removal. Separate register methods queue models for a transform reset and texture names for
 * unloading. clearModels, removeModels and clearTextures each walk their registry from index 0,
 * act on each entry and empty its slot. Slots are only filled at the first null and emptied all at
 * once, so entries stay packed at the front, which lets every scan stop at the first null.
 */
package com.belletra.f3d.scene;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;

import raft.jpct.bones.Animated3D;

public final class SceneResourceManager implements GameContextDepended {
    /**
     * Each registry holds at most 128 entries; the 129th registration throws instead of growing
     * the array.
     */
    private static final int MAX_MODELS_CLEAR_AUTO = 128;
    private static final int MAX_TEXTURES_CLEAR_AUTO = 128;

    private GameContext mGameContext;
    private String[] mTexturesClearAuto = new String[MAX_TEXTURES_CLEAR_AUTO];
    private Object3D[] mModelsResetAuto = new Object3D[MAX_MODELS_CLEAR_AUTO];
    private Object3D[] mModelsRemoveAuto = new Object3D[MAX_MODELS_CLEAR_AUTO];

    /**
     * Package-private, so instances are created only from within the scene package; the context is
     * stored before any method reads the world or frame buffer.
     */
    SceneResourceManager(GameContext gameContext) {
        setGameContext(gameContext);
    }

    public Object3D initModel(Object3D obj, boolean show, boolean autoRemove) {
        // The model is added to the world even when it is hidden, so show only sets its starting
        // visibility.
        getGameContext().getWorld().addObject(obj);
        obj.setVisibility(show);

        if (autoRemove) {
            registerModelAutoRemove(obj);
        }

        return obj;
    }

    public void registerModelAutoRemove(Object3D obj) {
        boolean isOver = true;
        // Stores obj in the first empty slot. The identity check covers only the slots before that
        // one, which, since entries are packed, means every registered model.
        for (int i = 0; i < MAX_MODELS_CLEAR_AUTO; ++i) {
            if (mModelsRemoveAuto[i] == null) {
                mModelsRemoveAuto[i] = obj;
                isOver = false;
                break;
            }
            if (mModelsRemoveAuto[i] == obj) {
                throw new RuntimeException("错误：该模型已经注册过：" + obj.getName());
            }
        }

        if (isOver) {
            throw new RuntimeException("超过注册自动移除模型的最大限制： " + MAX_MODELS_CLEAR_AUTO);
        }
    }

    public void registerModelAutoReset(Object3D obj) {
        boolean isOver = true;
        for (int i = 0; i < MAX_MODELS_CLEAR_AUTO; ++i) {
            if (mModelsResetAuto[i] == null) {
                mModelsResetAuto[i] = obj;
                isOver = false;
                break;
            }
            if (mModelsResetAuto[i] == obj) {
                throw new RuntimeException("错误：该模型已经注册过：" + obj.getName());
            }
        }

        if (isOver) {
            throw new RuntimeException("超过注册自动清理模型的最大限制： " + MAX_MODELS_CLEAR_AUTO);
        }
    }

    public void clearModels() {
        for (int i = 0; i < MAX_MODELS_CLEAR_AUTO; i++) {
            Object3D obj = mModelsResetAuto[i];
            if (obj == null) {
                break;
            } else {
                if (obj instanceof Animated3D) {
                    Animated3D aobj = (Animated3D) obj;
                    // applyAnimation follows the reset so the reset animation state reaches the
                    // mesh before its rotation and translation are cleared.
                    aobj.resetAnimation();
                    aobj.applyAnimation();
                }
                obj.clearRotation();
                obj.clearTranslation();
                // Slots are nulled one by one, and the loop stops at the first null, so afterwards
                // the registry is empty and refills from index 0.
                mModelsResetAuto[i] = null;
            }
        }
    }

    public void removeModels() {
        for (int i = 0; i < MAX_MODELS_CLEAR_AUTO; i++) {
            Object3D obj = mModelsRemoveAuto[i];
            if (obj == null) {
                break;
            } else {
                if (obj instanceof Animated3D) {
                    // The model's name is the key for unloading, and animated models are unloaded
                    // from a different resource holder than plain ones.
                    Res.animated3d.unload(obj.getName());
                } else {
                    Res.object3d.unload(obj.getName());
                }
                mModelsRemoveAuto[i] = null;
            }
        }
    }

    public void clearTextures() {
        for (int i = 0; i < MAX_TEXTURES_CLEAR_AUTO; i++) {
            if (mTexturesClearAuto[i] == null) {
                break;
            } else {
                WLog.d("free texture: " + mTexturesClearAuto[i]);
                // The context's frame buffer is passed along with the name, so it must be
                // available when this runs.
                Res.texture.unloadAndRemove(mTexturesClearAuto[i], getGameContext().getFrameBuffer());
                mTexturesClearAuto[i] = null;
            }
        }

        // Requests one garbage collection after all textures are released; the JVM is free to
        // ignore the request.
        System.gc();
    }

    public void registerTextureClearAuto(String name) {
        boolean isOver = true;
        for (int i = 0; i < MAX_TEXTURES_CLEAR_AUTO; ++i) {
            if (mTexturesClearAuto[i] == null) {
                mTexturesClearAuto[i] = name;
                isOver = false;
                break;
            }
            // Names are compared with equals, so a different String object with the same text
            // counts as a duplicate.
            if (mTexturesClearAuto[i].equals(name)) {
                throw new RuntimeException("该纹理已经注册过了: " + name);
            }
        }

        if (isOver) {
            // When all 128 slots are full, every registered name is logged before throwing, to
            // show what filled the registry.
            for (int i = 0; i < MAX_TEXTURES_CLEAR_AUTO; ++i) {
                if (mTexturesClearAuto[i] == null) {
                    break;
                } else {
                    WLog.d("auto remove texture: " + mTexturesClearAuto[i]);
                }
            }

            throw new RuntimeException("超过注册自动清理纹理的最大限制： " + MAX_TEXTURES_CLEAR_AUTO);
        }
    }

    @Override
    public void setGameContext(GameContext gameContext) {
        mGameContext = gameContext;
    }

    @Override
    public GameContext getGameContext() {
        return mGameContext;
    }
}
