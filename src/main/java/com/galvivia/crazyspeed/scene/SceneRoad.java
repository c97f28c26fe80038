/*
 * Runs the road race scene: it builds the world once, then forwards frame updates, touches and
 * messages to the current Race. initWorld loads shared textures, a sphere and sounds, builds the
 * race from the global race descriptor, then creates the sky from that race's sky tag. onDestroy
 * releases the race and clearOthers releases the sky singleton.
 */
package com.galvivia.crazyspeed.scene;

import android.opengl.ETC1Util;
import android.view.MotionEvent;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceManager;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.Scene3D;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

public final class SceneRoad extends Scene3D {
    private Race mCurrentRace;
    private FrameBuffer mFrameBuffer;
    private World mWorld;
    private Sky mSky;

    /**
     * The world and frame buffer are taken from the game context once and reused by the sky and
     * preload steps.
     */
    public SceneRoad(int id, GameContext gameContext) {
        super(id, gameContext);
        this.mWorld = gameContext.getWorld();
        this.mFrameBuffer = gameContext.getFrameBuffer();
        enableAnimation(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void beforeRender() {
        // mSky is only set by initSkyBox, so this depends on initWorld having run.
        mSky.update(mWorld, mFrameBuffer);
    }

    @Override
    public void handleMsg(int handleId, Object[] data, World world, FrameBuffer frameBuffer) {
        super.handleMsg(handleId, data, world, frameBuffer);
        // Base handling runs first; the race sees the message only once it has been built.
        if (mCurrentRace != null)
            mCurrentRace.handleMessage(handleId, data);
    }

    @Override
    public void onDestroy() {
        // The race is released before the base teardown and nulled so later callbacks skip it.
        if (mCurrentRace != null) {
            mCurrentRace.onDestroy();
            mCurrentRace = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCurrentRace.onPause();
    }

    @Override
    public void onPostDraw(World world, FrameBuffer frameBuffer, long timeElapsedInNS) {
        if (mCurrentRace != null) {
            mCurrentRace.onPostDraw(world, frameBuffer, timeElapsedInNS);
        }
    }

    @Override
    public void onResume() {
        // The race resumes before the base scene, the reverse of onPause, where the base goes
        // first.
        mCurrentRace.onResume();
        super.onResume();
    }

    @Override
    protected void clearOthers() {
        super.clearOthers();
        // Dropping the sky singleton lets the next initSkyBox build a fresh sky, since
        // createSingleton ignores its arguments while an instance exists.
        Sky.getSingleton().destroy();
    }

    @Override
    protected void initCamera(World world) {
    }

    @Override
    protected void initLights(World world) {
        // Ambient light is set to full on all three channels.
        world.setAmbientLight(255, 255, 255);
    }

    /**
     * initSkyBox reads the sky tag from the race that initRace builds, so the race must exist
     * first; compiling and pre-warming come last so the objects and textures added above are
     * included.
     */
    @Override
    protected void initWorld(World world) {
        WLog.d("etc1 supported: " + ETC1Util.isETC1Supported());

        // proload resource
        preload();
        // init race
        initRace();
        // init sky
        initSkyBox();

        // Objects added during race and sky setup are compiled before preWarm uploads the textures
        // to the frame buffer.
        world.compileAllObjects();
        // preload the textures
        TextureManager.getInstance().preWarm(mFrameBuffer);
        WLog.d("finish init world!");
    }

    @Override
    protected boolean onTouch(MotionEvent event, World world, FrameBuffer frameBuffer) {
        // Touches go only to a built race; without one, false is returned.
        return mCurrentRace != null ? mCurrentRace.dispatchTouchEvent(event) : false;
    }

    @Override
    protected void update(World world, FrameBuffer frameBuffer, long timeElapsedInNS) {
        if (mCurrentRace != null) {
            mCurrentRace.update(timeElapsedInNS);
        }
    }

    private String getPreloadResourceFile() {
        return "preload/preload.xml";
    }

    private void initRace() {
        // The race comes from the process-wide runtime game info, not from this scene's id.
        RaceDescriptor descriptor = RuntimeGameInfo.getInstance().getRaceInfo()
                .getRaceDescriptor();
        mCurrentRace = RaceManager.buildRace(this, descriptor); 
    }

    private void initSkyBox() {
        // If a sky singleton already exists this keeps it and the tag is ignored.
        Sky.createSingleton(mCurrentRace.getRaceData().env.skyTag, Sky.SkyType.SKY_BOX);
        mSky = Sky.getSingleton();
    }

    private void preload() {
        // Progress is reported as 3 before the preload file and 5 after the shared textures.
        Loading.getSingleton().setProgess(3);
        Res.group.load(getPreloadResourceFile());

        // Each 8x8 texture is one colour with alpha 100 and is registered by name in the global
        // texture manager.
        Texture blackTexture = new Texture(8, 8, new RGBColor(0, 0, 0, 100));
        TextureManager.getInstance().addTexture("black", blackTexture);

        Texture defenseTexture = new Texture(8, 8, new RGBColor(2, 213, 238, 100));
        TextureManager.getInstance().addTexture("defense", defenseTexture);

        Texture missileTexture = new Texture(8, 8, new RGBColor(255, 36, 0, 100));
        TextureManager.getInstance().addTexture("missiletexture", missileTexture);

        Texture bigItemTexture = new Texture(8, 8, new RGBColor(88, 14, 123, 100));
        TextureManager.getInstance().addTexture("bigitem", bigItemTexture);

        Loading.getSingleton().setProgess(5);
        // The sphere is kept in the object resource registry, not added to the world here.
        Object3D obj = Primitives.getSphere(10);
        Res.object3d.add("baozha", obj);

        // Only R.raw.one is checked, so the whole list is skipped when the player already holds
        // it, as when the scene is built again.
        if (!SoundPlayer.getSingleton().hasSound(R.raw.one)) {
            SoundPlayer.getSingleton().addSound(R.raw.one);
            SoundPlayer.getSingleton().addSound(R.raw.two);
            SoundPlayer.getSingleton().addSound(R.raw.three);
            SoundPlayer.getSingleton().addSound(R.raw.go);

            SoundPlayer.getSingleton().addSound(R.raw.win);
            SoundPlayer.getSingleton().addSound(R.raw.lost);
            SoundPlayer.getSingleton().addSound(R.raw.motor);
            SoundPlayer.getSingleton().addSound(R.raw.speed_up);
            SoundPlayer.getSingleton().addSound(R.raw.eat_big_gold);
            SoundPlayer.getSingleton().addSound(R.raw.eat_small_gold);
            SoundPlayer.getSingleton().addSound(R.raw.last_group);
            SoundPlayer.getSingleton().addSound(R.raw.collision);
            SoundPlayer.getSingleton().addSound(R.raw.missible);
            SoundPlayer.getSingleton().addSound(R.raw.mine);
            SoundPlayer.getSingleton().addSound(R.raw.minehitted);

            SoundPlayer.getSingleton().addSound(R.raw.item_big);
            SoundPlayer.getSingleton().addSound(R.raw.item_defense);
            SoundPlayer.getSingleton().addSound(R.raw.item_get_prize);
            SoundPlayer.getSingleton().addSound(R.raw.task_successful);
            SoundPlayer.getSingleton().addSound(R.raw.finish_ranking_anim_voice);
            SoundPlayer.getSingleton().addSound(R.raw.finish_prize_anim_voice);
            SoundPlayer.getSingleton().addSound(R.raw.finish_star_anim_voice);
            SoundPlayer.getSingleton().addSound(R.raw.finish_task_anim);
            SoundPlayer.getSingleton().addSound(R.raw.collision_nail_voice);
            SoundPlayer.getSingleton().addSound(R.raw.collision_barrier_voice);
        }
    }
}
