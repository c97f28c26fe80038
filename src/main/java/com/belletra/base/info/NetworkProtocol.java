package com.belletra.base.info;

/**
 * 网络协议号
 */
public class NetworkProtocol {

	/** 行为统计上报的请求tag */
	public enum ReportTag {
		REPORT_APP_ACCOUNT(1001),
		REPORT_USER_FEE(1004),
		REPORT_USER_ITEM(1006),
		REPORT_USER_PAY(1008);

		private final int code;

		private ReportTag(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
