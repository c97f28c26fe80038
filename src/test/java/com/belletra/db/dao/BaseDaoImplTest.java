package com.belletra.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.belletra.db.AppDBHelper;
import com.belletra.own.report.db.dao.BehaviorReportDao;
import com.belletra.own.report.db.model.AppAccount;
import com.belletra.own.report.db.model.BehaviorReport;
import com.belletra.own.report.db.model.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoImplTest {

	@Test
	public void rowInsertedFoundUpdatedDeleted() {
		Context context = RuntimeEnvironment.getApplication();
		AppDBHelper db = new AppDBHelper(context, "app_report.db",
				new Class<?>[] { AppAccount.class, BehaviorReport.class, GameConfig.class });
		BehaviorReportDao dao = new BehaviorReportDao(context, db, BehaviorReport.class);

		BehaviorReport base = new BehaviorReport("u1", "base", null, null, null, null, null, null, null, "WIFI", "t0");
		int id = (int) dao.insert(base);
		assertEquals(1, id);
		assertEquals("u1", dao.get(id).getUserId());

		// as OwnReportHelper.onPause: only the fields set are written
		BehaviorReport pause = new BehaviorReport();
		pause.setId(id);
		pause.setTypeFpara("1500");
		dao.update(pause);
		BehaviorReport found = dao.find().get(0);
		assertEquals("1500", found.getTypeFpara());
		assertEquals("base", found.getRepType());
		assertEquals("WIFI", found.getNetType());

		// an id the table does not hold is inserted
		pause.setId(7);
		dao.update(pause);
		assertEquals(2, dao.find().size());

		dao.delete(id);
		assertNull(dao.get(id));
		assertEquals(1, dao.find().size());
		db.close();
	}
}
