/*
 * Plain public-field holder for a QQ user profile result: a status code and message, nickname,
 * gender, location, membership levels and avatar URLs.
 */
package com.telvirix.qqutil.login;

public class QQUserInfoData {
	public String msg;
	public int ret;
	public String nickname;
	public String gender;
	public String province;
	public String city;
	public String is_lost;
	public String level;
	public String is_yellow_vip;
	public String is_yellow_year_vip;
	public String yellow_vip_level;
	public String vip;
	public String figureurl;
	public String figureurl_1;
	public String figureurl_2;
	public String figureurl_qq_1;
	public String figureurl_qq_2;
	
}
