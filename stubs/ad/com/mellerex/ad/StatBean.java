/*
 * Stand-in for com.mellerex.ad.StatBean of the bundled ad SDK, whose source is not in the project:
 * one impression (stat_type 1) or click (stat_type 2) record, which AdRequester.flowsConvertJson
 * writes into the stats upload.
 */
package com.mellerex.ad;

final class StatBean {
	private final int ad_id;
	private final int stat_type;
	private final String app_id;
	private final String start_time;
	private final String test_flag;
	private final String dyn_content;

	StatBean(int ad_id, int stat_type, String app_id, String start_time, String test_flag, String dyn_content) {
		this.ad_id = ad_id;
		this.stat_type = stat_type;
		this.app_id = app_id;
		this.start_time = start_time;
		this.test_flag = test_flag;
		this.dyn_content = dyn_content;
	}

	public int getAd_id() {
		return ad_id;
	}

	public int getStat_type() {
		return stat_type;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getTest_flag() {
		return test_flag;
	}

	public String getDyn_content() {
		return dyn_content;
	}
}
