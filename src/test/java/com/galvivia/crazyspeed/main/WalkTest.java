package com.galvivia.crazyspeed.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.about.About;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.help.Help;
import com.galvivia.crazyspeed.view2d.luck.LuckDrawActivity;
import com.galvivia.crazyspeed.view2d.selectcar.SelectCar;
import com.galvivia.crazyspeed.view2d.selectmap.SelectMap;
import com.galvivia.crazyspeed.view2d.set.Set;
import com.galvivia.crazyspeed.view2d.skill.ToolsEnhance;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Walks by touch from the launcher through every screen within three touches, on a phone of 740 x 360 dp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w740dp-h360dp-land")
public class WalkTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Rect place(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** The view that a touch at (x, y) reaches, as the window dispatches it. */
	private static View reached(View view, int x, int y) {
		if (!view.isShown() || !place(view).contains(x, y)) return null;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = reached(group.getChildAt(i), x, y);
				if (child != null) return child;
			}
		}
		return view.isClickable() ? view : null;
	}

	/** A page of a pager that lies beside its current one, as wide as the pager. */
	private static boolean besideItsPager(View view) {
		for (View page = view; page.getParent() instanceof ViewGroup; page = (View) page.getParent()) {
			View pager = (View) page.getParent();
			if (page.getWidth() == pager.getWidth() && !Rect.intersects(place(page), place(pager))) return true;
		}
		return false;
	}

	/** A group whose children the code left all empty or hidden, as a price that an owned car does not have. */
	private static boolean holdsNothing(View view) {
		if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) return false;
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			View child = ((ViewGroup) view).getChildAt(i);
			if (child.isShown() && !place(child).isEmpty()) return false;
		}
		return true;
	}

	/** Every shown control and text of the window: not 0 px, on the screen under any bar, and reached by a touch. */
	private static List<String> faults(View window) {
		Rect screen = place(window.findViewById(android.R.id.content));
		List<String> faults = new ArrayList<>();
		List<View> views = new ArrayList<>();
		views.add(window.findViewById(android.R.id.content));
		for (int i = 0; i < views.size(); i++) {
			View view = views.get(i);
			if (!view.isShown() || besideItsPager(view)) continue;
			if (view instanceof ViewGroup) {
				for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) views.add(((ViewGroup) view).getChildAt(c));
			}
			boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
			if (!view.isClickable() && !text || holdsNothing(view)) continue;
			Rect at = place(view);
			String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
			if (at.isEmpty()) faults.add(name + " is 0 px");
			else if (!screen.contains(at)) faults.add(name + " is off the screen at " + at);
			else if (view.isClickable()) {
				View hit = reached(window, at.centerX(), at.centerY());
				while (hit != null && hit != view) hit = hit.getParent() instanceof View ? (View) hit.getParent() : null;
				if (hit == null) faults.add(name + " is covered");
			}
		}
		return faults;
	}

	private static void assertUsable(String screen, View window) {
		idle();
		assertEquals(screen, new ArrayList<String>(), faults(window));
	}

	/** Touches the view where it shows, through the window, as a finger does. */
	private static void touch(View view) {
		Rect at = place(view);
		View window = view.getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
		idle();
	}

	private static Activity open(Intent intent) {
		assertTrue("no screen started", intent != null);
		try {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
			assertUsable(screen.getSimpleName(), activity.getWindow().getDecorView());
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Activity touchAndOpen(Activity from, View control, Class<?> expected) {
		touch(control);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
		return open(next);
	}

	@Test
	public void everyScreenWithinThreeTouchesOfTheStartIsUsable() throws Exception {
		Activity splash = Robolectric.buildActivity(EgameSplash.class).setup().visible().get();
		while (!splash.isFinishing()) {
			ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(500));
			Thread.sleep(50);
			idle();
		}
		Activity main = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a new player opens the gift, then takes the day's reward, which closes its dialog
		touch(main.findViewById(R.id.gift));
		Dialog reward = ShadowDialog.getLatestDialog();
		assertUsable("7-day reward", reward.getWindow().getDecorView());
		touch(reward.findViewById(R.id.reward_7day_btn));
		ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5));
		idle();
		assertTrue(!reward.isShowing());
		assertUsable("main menu", main.getWindow().getDecorView());

		ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(R.id.begin_page)).getChildAt(2);
		Class<?>[] screens = { ToolsEnhance.class, StoreBuyGold.class, Set.class, Help.class, About.class };
		for (int i = 0; i < screens.length; i++) touchAndOpen(main, buttons.getChildAt(i + 1), screens[i]);
		touchAndOpen(main, main.findViewById(R.id.btnFirstRecharge), StoreBuyGold.class);

		Activity challenge = touchAndOpen(main, buttons.getChildAt(0), Challenge.class);
		Activity cars = touchAndOpen(challenge, challenge.findViewById(R.id.next), SelectCar.class);
		touchAndOpen(cars, cars.findViewById(R.id.next), SelectMap.class);
		touchAndOpen(challenge, challenge.findViewById(R.id.challenge_luck_draw_entry), LuckDrawActivity.class);
	}
}
