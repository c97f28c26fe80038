package com.galvivia.crazyspeed.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.save.PersisitenceHelper;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TasksTest extends ServerTest {

	@Test
	public void serverTasksAreStoredAndShownAndTheNoticeOpens() throws Exception {
		Challenge challenge = open();
		assertTrue(host.runUntil(() -> PersisitenceHelper.getSingleton().findTasks().size() == 3));
		ListView tasks = challenge.findViewById(R.id.notice_list);
		assertEquals(3, tasks.getAdapter().getCount());
		assertEquals("Log in today", text(tasks.getAdapter().getView(1, null, tasks), R.id.title));
		assertEquals("3", text(challenge.findViewById(R.id.tips_txt), R.id.tips_txt)); // new tasks

		press(challenge.findViewById(R.id.imgBtnNotice));
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.notice_msg) != null));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("Double gold weekend: every PK won pays twice.", text(notice.findViewById(R.id.notice_msg), R.id.notice_msg));
	}
}
