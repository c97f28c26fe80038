/*
 * Passes mission begin, completion and failure to OwnReportHelper. The failure reason is passed
 * along as given.
 */
package com.belletra.own.report;

import com.belletra.own.report.http.OwnReportHelper;
import com.belletra.thirdparty.report.Mission;
import com.belletra.thirdparty.report.debug.ZLog;

public class Mission_Own extends Mission{

	@Override
	public void onBegin(String mission) {
		// Here the helper is called before the log line, the reverse of the other two methods, so
		// if this call throws, the log line is skipped.
		OwnReportHelper.getSingleton().onBegin(mission);
		ZLog.d("report", "任务开始: " + mission);
	}

	@Override
	public void onCompleted(String mission) {
		ZLog.d("report", "任务成功: " + mission);
		OwnReportHelper.getSingleton().onCompleted(mission);
	}

	@Override
	public void onFailed(String mission, String reason) {
		ZLog.d("report", "任务失败: " + mission + "，原因: " + reason);
		OwnReportHelper.getSingleton().onFailed(mission, reason);
	}
}
