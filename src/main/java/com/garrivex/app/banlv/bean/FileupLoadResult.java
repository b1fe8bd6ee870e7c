package com.garrivex.app.banlv.bean;

/**
 * Upload result mixing urls, names and media metadata. Durations and sizes are doubles, while both
 * bitrates and the id are strings.
 */
public class FileupLoadResult {

	public String display_url;
	public double video_duration;
	public String field_name;
	public double voice_duration;
	public String video_thumb;
	public String source_name;
	public String id;
	public String download_url;
	public String video_bitrate;
	public double voice_size;
	public String source_url;
	public double video_size;
	public String upload_date;
	public String voice_bitrate;
}
