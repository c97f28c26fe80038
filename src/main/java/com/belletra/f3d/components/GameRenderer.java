/*
 * Runs the game loop on the GLSurfaceView render thread. Each frame computes a millisecond delta,
 * updates game logic, renders the world into a jPCT FrameBuffer, and optionally caps the frame
 * rate. Pause, resume and destroy requests from the main thread are queued onto the GL thread with
 * queueEvent. The caller then waits on a monitor, GameController.class or the renderer itself,
 * until the GL-side runnable notifies it. The frame buffer and the game's onCreate are set up on
 * the first surface change, and again whenever the GL context changes.
 */
package com.belletra.f3d.components;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.framework.GameStateListener;
import com.belletra.f3d.opengl.GLESUtil;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.util.FpsShown;
import com.belletra.f3d.util.TextDrawer;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.f3d.util.WooUtils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer implements GLSurfaceView.Renderer, GameContextDepended,
		GameController {

	
	public static interface RenderListener {
		/**
		 * 当前帧渲染之前回调该方法
		 */
		void beforeRender(World mWorld, FrameBuffer frameBuffer);
	}

	/** 帧间时间无效时使用的默认值 */
	private final static long DEFAULT_DELTA_TIME = 100;

	/** 没有帧数限制 */
	private final static int NO_FPS_LIMIT = 0;
	
	/**
	 * Created in onSurfaceChanged; disposed and nulled when the GL context changes or on destroy.
	 */
	private FrameBuffer mFrameBuffer;

	/**
	 * Milliseconds since the previous frame; passed to update, onPostDraw and the fps counter.
	 */
	private long mDeltaTime;

	/** fps的限制 */
	private int mFpsLimit = NO_FPS_LIMIT;

	/** 上次进入办法的时间 */
	private long mLastEntryTime = 0;

	/** 游戏首次进入的标志位 */
	private boolean mFirstEntry = true;

	/**
	 * Zero means no previous frame, so the next delta normally truncates to 0 ms and becomes
	 * DEFAULT_DELTA_TIME.
	 */
	private long mLastTime = 0;

	private FpsShown mFpsShown;

	/**
	 * mFpsShown exists only after the first onSurfaceChanged.
	 */
	public int getFps() {
		return mFpsShown.getFps();
	}

	private GL10 mGLContext;

	/**
	 * Set on the GL thread after resources are released; from then on onDrawFrame returns at once.
	 */
	private boolean mDestroyed;

	private GameState mGameState = GameState.STOP;

	/** true代表暂停游戏逻辑 */
	private boolean mPauseGameLogic;

	/** true 代表display 时不绘制任何东西，也不swap buffer */
	private boolean mPauseRender;

	/** 每帧所用的时间,毫秒为单位 */
	private int mTimePerFrame;

	/** 是否能渲染 */
	private boolean mRenderable = true;

	/**
	 * Slots may hold null after removal, so readers must skip nulls.
	 */
	private ArrayList<RenderListener> mRenderListeners = new ArrayList<RenderListener>(8);

	private GameContext mGameContxt;

	/**
	 * The first null slot is reused before appending. There is no duplicate check, so adding the
	 * same listener twice occupies two slots.
	 */
	public void addRenderListener(RenderListener listener) {
		int size = mRenderListeners.size();
		for (int i = 0; i < size; i++) {
			if (mRenderListeners.get(i) == null) {
				// 复用空位，不改变列表长度
				mRenderListeners.set(i, listener);
				return;
			}
		}
		mRenderListeners.add(listener);
	}
	
	/**
	 * Only the first slot holding this exact instance is cleared, and the list length stays the
	 * same.
	 */
	public void removeRenderListener(RenderListener listener) {
		int size = mRenderListeners.size();
		for (int i = 0; i < size; i++) {
			if (listener == mRenderListeners.get(i)) {
				// 不要真的去删除list，因为可能正在列表中循环
				mRenderListeners.set(i, null);
				break;
			}
		}
	}

	public GameRenderer(GLSurfaceView view, GameLogic game) {
		mGameLogic = game;
		mView = view;
	}

	private GameLogic mGameLogic;
	private GameStateListener mGameStateListener;
	
	private final GLSurfaceView mView;

	/**
	 * 在GLThread中暂停游戏逻辑和渲染，同时重置delta
	 */
	public void pauseGameInGLThread() {
		// Returns without waiting; the state becomes PAUSE only when the queued runnable runs.
		if (mGameState != GameState.RUNNING) {
			WLog.d("The game isn't running, ignore pause");
			return;
		}
		mGameContxt.getGameView().queueEvent(new Runnable() {
			@Override
			public void run() {
				pauseGameDirect();
			}
		});
	}

	public void resumeGameInGLThread() {
		throw new RuntimeException("GameRenderer.resumeGameInGLThread()未实现！");
	}

	public void disableRender() {
		mRenderable = false;
	}

	/** 暂停线程，直到游戏被暂停 */
	public void pauseGameInMainThread() {
		WLog.d("MainThread: pause game");
		if (mGameState != GameState.RUNNING) {
			WLog.d("The game isn't running, ignore pause");
			return;
		}
		// wait() releases the lock so the GL runnable can enter, pause, and notifyAll. The caller
		// stays blocked until then, and an interrupt only logs.
		synchronized (GameController.class) {
			Debug.assertNotNull(mGameContxt);
			mGameContxt.getGameView().queueEvent(new Runnable() {
						@Override
						public void run() {
							synchronized (GameController.class) {
								pauseGameDirect();
								GameController.class.notifyAll();
							}
						}
					});
			try {
				GameController.class.wait();
				WLog.d("after pause game");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置0或者负数，就是不限制。当小于0时，没有限制；
	 */
	public void setMaxFps(int fps) {
		// For example, 30 fps gives 1000 / 30 = 33 ms per frame. A value of zero or below leaves
		// mTimePerFrame alone, because adjustFps ignores it.
		mFpsLimit = fps;
		if(mFpsLimit > 0) {
			mTimePerFrame = 1000 / fps;
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (mDestroyed) {
			return;
		}
		// While logic is paused no delta is taken, so after a resume the clock starts again from
		// resetDelta's zero.
		if (!mPauseGameLogic) {
			calcDeltaTime();
			handleGameLogic();
		}
		if (!mPauseRender) {
			handleGameRender();
		}
		// notify the listener of the first drawn frame
		if (mGameStateListener != null && !mPauseGameLogic) {
			Log.d("game", "on draw first frame");
			// The listener is dropped after one call, so it fires once, on the first frame drawn
			// while logic runs.
			mGameStateListener.onDrawFirstFrame();
			mGameStateListener = null;
		}
		// 恢复游戏后通知OpenGL可以渲染。
		if (!mPauseRender || !mPauseGameLogic) {
			// Asks for another frame while either logic or rendering is active; with both paused,
			// no frame is requested here.
			mView.requestRender();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		WLog.d("3d Renderer Surface Changed: " + width + ", " + height);
		// Float scaling truncates: at scale 0.5, 1080×1920 becomes 540×960.
		width *= Config3D.viewPortScale;
		height *= Config3D.viewPortScale;
		WLog.d("view port: " + width + ", " + height);
		// Runs before the null check, so a new GL context discards the old buffer, and the block
		// below recreates it and calls onCreate again.
		checkGLContext(gl);

		if (mFrameBuffer == null) {
			initFrameBuffer(gl, width, height);
			initFpsShown();
			getGameContext().setFrameBuffer(mFrameBuffer);
			WLog.d("first entry, GameWLogic.onCreate");
			mGameLogic.onCreate();
		}
		Debug.assertNotNull(mFrameBuffer);
		WLog.d("gameState: " + mGameState);
		WLog.d("resize frameBuffer, width: " + width + ", height: " + height);
		mFrameBuffer.resize(width, height);
		mGameLogic.onResize(width, height);
		// Only the first surface change moves the state from STOP to RUNNING.
		if (mFirstEntry) {
			mGameState = GameState.RUNNING;
			mFirstEntry = false;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		WLog.d("3d Renderer Surface Created");
	}

	@Override
	public final void resumeGameInMainThread() {
		WLog.d("MainThread: resume game");
		if (getGameState() != GameState.PAUSE) {
			WLog.d("The game isn't pause, ignore resume");
			return;
		}
		// The waiting thread is woken by resumeGameLogicDirect when logic was paused, or by the
		// runnable when the view has lost its surface.
		synchronized (GameController.class) {
			mGameContxt.getGameView().queueEvent(new Runnable() {
				@Override
				public void run() {
					synchronized (GameController.class) {
						resumeGameDirect();
						if (!mGameContxt.getGameView().hasSurface()) {
							WLog.d("GLThread: lose surface, notifyAll");
							GameController.class.notifyAll();
						}
					}
				}
			});
			try {
				GameController.class.wait();
				WLog.d("after resume game");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/** 由OpenGL线程中的Runnable调用 */
	private void resumeGameDirect() {
		resumeGameLogicDirect();
		resumeRenderDirect();
	}

	/** 由OpenGL线程中的Runnable调用，在这里通知等待恢复游戏的线程可以继续运行了 */
	private void resumeGameLogicDirect() {
		WLog.d("GLThread: resuming game from pause");
		// The guard keeps repeated resumes from calling onResume or notifying twice.
		if (mPauseGameLogic) {
			mPauseGameLogic = false;
			mGameLogic.onResume();
			mGameState = GameState.RUNNING;
			WLog.d("GLThread: game resumed");
			synchronized (GameController.class) {
				GameController.class.notifyAll();
			}
		}
	}

	private void pauseGameDirect() {
		pauseLogicDirect();
		pauseRenderDirect();
		mGameState = GameState.PAUSE;
	}

	private void pauseRenderDirect() {
		mPauseRender = true;
	}

	private void pauseLogicDirect() {
		WLog.d("pause game logic");
		mGameLogic.onPause();
		// Clearing the timers keeps the paused interval out of the first delta after resume.
		resetDelta();
		mPauseGameLogic = true;
	}

	@Override
	public void resetDelta() {
		mLastTime = 0;
		mDeltaTime = 0;
	}

	/**
	 * The first call only records the time. Later calls measure the ms since the previous call and
	 * sleep the rest of the frame budget: at 33 ms, a 20 ms frame sleeps 13 ms.
	 */
	private void adjustFps() {
		if (mFpsLimit > 0) {
			if (mLastEntryTime == 0) {
				mLastEntryTime = System.nanoTime();
			} else {
				long time = System.nanoTime();
				long runtime = time - mLastEntryTime;
				runtime *= 1e-6;
				Debug.assertTrue(runtime > 0);
				if (runtime < mTimePerFrame) {
					// 休眠剩下的时间
					ThreadUtils.sleep(mTimePerFrame - runtime);
				}

				mLastEntryTime = System.nanoTime();
			}
		}
	}

	private void beforRender() {
		mGameLogic.beforeRender();
		// 监听渲染
		int rs = mRenderListeners.size();
		// The size is read once and null slots are skipped, which is why removal nulls entries
		// instead of deleting them.
		for (int i = 0; i < rs; i++) {
			RenderListener lis = mRenderListeners.get(i);
			if (lis != null) {
				lis.beforeRender(getGameContext().getWorld(), mFrameBuffer);
			}
		}
	}
	/**
	 * Nanoseconds become milliseconds, so 16,000,000 ns gives 16. A negative delta throws in debug
	 * builds, and any result of zero or below becomes 100 ms.
	 */
	private void calcDeltaTime() {
		if (mLastTime == 0) {
			mLastTime = System.nanoTime();
		}
		long now = System.nanoTime();
		mDeltaTime = now - mLastTime;
		mLastTime = now;
		if (mDeltaTime < 0 && Config3D.debug) {
			WLog.d("current time: " + now);
			WLog.d("mLastTime: " + mLastTime);
			throw new RuntimeException("delta < 0: " + mDeltaTime);
		}
		mDeltaTime *= 1e-6;// 转换成毫秒
		if (mDeltaTime <= 0) {
			mDeltaTime = DEFAULT_DELTA_TIME;
		}
	}

	private void checkGLContext(GL10 gl) {
		// Identity comparison: a different GL10 object counts as a lost context.
		if (mGLContext != gl) {
			mGLContext = gl;
			if (mFrameBuffer != null) {
				WLog.d("GLContext changed, dispose framebuffer!");
				mFrameBuffer.dispose();
				mFrameBuffer = null;
			}
		}
	}

	private void calcFps() {
		mFpsShown.calacFps(mDeltaTime);
	}

	/**
	 * Tears down in order: scene, world, frame buffer, cached resources, then the context
	 * reference. After this, getGameContext returns null.
	 */
	private void destroyDirect() {
		WLog.d("--------------------------------------------");
		WLog.d("gamerender destroy!!!!");
		getGameContext().getSceneManager().destroyCurrentScene();
		WLog.d("--------------------------------------------");
		WLog.d("dispose world!");
		getGameContext().getWorld().dispose();
		if (mFrameBuffer != null) {
			WLog.d("--------------------------------------------");
			WLog.d("dispose framebuffer!");
			mFrameBuffer.dispose();
			WLog.d("--------------------------------------------");
		}
		WLog.d("unload all textures form Res.texture!");
		Res.texture.unloadAll();
		mFrameBuffer = null;
		Res.object3d.unloadAll();
		Res.object3dGroup.unloadAll();
		Res.animated3d.unloadAll();
		WooUtils.clearAll();
		TextDrawer.destroy();
		mGameContxt = null;
		Res.clear();
		System.gc();
	}

	private void display() {
		mFrameBuffer.display();
	}

	private void drawFps() {
		if (Config3D.showFps) {
			mFpsShown.drawFps(mFrameBuffer);
		}
	}

	private void handleGameLogic() {
		mGameLogic.update(mDeltaTime);
	}

	private void handleGameRender() {
		// The depth-only clear keeps the previous colour contents.
		if (Config3D.clearDepthBufferOnly) {
			mFrameBuffer.clearZBufferOnly();
		} else {
			mFrameBuffer.clear();
		}
		beforRender();
		if (mRenderable) {
			renderWorld();
		}
		mGameLogic.onPostDraw(getGameContext().getWorld(), mFrameBuffer, mDeltaTime);
		drawFps();
		display();
		// Throttling comes after display and before fps counting, so the sleep falls between
		// frames.
		adjustFps();
		calcFps();
	}

	private void initFpsShown() {
		if (Config3D.showFps) {
			TextDrawer.createSingleton(mFrameBuffer);
		}
		mFpsShown = new FpsShown();
	}

	/**
	 * GLES 2 or higher uses the FrameBuffer constructor without a GL10; otherwise the GL10 is
	 * wrapped. A size of zero or below throws.
	 */
	private void initFrameBuffer(GL10 gl, int width, int height) {
		WLog.d("initFrameBuffer: width: " + width + ", height: " + height);
		if (width <= 0 || height <= 0) {
			throw new RuntimeException("非法的viewPort参数：width: " + width + ", height: " + height);
		}
		int version = GLESUtil.getVersionFromPackageManager(getGameContext().getContext());
		if (version >= 2) {
			mFrameBuffer = new FrameBuffer(width, height);
			GLESUtil.printGLVersion(getGameContext().getContext());
			GLESUtil.printGLEnabled(getGameContext().getContext());
		} else {
			mFrameBuffer = new FrameBuffer(gl, width, height);
		}
	}

	private final void renderWorld() {
		getGameContext().getWorld().renderScene(mFrameBuffer);
		// Now draw everything / the whole world...
		getGameContext().getWorld().draw(mFrameBuffer);
	}

	/** 在GLThread中销毁OpenGL的资源，主线程等待销毁完成 */
	@Override
	public void destroyInMainThread(final DestroyListener listener) {
		WLog.d("destroy in main thread");

		// 一定要synchronized(this)
		synchronized (this) {
			getGameContext().getGameView().queueEvent(new Runnable() {
				@Override
				public void run() {
					WLog.d("--------------------------------------------");
					WLog.d("destroy in GL thread");
					// The listener runs on the GL thread before any resources are disposed.
					if (listener != null) {
						listener.onDestroy();
					}
					destroyDirect();
					mDestroyed = true;
					// 通知MainThread，GLThread停止OpenGl
					WLog.d("norify the waiting MainThread of destroyInMainThread()");
					synchronized (GameRenderer.this) {
						GameRenderer.this.notifyAll();
					}
				}
			});
			// Interrupts do not end the wait. The interrupt flag is restored only after the GL
			// thread has notified.
			boolean interrupted = false;
			while (true) {
				try {
					this.wait();
					break;
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
		WLog.d("return from destroyInMainThread()");
	}

	@Override
	public GameContext getGameContext() {
		return mGameContxt;
	}

	@Override
	public void setGameContext(GameContext gameContext) {
		mGameContxt = gameContext;
	}

	/** 使游戏到下一帧 */
	@Override
	public void step(int frame) {
		Debug.die("未实现！");
	}

	public void setGameStateListener(GameStateListener listener) {
		Debug.assertNotNull(listener);
		this.mGameStateListener = listener;
	}


	public void enableRender() {
		mRenderable = true;
	}

	@Override
	public GameState getGameState() {
		return mGameState;
	}

	@Override
	public void resumeGameRender() {
		// Queues the resume without waiting. The notify here wakes a main thread blocked in
		// resumeGameInMainThread when there is no surface.
		if (mPauseRender) {
			mGameContxt.getGameView().queueEvent(new Runnable() {

				@Override
				public void run() {
					synchronized (GameController.class) {
						resumeRenderDirect();
						if (!mGameContxt.getGameView().hasSurface()) {
							WLog.d("GLThread: lose surface, notifyAll");
							GameController.class.notifyAll();
						}
					}
				}
			});
		}

	}

	private void resumeRenderDirect() {
		if (mPauseRender) {
			// requestRender is issued before the flag is cleared; both happen on the GL thread.
			mView.requestRender();
			mPauseRender = false;
		}

	}

}
