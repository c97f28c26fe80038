package com.galvivia.crazyspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

	@Test
	public void memoryWindowOpensAndShowsTheMemory() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DebugWindow.enable(app, MemProfilingWindow.class);
		assertEquals(MemProfilingWindow.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		ServiceController<MemProfilingWindow> controller = Robolectric.buildService(MemProfilingWindow.class).create();
		TextView vmTotal = (TextView) controller.get().mViewGroup.findViewById(R.id.mem_4);
		long end = System.currentTimeMillis() + 5000;
		while (vmTotal.getText().length() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(vmTotal.getText().toString().startsWith(app.getString(R.string.mem_vm_alloc)));
		assertTrue(vmTotal.getText().toString().endsWith("M"));
		controller.destroy();
	}
}
