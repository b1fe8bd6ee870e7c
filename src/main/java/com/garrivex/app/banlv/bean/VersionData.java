/*
 * Plain data holder for a version record: audit and creation details, a download url and version
 * strings. It has no methods; the int flags such as forceupdate are 0 until assigned, and the
 * timestamps are longs.
 */
package com.garrivex.app.banlv.bean;

public class VersionData {
	public int auditorid;
	public int creatorid;
	public int forceupdate;
	public int id;
	public int status;

	public String apptype;
	public String auditdate;
	public String auditorname;
	public String audittime;
	public long audittimestamp;

	public String createdate;
	public String createtime;
	public long createtimestamp;
	public String creatorname;
	public String downloadurl;
	public String opinion;
	public String updatecontent;
	public String versioncode;
	public String updatecode;
	public String versionname;
	public String appname;
}
