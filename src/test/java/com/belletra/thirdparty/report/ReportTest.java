package com.belletra.thirdparty.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belletra.net.ServiceHost;
import com.belletra.own.report.db.ReportDBHelper;
import com.belletra.own.report.db.model.BehaviorReport;

import gameserver.GameServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	@Test
	public void accountRegisteredAndOfflinePayReportSentWhenOnline() throws Exception {
		GameServer server = new GameServer(80).start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Activity activity = Robolectric.buildActivity(Activity.class).get();
			SharedPreferences prefs = app.getSharedPreferences("account", Context.MODE_PRIVATE);
			ServiceHost host = new ServiceHost();
			setNetwork(ConnectivityManager.TYPE_WIFI);

			// as StaticInit and ActivityShare.onResume do
			Report.init(app, Report.ReportSdkType.OWN, "1", "mkt");
			Report.base.onResume(activity);
			Report.account.register(activity);
			Report.account.setLv(1);
			assertTrue(host.runUntil(() -> "has_registed".equals(prefs.getString("register", ""))));
			assertEquals("100001", ReportDBHelper.getSingleton().getAppAccount().getUserId());

			setNetwork(-1);
			Report.pay.onReward(100, "gift");
			List<BehaviorReport> stored = ReportDBHelper.getSingleton().getBehaviorReportList();
			assertEquals("pay", stored.get(stored.size() - 1).getRepType());
			assertTrue(server.getReports().isEmpty());

			// online again: the next level's registration reply sends the stored reports
			setNetwork(ConnectivityManager.TYPE_WIFI);
			Report.account.setLv(2);
			Report.account.register(activity);
			assertTrue(host.runUntil(() -> !server.getReports().isEmpty()));
			Map<String, String> pay = server.getReports().get(0);
			assertEquals("pay", pay.get("rty"));
			assertEquals("gift", pay.get("des"));
			assertEquals("100001", pay.get("usr"));
			assertNull(ReportDBHelper.getSingleton().getBehaviorReportList());
		} finally {
			server.stop();
		}
	}

	/** type: a ConnectivityManager.TYPE_*, or -1 for no network */
	private static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}
}
