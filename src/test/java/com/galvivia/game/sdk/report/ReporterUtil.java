package com.galvivia.game.sdk.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The behaviour plugin's reporter, as a test installs it (the host's part): it keeps the reports it receives. */
public class ReporterUtil {
	public static final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
	public static final List<Map<String, Object>> wifiReports = new ArrayList<Map<String, Object>>();

	public static void doReportConnection(Context context, Map<String, Object> value) {
		reports.add(value);
	}

	public static void doEventReportConnectionWifi(Context context, Map<String, Object> value) {
		wifiReports.add(value);
	}
}
