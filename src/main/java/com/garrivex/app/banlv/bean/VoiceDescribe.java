/*
 * Describes one voice clip with public fields that the constructor fills from its seven arguments;
 * unlike VideoDescribe it has no thumbnail field.
 */
package com.garrivex.app.banlv.bean;

public class VoiceDescribe {

	public double voice_duration;
	public double voice_size;

	public String source_name;
	public String field_name;

	public String download_url;
	public String voice_bitrate;

	public String upload_date;

	/**
	 * The argument order matches VideoDescribe's without the thumbnail, so fieldName is first and
	 * sourceName second.
	 */
	public VoiceDescribe(String fieldName, String sourceName, String downloadUrl,
	                     double voiceDuration, double voiceSize, String voiceBitrate, String uploadDate){
		this.field_name = fieldName;
		this.source_name = sourceName;
		this.download_url = downloadUrl;
		this.voice_duration = voiceDuration;
		this.voice_size = voiceSize;
		this.voice_bitrate = voiceBitrate;
		this.upload_date = uploadDate;

	}
}
