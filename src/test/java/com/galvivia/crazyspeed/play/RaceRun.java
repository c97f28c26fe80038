package com.galvivia.crazyspeed.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.RaceActivity;
import com.galvivia.crazyspeed.main.StaticInit;
import com.galvivia.crazyspeed.play.components.ComWayPoint;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.selectmap.SelectMap;
import com.galvivia.crazyspeed.view2d.skill.TasksAndTools;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.components.GameLogic;
import com.belletra.f3d.components.GameRenderer;
import com.belletra.f3d.defaultimpl.DefaultSceneManager;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the host's part for a race started by a 2D screen: the GL surface and the first frame,
 * then logic frames of FRAME ms with the main looper idled between them, and the player's thumb
 * on the touch screen, held on the side the next waypoint lies.
 */
public final class RaceRun {
	static final long FRAME = 50;

	public final RaceActivity activity;
	final Race race;
	private final GameLogic mLogic;
	private final View mGameView;
	private int mTouching;
	AlertDialog timeUp;
	int moneyAtStart;

	/** Opens the RaceActivity the screen started and builds the race as the GL thread would. */
	public RaceRun(Intent started) throws Exception {
		assertEquals(RaceActivity.class.getName(), started.getComponent().getClassName());
		activity = Robolectric.buildActivity(RaceActivity.class, started).setup().get();
		GameRenderer renderer = activity.getGameContext().getGameRenderer();
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		idle();
		DefaultSceneManager scenes = (DefaultSceneManager) activity.getGameContext().getSceneManager();
		Field current = scenes.getCurrentScene().getClass().getDeclaredField("mCurrentRace");
		current.setAccessible(true);
		race = (Race) current.get(scenes.getCurrentScene());
		mLogic = scenes;
		mGameView = activity.getGameContext().getGameView();
	}

	/** The once-only set-up every screen runs (StaticInit), for a player past the first-race guide. */
	static void setUp() {
		StaticInit.init(Robolectric.buildActivity(Activity.class).get());
		PlayerInfo.getInstance().Guide = false;
	}

	/**
	 * The set-up, then map 1's race modelIndex (as SelectMap chooses it) started from TasksAndTools
	 * with the item behind itemView taken along.
	 */
	static RaceRun fromTasksAndTools(int modelIndex, int itemView) throws Exception {
		setUp();
		PlayerInfo.getInstance().MAP_ID_INDEX = modelIndex;
		TasksAndTools tools = Robolectric.buildActivity(TasksAndTools.class).setup().get();
		tools.onClick(tools.findViewById(itemView));
		tools.onClick(tools.findViewById(R.id.task_start));
		return new RaceRun(shadowOf(tools).getNextStartedActivity());
	}

	/**
	 * The set-up, then the gold race entered from SelectMap for a player with the map's cups and a
	 * gold magnet bought before; plays until the race asks to buy more time, and returns that dialog.
	 */
	static RaceRun goldRaceUntilTimeIsUp() throws Exception {
		setUp();
		PlayerInfo.getInstance().setCup(Util.returnMapNeedCupNum(2));
		PlayerInfo.getInstance().setAttrace(1);
		SelectMap screen = Robolectric.buildActivity(SelectMap.class).setup().get();
		screen.findViewById(R.id.map_top_right_btn).performClick(); // the gold race's map
		screen.next(null);
		Intent started = shadowOf(screen).getNextStartedActivity();
		while (!started.getComponent().getClassName().equals(RaceActivity.class.getName())) {
			started = shadowOf(screen).getNextStartedActivity();
		}
		RaceRun run = new RaceRun(started);
		run.moneyAtStart = PlayerInfo.getInstance().getMoney();
		run.countdownEnds();
		run.play(20);
		run.activity.findViewById(R.id.gold_attrace).performClick();
		assertEquals(0, PlayerInfo.getInstance().getAttrace());
		// 40 s on the clock
		run.timeUp = run.playUntilDialog((int) (60000 / FRAME));
		assertEquals(run.activity.getString(R.string.MESSAGE_ADD_GAMETIME_CONFIRM), shadowOf(run.timeUp).getMessage());
		return run;
	}

	/** What the start view does when its 3-2-1-GO ends (its SurfaceView gets no canvas here). */
	public void countdownEnds() {
		Handler3D.startRace();
		GameViewManager.getInstance().enableTouch();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays up to max frames, steering, until the view with the given id shows; returns the frames played. */
	public int playUntil(int viewId, int max) {
		int f = 0;
		while (f < max && activity.findViewById(viewId) == null) {
			frame();
			f++;
		}
		return f;
	}

	void play(int frames) {
		for (int f = 0; f < frames; f++) {
			frame();
		}
	}

	void frame() {
		steer();
		mLogic.update(FRAME);
		idle();
	}

	/** Plays frames until the latest alert dialog shows (it comes through the GL thread), and returns it. */
	AlertDialog playUntilDialog(int max) throws InterruptedException {
		for (int f = 0; f < max; f++) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				return dialog;
			}
			frame();
			Thread.sleep(f % 20 == 0 ? 5 : 0);
		}
		return null;
	}

	/** Waits for the GL thread's answer to reach the view with the given id. */
	void waitFor(int viewId) throws InterruptedException {
		for (int i = 0; i < 100 && activity.findViewById(viewId) == null; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	<T extends Component> T player(Component.ComponentType type) {
		@SuppressWarnings("unchecked")
		T c = (T) race.getRaceData().playerCar.getComponent(type);
		return c;
	}

	private void steer() {
		ComWayPoint wp = player(Component.ComponentType.WAYPOINT);
		if (wp.getWayPoints() == null) {
			return;
		}
		ComModel3D model = player(Component.ComponentType.MODEL3D);
		SimpleVector heading = model.getObject3d().getZAxis();
		SimpleVector to = new SimpleVector(wp.getNextWaypoint().getWayPoint());
		to.sub(model.position());
		float side = (heading.z * to.x - heading.x * to.z) / to.length();
		// a touch on the left half turns toward +x
		int want = side > 0.1f ? 1 : side < -0.1f ? 2 : 0;
		if (want != mTouching) {
			if (mTouching != 0) {
				touch(MotionEvent.ACTION_UP, mTouching);
			}
			if (want != 0) {
				touch(MotionEvent.ACTION_DOWN, want);
			}
			mTouching = want;
		}
	}

	private void touch(int action, int side) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, side == 1 ? 100 : 700, 240, 0);
		mGameView.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
