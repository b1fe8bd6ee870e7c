package com.garrivex.app.banlv.bean;

/**
 * Error payload: status, message, datatype and a nested DataBean that carries one uri string.
 */
public class ErrorData {

	public int status;

	public DataBean data;
	public String   message;
	public String datatype;

	public static class DataBean {
		public String uri;
	}
}
