/*
 * Holds four strings describing an uploaded file, all set by the single constructor.
 */
package com.garrivex.app.banlv.bean;

public class FileDescribe {
	public String field_name;
	public String source_name;
	public String download_url;
	public String upload_date;
	/**
	 * Arguments are stored exactly as given, with no null checks.
	 */
	public FileDescribe(String field_name, String source_name,
			String download_url, String upload_date) {
		super();
		this.field_name = field_name;
		this.source_name = source_name;
		this.download_url = download_url;
		this.upload_date = upload_date;
	}
}
