/*
 * Describes one video with public fields that the single constructor fills from its eight
 * arguments; the fields stay public and writable afterwards.
 */
package com.garrivex.app.banlv.bean;

public class VideoDescribe {

	public double video_duration;
	public double video_size;

	public String source_name;
	public String field_name;

	public String download_url;
	public String video_bitrate;

	public String video_thumb;
	public String upload_date;

	/**
	 * The argument order differs from the field order: fieldName comes before sourceName, and
	 * duration and size come before bitrate, so callers must follow this signature.
	 */
	public VideoDescribe(String fieldName, String sourceName, String downloadUrl,
	                     double videoDuration, double videoSize, String videoBitrate, String videothumb, String uploadDate){
		this.field_name = fieldName;
		this.source_name = sourceName;
		this.download_url = downloadUrl;
		this.video_duration = videoDuration;
		this.video_size = videoSize;
		this.video_bitrate = videoBitrate;
		this.video_thumb = videothumb;
		this.upload_date = uploadDate;

	}
}
