/*
 * Holds shared codes: the string PING, set to "0", and distinct int result codes from -1 to 4.
 */
package com.garrivex.app.banlv.manger;

public class CodeManger {

	public static final String PING = "0";
	public static final int RESULT_CANCEL = -1;
	public static final int RESULT_FAIL = 0;
	public static final int RESULT_OK = 1;
	public static final int RESULT_QUIT = 2;
	public static final int RESULT_EXITGROUP = 3;
	public static final int RESULT_MODIFYGROUPNAME = 4;
}
