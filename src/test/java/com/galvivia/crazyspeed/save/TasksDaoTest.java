package com.galvivia.crazyspeed.save;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galvivia.crazyspeed.save.model.Tasks;
import com.belletra.f3d.platform.PlatformInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TasksDaoTest {

	@Test
	public void tasksAreQueriedUpdatedAndPurgedAsTheGameAsks() {
		Application app = RuntimeEnvironment.getApplication();
		PlatformInfo.createSingleton(app);
		PersisitenceHelper.createSingleton(app, PersisitenceHelper.PersisitenceType.DATABASE);
		PersisitenceHelper helper = PersisitenceHelper.getSingleton();
		helper.saveTasks(task("1", "2026-01-01", "2099-12-31"));
		helper.saveTasks(task("3", "2026-02-01", "2099-12-31"));
		helper.saveTasks(task("1", "2026-03-01", "2000-01-01")); // ended, not completed
		helper.saveTasks(task("99", "2026-04-01", "2099-12-31")); // void

		assertEquals("2026-04-01", helper.getLastTaskDate());
		assertEquals(1, helper.findCompleteTasks().size());
		assertEquals(2, helper.findTasks().size());

		int open = helper.findUncompleteTasks().get(0).getId();
		helper.updateTasksStatus(open, PersisitenceHelper.CONTINUED_COMPLETE_STATUS);
		assertEquals(2, helper.findCompleteTasks().size());

		helper.emptyTasks();
		helper.saveTasks(task("1", "2026-05-01", "2099-12-31"));
		assertEquals(Integer.valueOf(1), helper.findTasks().get(0).getId());
	}

	private static Tasks task(String status, String start, String end) {
		return new Tasks(1, "task", "2", "11", "1", "1", "", "0", "", "1", "0", "0", status, start, end);
	}
}
