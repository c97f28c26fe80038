package com.galvivia.pluginactivator.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galvivia.game.sdk.report.ReporterUtil;

@RunWith(RobolectricTestRunner.class)
public class ReporterUtilTest {

	@Test
	public void reportsBeforeStartGoToThePluginOrEndWithoutOne() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Map<String, Object> lost = Collections.<String, Object>singletonMap("page", "main");
		Map<String, Object> wifi = Collections.<String, Object>singletonMap("wifi", "on");
		Map<String, Object> later = Collections.<String, Object>singletonMap("page", "shop");

		// no plugin installed: the cached report is dropped, the start still completes
		startAfresh();
		com.galvivia.pluginactivator.behavior.ReporterUtil.doReportConnection(context, lost);
		com.galvivia.pluginactivator.behavior.ReporterUtil.init(context, "app", "channel");
		waitUntilStarted();
		assertTrue(ReporterUtil.reports.isEmpty());

		// the behaviour plugin installed: the cached report is replayed to it, later ones go straight
		startAfresh();
		new File(context.getDir("plugins", Context.MODE_PRIVATE), "behavior.apk").createNewFile();
		com.galvivia.pluginactivator.behavior.ReporterUtil.doEventReportConnectionWifi(context, wifi);
		com.galvivia.pluginactivator.behavior.ReporterUtil.init(context, "app", "channel");
		waitUntilStarted();
		com.galvivia.pluginactivator.behavior.ReporterUtil.doReportConnection(context, later);
		assertEquals(Collections.singletonList(later), ReporterUtil.reports);
		assertEquals(Collections.singletonList(wifi), ReporterUtil.wifiReports);
	}

	// as a new run of the app: reports are cached until the plugins have started
	private static void startAfresh() throws Exception {
		completeField().setBoolean(null, false);
	}

	// until the start's callback has replayed (and cleared) the cached reports
	private static void waitUntilStarted() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!started() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(started());
	}

	private static boolean started() throws Exception {
		Field cacheField = com.galvivia.pluginactivator.behavior.ReporterUtil.class.getDeclaredField("cache");
		cacheField.setAccessible(true);
		java.util.List<?> cache = (java.util.List<?>) cacheField.get(null);
		Field wifiCacheField = com.galvivia.pluginactivator.behavior.ReporterUtil.class.getDeclaredField("wifiCache");
		wifiCacheField.setAccessible(true);
		synchronized (cache) {
			return completeField().getBoolean(null) && cache.isEmpty() && ((java.util.List<?>) wifiCacheField.get(null)).isEmpty();
		}
	}

	private static Field completeField() throws Exception {
		Field complete = com.galvivia.pluginactivator.behavior.ReporterUtil.class.getDeclaredField("complete");
		complete.setAccessible(true);
		return complete;
	}
}
