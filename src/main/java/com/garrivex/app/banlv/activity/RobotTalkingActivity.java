/*
 * Holds the fixed id "-1" and display name of the assistant chat, and paging counters (page 1,
 * size 10). Its hooks do nothing.
 */
package com.garrivex.app.banlv.activity;

public class RobotTalkingActivity extends BaseActivity {

	public static final String rotbotId = "-1";
	public static final String rotbotName = "AI智能助手小斑";

	private final int PAGESIZE = 10;

	private int pageNum = 1;

	private int dataSize = 0;

	private int leaveData = 0;

	public RobotTalkingActivity() {

	}

	@Override
	protected void initHttpRequestResultHandler() {
		
	}

	@Override
	protected void initContentView() {
	}

	@Override
	public void releaseData() {
	}
}
