/*
 * Base scene that takes a game context's world and frame buffer, builds itself through a fixed
 * sequence of hook methods in onCreate, and tears down in a fixed order in onDestroy. Each update
 * first drains queued messages, running posted runnables directly and passing the rest to
 * handleMsg, then runs the subclass update, then advances animations unless they are disabled.
 * preOnTouch, when auto click is configured, picks the object under a finger on down and turns a
 * later up into a click unless the finger moved too far or a second pointer appeared. The
 * animation controller and resource manager are created in onCreate, so methods that use them need
 * onCreate first.
 */
package com.belletra.f3d.scene;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import com.belletra.f3d.animation.Animation;
import com.belletra.f3d.animation.AnimationController;
import com.belletra.f3d.animation.AnimeChannel;
import com.belletra.f3d.camera.CameraController;
import com.belletra.f3d.components.GameInput;
import com.belletra.f3d.components.GameLogic;
import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.message.MessageHandler;
import com.belletra.f3d.message.MuliteMessageHandler;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.util.WooUtils;
import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Light;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import raft.jpct.bones.Animated3D;

public abstract class Scene3D implements GameInput, GameLogic {
    // 消息 id
    public final static int MSG_POST_RUNNABLE = 923766;
    protected GameContext mGameConetext;// 游戏消息传递容器
    /**
     * Stays zero until onCreate sets it once to the current time plus 10 ms.
     */
    private long mSceneBeginTime;
    private int mSceneId = -1;// 场景id
    private World mWorld; // 世界
    private FrameBuffer mFrameBuffer; // 帧缓存
    private AnimationController mAnimationController; // 动画控制器
    /**
     * sendMessage adds to this handler, and only dispatchMessage, at the start of each update,
     * reads from it.
     */
    private MessageHandler mHandler = new MuliteMessageHandler(); // 顺序执行消息处理器
    private boolean mEnableAnimation = true; // 是否可以动画
    private SceneResourceManager mSceneResourceManager; // 场景资源管理器
    /**
     * Set together with mTouchDownPoint in handleSelectObj and cleared with it in
     * clearSeclectedObj, so handleClickObj can read the point whenever this is non-null.
     */
    private Object3D mSelectedObj;// 被点击选中的对象
    private Point mTouchDownPoint;// 点击的坐标

    /**
     * 唯一的构造函数
     * 
     * @param sceneId ：场景 id
     * @param gameContext ：消息传递容器
     */
    protected Scene3D(int sceneId, GameContext gameContext) {
        Debug.assertNotNull(sceneId);
        Debug.assertNotNull(gameContext);
        setGameContext(gameContext);
        mGameConetext = gameContext;
        mSceneId = sceneId;
        // Both are cached here; mFrameBuffer is later replaced by onResize(FrameBuffer, int, int),
        // while getWorld and getFrameBuffer read from the context instead.
        mWorld = gameContext.getWorld();
        mFrameBuffer = gameContext.getFrameBuffer();
    }

    @Override
    public void beforeRender() {
    }

    @Override
    public final GameContext getGameContext() {
        return mGameConetext;
    }

    /**
     * 获取场景的启动时间
     * 
     * @return
     */
    public final long getSceneBeginTime() {
        return mSceneBeginTime;
    }

    /**
     * 获取场景id
     * 
     * @return 场景 id
     */
    public final int getSceneId() {
        return mSceneId;
    }

    public void handleMsg(int msgId, Object[] msgData, World world, FrameBuffer frameBuffer) {

    }

    /**
     * 是否是主场景
     * 
     * @return false：非主场景 true：主场景
     */
    public boolean isMainScene() {
        return true;
    }

    @Override
    public void onCreate() {
        // Created before any init hook runs because initAnimations, setupAnimations and initModel
        // reach these through the scene.
        mAnimationController = new AnimationController();

        mSceneResourceManager = new SceneResourceManager(getGameContext());

        long beginTime = System.currentTimeMillis();

        beginTime = System.currentTimeMillis();
        Log.d("scene", "init textures");

        // 初始化纹理
        initTextures(getGameContext().getContext());

        // Runs after initTextures so the textures it added are pre-warmed against the current
        // frame buffer before initWorld builds models on them.
        TextureManager.getInstance().preWarm(mFrameBuffer);

        System.gc();

        // Memory is reported in kilobytes by integer division, e.g. 2,097,152 bytes logs as 2048K.
        Log.d("texture", "after preWarm, texture in vm is: " + TextureManager.getInstance().getMemoryUsage()
                / 1024 + "K bytes");

        Log.d("scene", "init textures time: " + (System.currentTimeMillis() - beginTime));

        beginTime = System.currentTimeMillis();
        Log.d("scene", "init world");

        // 初始化场景
        initWorld(mWorld);
        Log.d("scene", "init world time: " + (System.currentTimeMillis() - beginTime));

        beginTime = System.currentTimeMillis();
        Log.d("scene", "init animations");

        // 初始化动画
        initAnimations();

        Log.d("scene", "init animations time: " + (System.currentTimeMillis() - beginTime));

        beginTime = System.currentTimeMillis();

        Log.d("scene", "init lights");

        initLights(mWorld);

        Log.d("scene", "init lights time: " + (System.currentTimeMillis() - beginTime));

        beginTime = System.currentTimeMillis();

        Log.d("scene", "init camera");

        // 初始化相机
        initCamera(mWorld);

        Log.d("scene", "init caera time: " + (System.currentTimeMillis() - beginTime));

        beginTime = System.currentTimeMillis();

        Log.d("scene", "setup animations");

        // Runs after initWorld, initAnimations, initLights and initCamera, so setup code can rely
        // on the models, lights and camera already being in place.
        setupAnimations();

        Log.d("scene", "setup animations time: " + (System.currentTimeMillis() - beginTime));

        beginTime = System.currentTimeMillis();

        Log.d("scene", "init others");

        initOthers(mWorld, mFrameBuffer);

        Log.d("scene", "init others time: " + (System.currentTimeMillis() - beginTime));

        // Only the first onCreate on this instance sets the time; a later onCreate keeps the
        // original value.
        if (mSceneBeginTime == 0) {
            mSceneBeginTime = System.currentTimeMillis() + 10L;
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: camera and its controller, lights, all world objects, animations,
        // textures, then the models registered with the resource manager, then the subclass hook.
        clearCamera();

        clearLights();

        clearWorld();

        clearAnimations();

        clearTextures();

        clearModels();

        clearOthers();
    }

    @Override
    public void onPause() {
        // Uses the controller created in onCreate, so pausing or resuming before onCreate throws a
        // NullPointerException.
        mAnimationController.pauseAll();
    }

    @Override
    public void onPostDraw(World world, FrameBuffer frameBuffer, long drawStartTime) {

    }

    public final void onResize(FrameBuffer frameBuffer, int width, int height) {
        // Caching the new buffer first means later touch and update calls use it before the size
        // hook sees the new dimensions.
        mFrameBuffer = frameBuffer;

        onResize(width, height);
    }

    @Override
    public void onResize(int width, int height) {

    }

    @Override
    public void onResume() {
        mAnimationController.resumeAll();
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        // Passes the cached world and buffer; preOnTouch is not called from here.
        return onTouch(event, mWorld, mFrameBuffer);
    }

    @Override
    public void onWindowMove() {
    }

    /**
     * Returns true when object selection or click consumed the event; otherwise the event goes to
     * the global main camera controller, if one exists, and false is returned. When onSeclectObj
     * returns false on a down, handleClickObj still sees the same down and returns false, so the
     * camera gets it too.
     */
    public boolean preOnTouch(MotionEvent event) {
        if (Config3D.enableObjAutoClick) {
            if (handleSelectObj(event, mWorld, mFrameBuffer)) {// 选中了对象
                WLog.d("selected obj, return");
                return true;
            } else if (handleClickObj(event, mWorld, mFrameBuffer)) { // 点击了已选中的对象
                WLog.d("click obj, return");
                return true;
            }
        }

        if (WooUtils.mainCamera != null) {
            WooUtils.mainCamera.onTouchEvent(event, getGameContext().getTouchData());
        }

        return false;
    }

    /**
     * 注册模型，在场景结束时，会自动将模型移除出世界
     * 
     * @param obj
     */
    public void registerModelAutoRemove(Object3D obj) {
        mSceneResourceManager.registerModelAutoRemove(obj);
    }

    /**
     * Registers each element in array order; a null array throws NullPointerException when the
     * loop starts.
     */
    public void registerModelAutoRemove(Object3D[] objs) {
        for (Object3D obj : objs) {
            registerModelAutoRemove(obj);
        }
    }

    /** 注册模型自动清除 **/
    public final void registerModelAutoReset(Object3D obj) {
        mSceneResourceManager.registerModelAutoReset(obj);
    }

    /** 注册纹理，在场景结束时，会将其置为 null **/
    public final void registerTextureAutoRemove(String name) {
        mSceneResourceManager.registerTextureClearAuto(name);
    }

    /** 发送并处理一条消息 **/
    public final void sendMessage(int msgId, Object dataContainer) {
        // handleMsg sees the message only when dispatchMessage drains the handler at the start of
        // an update.
        mHandler.sendMessage(msgId, dataContainer);
    }

    /**
     * The array reaches handleMsg as-is; for MSG_POST_RUNNABLE its first element must be a
     * Runnable.
     */
    public final void sendMessage(int msgId, Object[] dataContainers) {
        mHandler.sendMessage(msgId, dataContainers);
    }

    @Override
    public final void setGameContext(GameContext gameContext) {
        mGameConetext = gameContext;
    }

    @Override
    public final void update(long elapse) {
        // Messages run first so their changes are visible to the subclass update in the same
        // frame; animations advance last, and enableAnimation(false) skips only that step.
        dispatchMessage();

        update(mWorld, mFrameBuffer, elapse);

        if (mEnableAnimation) {
            animate();
        }
    }

    protected void clearAnimations() {
        mAnimationController.clearAll();
    }

    protected void clearCamera() {
        if (WooUtils.mainCamera != null) {
            // Nulling the global controller also stops preOnTouch from forwarding events to it.
            WooUtils.mainCamera.clear();
            WooUtils.mainCamera = null;
        }

        // Puts the shared camera back at (0, 0, 1) looking at the origin, rolled by pi around Z,
        // with the default field of view, so the next scene starts from a known pose.
        Camera camera = mWorld.getCamera();
        camera.setPosition(0, 0, 1);
        camera.lookAt(new SimpleVector(0, 0, 0));
        camera.rotateCameraZ((float) Math.PI);
        camera.setFOVtoDefault();
    }

    protected void clearModels() {
        mSceneResourceManager.clearModels();

        mSceneResourceManager.removeModels();
    }

    protected void clearOthers() {
    }

    protected void clearTextures() {
        mSceneResourceManager.clearTextures();
    }

    protected void clearWorld() {
        mWorld.removeAllObjects();
    }

    // ////////////////////////////////////////////////////////
    // 子类可以 使用的函数（切记：不可以重写的函数）
    // ////////////////////////////////////////////////////////

    /**
     * 找到模型中的动画
     * 
     * @param animationId
     * @return
     */
    protected final Animation findAnimation(String animationId) {
        return null;
    }

    protected final Animated3D findAnimatedObj(String name) {
        // Looks up the shared Res registry by name rather than the scene's resource manager, as do
        // findObj and findTexture.
        return Res.animated3d.get(name);
    }

    /**
     * 寻找相机控制器
     * 
     * @param id 控制器的名字
     * 
     * @return
     */
    protected final CameraController findCameraController(String id) {
        return null;
    }

    /**
     * 通过id来寻找灯光
     * 
     * @param id 灯光在资源文件中定义的 id
     * @return Light 或null
     */
    protected final Light findLight(String id) {
        return null;
    }

    /**
     * 寻找已添加的模型
     * 
     * @TODO 是否可以改成，若寻找不到，则根据名字创建模型，并添加至 资源管理器中？
     * 
     * @param name 模型id
     * @return 模型或null
     */
    protected final Object3D findObj(String name) {
        return Res.object3d.get(name);
    }

    /**
     * 根据资源id，寻找纹理
     * 
     * @param name
     * @return
     */
    protected final Texture findTexture(String name) {
        return Res.texture.get(name);
    }

    /**
     * clearAnimations 前 可用
     * 
     * @return
     */
    protected final AnimationController getAnimationController() {
        return mAnimationController;
    }

    /**
     * 取出一个轨道
     * 
     * @param channelId
     * @return
     */
    protected final AnimeChannel getAnimeChannel(int channelId) {
        return mAnimationController.getAnimeChannel(channelId);
    }

    protected final FrameBuffer getFrameBuffer() {
        // Reads the context's buffer, not mFrameBuffer, which onResize(FrameBuffer, int, int)
        // replaces.
        return mGameConetext.getFrameBuffer();
    }

    protected final SceneResourceManager getLoader() {
        return mSceneResourceManager;
    }

    /** clearWorld 前可用 **/
    protected final World getWorld() {
        return mGameConetext.getWorld();
    }

    /**
     * 初始化动画
     */
    protected void initAnimations() {

    }

    /**
     * 初始化灯光
     */
    protected void initLights(World world) {
        // lights
        world.setAmbientLight(155, 155, 155);

        // Default lights under a grey ambient of 155: a bright warm light at (-70, 80, 100)
        // ignored beyond 420 units, and a faint one at (70, 80, 30) ignored beyond 350; subclasses
        // override to replace them.
        Light light = new Light(world);
        light.setDiscardDistance(420);
        light.setPosition(new SimpleVector(-70, 80, 100));
        light.setIntensity(245, 227, 192);
        light.enable();

        light = new Light(world);
        light.setDiscardDistance(350);
        light.setPosition(new SimpleVector(70, 80, 30));
        light.setIntensity(23, 13, 22);
        light.enable();
    }

    /**
     * 载入一个模型
     * 
     * @param obj
     * @return
     */
    protected final Object3D initModel(Object3D obj, boolean show, boolean autoRemove) {
        // Fails fast on null before the resource manager shows or registers the model.
        Debug.assertNotNull(obj);

        return mSceneResourceManager.initModel(obj, show, autoRemove);
    }

    /**
     * Scene 中会在 update 中自动更新动画，enableAnimation(false) 时停止自动更新
     * 
     * @param enable
     */
    protected final void enableAnimation(boolean enable) {
        mEnableAnimation = enable;
    }

    protected void initOthers(World world, FrameBuffer frameBuffer) {

    }

    /**
     * 初始化纹理
     * 
     * @param context
     */
    protected void initTextures(Context context) {

    }

    /**
     * 被点击选中的对象
     * 
     * @param obj
     * @param event
     * @param world
     * @param frameBuffer
     * @return false：会直接做控制移动处理；true：不处理
     */
    protected boolean onClickObj(Object3D obj, MotionEvent event, World world, FrameBuffer frameBuffer) {
        // The result is returned by preOnTouch on the up event: true consumes it, false lets it
        // reach the main camera controller.
        return false;
    }

    /**
     * 对象被点中的时候触发，这里可以做点击某对象的高亮显示等处理
     * 
     * @param obj
     */
    protected boolean onSeclectObj(Object3D obj, MotionEvent event, World world, FrameBuffer frameBuffer) {
        // The object is already stored as selected before this runs, so a later up can still click
        // it whatever this returns.
        return false;
    }

    /**
     * 选中的对象不再被点中
     * 
     * @param obj
     */
    protected void onUnSeclectObj(Object3D obj) {
    }

    /** onCreate 后可用 **/
    protected final void postRunnable(Runnable runnable) {
        // Goes straight to the game view's event queue, not through mHandler and
        // MSG_POST_RUNNABLE.
        getGameContext().getGameView().queueEvent(runnable);
    }

    protected void setupAnimations() {

    }

    /** 跳转到指定的场景 **/
    protected final void switchSceneTo(int sceneId) {
        getGameContext().getSceneManager().switchSceneTo(sceneId);
    }

    /**
     * 返回到上一个场景
     */
    protected final void switchToLastScene() {
        getGameContext().getSceneManager().switchToLastScene();
    }

    // ////////////////////////////////////////////////////////
    // 本地函数 （子类不可能重写）
    // ////////////////////////////////////////////////////////
    private final void animate() {
        mAnimationController.animate();
    }

    private void clearLights() {
        mWorld.removeAllLights();
    }

    /**
     * 重置选中对象
     */
    private void clearSeclectedObj() {
        // The subclass hook sees the object before it is cleared, so it can undo any highlight.
        onUnSeclectObj(mSelectedObj);
        mSelectedObj = null;
        mTouchDownPoint = null;
    }

    /**
     * 处理所有消息
     */
    private void dispatchMessage() {
        // Each message is read and cleared from the head before it runs, and hasMessage is checked
        // again on every pass, so draining continues until the handler reports empty.
        while (mHandler.hasMessage()) {
            int id = mHandler.getFirstMessageId();
            Object[] dataContainers = mHandler.getFirstMessageData();
            mHandler.clearFirstMsg();

            if (id == MSG_POST_RUNNABLE) {
                ((Runnable) dataContainers[0]).run();
                continue;
            }

            handleMsg(id, dataContainers, getGameContext().getWorld(), getGameContext().getFrameBuffer());
        }
    }

    /**
     * @param event
     * @param world
     * @param frameBuffer
     * @return false 表示没有点中对象 true 表示点中对象
     */
    private boolean handleClickObj(MotionEvent event, World world, FrameBuffer frameBuffer) {
        if (mSelectedObj != null) {
            // A move beyond 10 px on either axis cancels the pending click; e.g. down at (100,
            // 200) and a move to (105, 212) gives dy = 12, so the later up does nothing.
            if (event.getAction() == MotionEvent.ACTION_MOVE
                    && (Math.abs(event.getX() - mTouchDownPoint.x) > 10.0F || Math.abs(event
                            .getY() - mTouchDownPoint.y) > 10.0F)) { // 移动超过限制
                clearSeclectedObj();
            } else if (event.getPointerCount() > 1) { // touch number >1
                clearSeclectedObj();
            } else {
                // Only an up within the threshold with a single pointer fires onClickObj; the
                // selection is cleared before the hook's result is returned.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    WLog.d("onclick obj");
                    boolean result = onClickObj(mSelectedObj, event, world, frameBuffer);
                    clearSeclectedObj();
                    return result;
                }
            }
        }

        return false;
    }

    /**
     * @param event
     * @param world
     * @param frameBuffer
     * @return false：此处没有进行控制 true：此处对控制进行了处理
     */
    private boolean handleSelectObj(MotionEvent event, World world, FrameBuffer frameBuffer) {
        Debug.assertNotNull(world);
        Debug.assertNotNull(frameBuffer);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float xd = event.getX();
            float yd = event.getY();

            // Turns the screen point into a normalized world-space direction from the camera, then
            // casts a ray from the camera position up to 10000 units; res[1] holds the nearest
            // object hit, or null when nothing is hit.
            SimpleVector dir = Interact2D.reproject2D3DWS(world.getCamera(), frameBuffer, (int) xd, (int) yd)
                    .normalize();

            Object[] res = world.calcMinDistanceAndObject3D(world.getCamera().getPosition(), dir, 10000);

            if (res[1] != null) {
                mSelectedObj = (Object3D) res[1];
                mTouchDownPoint = new Point((int) xd, (int) yd);
                return onSeclectObj((Object3D) res[1], event, world, frameBuffer);
            }
        }

        return false;
    }

    /**
     * Called from onCreate after initLights and before setupAnimations.
     */
    protected abstract void initCamera(World world);

    protected abstract void initWorld(World world);

    /**
     * Receives every touch through onTouch(MotionEvent), using the cached world and frame buffer.
     */
    protected abstract boolean onTouch(MotionEvent event, World world, FrameBuffer frameBuffer);

    /**
     * Called on each update after queued messages run and before animations advance.
     */
    protected abstract void update(World world, FrameBuffer frameBuffer, long elapse);
}
