package com.belletra.f3d.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.belletra.f3d.components.GameHandler;
import com.belletra.f3d.components.GameRenderer;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.defaultimpl.DefaultGameComponets;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.Scene3D;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game built by GameFactory, its frames driven as the GL thread would. */
@RunWith(RobolectricTestRunner.class)
public class GameFactoryTest {
	private static final String NAME = "TEST";

	@Rule
	public TemporaryFolder mDir = new TemporaryFolder();

	/** What the scenes were told, in order. */
	private final List<String> mLog = new ArrayList<String>();
	private String mGroupFile;
	private GameContext mContext;

	private class TestScene extends Scene3D {
		TestScene(int id, GameContext context) {
			super(id, context);
		}

		@Override
		public void onCreate() {
			mLog.add("create " + getSceneId());
			super.onCreate();
		}

		@Override
		public void onDestroy() {
			mLog.add("destroy " + getSceneId());
			super.onDestroy();
		}

		@Override
		public void handleMsg(int msgId, Object[] msgData, World world, FrameBuffer frameBuffer) {
			mLog.add(msgId + " " + Arrays.toString(msgData));
		}

		@Override
		protected void initWorld(World world) {
			if (mGroupFile != null) {
				Res.scene.load(this, mGroupFile);
			}
		}

		@Override
		protected void initCamera(World world) {
		}

		@Override
		protected boolean onTouch(MotionEvent event, World world, FrameBuffer frameBuffer) {
			return false;
		}

		@Override
		protected void update(World world, FrameBuffer frameBuffer, long elapse) {
		}
	}

	private GameRenderer start() {
		GameConfig config = new GameConfig() {
			public void config(Context context) {
			}

			public int getFirstSceneId() {
				return 1;
			}

			public int getMaxFps() {
				return 0;
			}

			public boolean canWindowMove() {
				return false;
			}

			public boolean canWindowScale() {
				return false;
			}
		};
		SceneFactory scenes = new SceneFactory() {
			@Override
			public Scene3D buildScene(int sceneId) {
				return new TestScene(sceneId, getGameContext());
			}
		};
		Game3D game = GameFactory.build(NAME, RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
				config, new DefaultGameComponets(scenes), null);
		mContext = game.getGameContext();
		GameRenderer renderer = mContext.getGameRenderer();
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		return renderer;
	}

	@After
	public void tearDown() {
		GameFactory.clear(NAME);
		Res.clear();
		Config3D.loadType = Res.LoadType.ASSETS;
		Config3D.sdDir = null;
	}

	@Test
	public void messagesReachTheCurrentSceneInOrderAndSwitchScenes() {
		GameRenderer renderer = start();
		GameHandler handler = GameFactory.getGameHandler(NAME);
		handler.sendMessage(7, "a");
		handler.post(new Runnable() {
			public void run() {
				mLog.add("run");
			}
		});
		handler.sendMessage(8, new Object[] { 1, 2 });
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("create 1", "7 [a]", "run", "8 [1, 2]"), mLog);

		// one system message a frame: a restart sent while a switch waits is dropped
		mLog.clear();
		handler.switchSceneTo(2);
		handler.restartCurrentScene();
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("destroy 1", "create 2"), mLog);
		assertEquals(2, handler.getCurrentSceneId());
		handler.restartCurrentScene();
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("destroy 1", "create 2", "destroy 2", "create 2"), mLog);

		// a scene's queue holds 32 messages; more are dropped
		mLog.clear();
		for (int i = 0; i < 40; i++) {
			handler.sendMessage(i, null);
		}
		renderer.onDrawFrame(null);
		assertEquals(32, mLog.size());
		assertEquals("31 null", mLog.get(31));
	}

	@Test
	public void resourceGroupLoadsIntoTheWorldAndLeavesWithTheScene() throws Exception {
		write("group.xml", "<group><var dir=\"models/\"/>"
				+ "<texture name=\"road_tex\" file=\"textures/?.png\"/>"
				+ "<object3d name=\"road\" file=\"$dir?.ser\" texture=\"road_tex\" collision=\"checkOther\"/>"
				+ "<object3d name=\"tree\" file=\"$dirtree.ser\" visible=\"false\" autoRemove=\"true\" collision=\"checkOther\"/>"
				+ "<animated3d name=\"driver\" file=\"$dir?.bones\" collision=\"checkBoth\"/></group>");
		for (String file : new String[] { "textures/road_tex.png", "models/road.ser", "models/tree.ser", "models/driver.bones" }) {
			write(file, "");
		}
		Config3D.loadType = Res.LoadType.SD;
		Config3D.sdDir = mDir.getRoot() + "/";
		mGroupFile = "group.xml";
		GameRenderer renderer = start();

		World world = mContext.getWorld();
		assertEquals(3, world.getSize());
		Object3D road = Res.object3d.get("road");
		Object3D tree = Res.object3d.get("tree");
		assertTrue(road.getVisibility());
		assertFalse(tree.getVisibility());
		assertTrue(TextureManager.getInstance().containsTexture("road_tex"));
		// a ray meets the nearest visible object the group made hittable
		Object3D driver = Res.animated3d.get("driver");
		driver.translate(0, 0, -5);
		tree.translate(0, 0, -3);
		SimpleVector from = new SimpleVector(0, 0, -10);
		Object[] hit = world.calcMinDistanceAndObject3D(from, new SimpleVector(0, 0, 1), 100);
		assertSame(driver, hit[1]);
		assertEquals(4f, (Float) hit[0], 0.001f);
		driver.setVisibility(false);
		hit = world.calcMinDistanceAndObject3D(from, new SimpleVector(0, 0, 1), 100);
		assertSame(road, hit[1]);
		assertEquals(9f, (Float) hit[0], 0.001f);

		// leaving the scene resets its models (the default), removes its auto-remove textures (the default) and models
		mGroupFile = null;
		GameFactory.getGameHandler(NAME).switchSceneTo(2);
		renderer.onDrawFrame(null);
		assertEquals(0, world.getSize());
		assertFalse(TextureManager.getInstance().containsTexture("road_tex"));
		assertFalse(Res.object3d.contain("tree"));
		assertTrue(Res.object3d.contain("road"));
		assertEquals(new SimpleVector(), driver.getTranslation());

		// a model with no file must have been loaded before
		write("bad.xml", "<group><object3d name=\"house\"/></group>");
		try {
			Res.group.load("bad.xml");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("house"));
		}
		assertNull(world.getObjectByName("house"));
	}

	private void write(String name, String text) throws Exception {
		File file = new File(mDir.getRoot(), name);
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}
}
