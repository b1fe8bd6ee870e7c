/*
 * Stores the signed-in member's profile and settings as key-value pairs in the "userInfo"
 * SharedPreferences file, so they survive restarts and are visible to every instance opened on the
 * same file. Each setter writes one key through the shared editor and commits before returning,
 * and each getter reads that key back with its own default for when it is absent. A setter and its
 * getter must use the same key string, since nothing else links them. cleanUserInfo removes every
 * key at once, after which all getters return their defaults.
 */
package com.garrivex.app.banlv.manger;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoManger {
	
	private SharedPreferences preferences;
	/**
	 * One editor is created in the constructor and reused by every setter; each commit writes
	 * synchronously on the calling thread and its boolean result is ignored.
	 */
	private SharedPreferences.Editor editor;
	private Context context;
	private String memberMemberType;
	
	/**
	 * The pay type constants match the values stored by setPayType; an unset pay type reads back
	 * as 0, which is PAY_TYPE_WECHAT.
	 */
	public static final int PAY_TYPE_WECHAT = 0;
	public static final int PAY_TYPE_ALI = 1;
	
	
	public UserInfoManger(Context context)
	{
		this.context=context;
		// All data lives in the preference file named "userInfo", so renaming it would make
		// previously stored values unreadable.
		preferences = context.getSharedPreferences("userInfo", Context.MODE_APPEND);
		editor=preferences.edit();
	}
	
	public void setMemberid(String memberid)
	{
		editor.putString("memberid", memberid);
		editor.commit();
	}
	
	public String getMemberNickName()
	{
		return preferences.getString("nickname", "");
	}
	
	public void setMemberNickName(String nickname)
	{
		editor.putString("nickname", nickname);
		editor.commit();
	}
	
	public String getMemberLogo()
	{
		return preferences.getString("logo", "");
	}
	
	public void setMemberLogo(String logo)
	{
		editor.putString("logo", logo);
		editor.commit();
	}
	
	/**
	 * Defaults to "0" rather than empty, so code that builds per-member paths or database names
	 * from this id still gets a usable value before any member is stored, e.g. a folder ending in
	 * "/0/".
	 */
	public String getMemberid()
	{
		return preferences.getString("memberid", "0");
	}
	
	public void setTokenid(String tokenid)
	{
		editor.putString("tokenid", tokenid);
		editor.commit();
	}
	
	public String getTokenid()
	{
		// Empty means no token has been set or cleanUserInfo has wiped it; PushServer treats empty
		// as not logged in.
		return preferences.getString("tokenid", "");
	}
	
	public void setMemberPhoneNum(String phonenum)
	{
		editor.putString("phonenum", phonenum);
		editor.commit();
	}
	
	public String getMemberPhoneNum()
	{
		return preferences.getString("phonenum", "");
	}
	
	public void setMemberSex(int sex)
	{
		editor.putInt("sex", sex);
		editor.commit();
	}
	
	public int getMemberSex()
	{
		// Unset reads as 0, which cannot be told apart from a stored 0.
		return preferences.getInt("sex", 0);
	}
	
	public void setMemberCountry(String country)
	{
		editor.putString("country", country);
		editor.commit();
	}
	
	/**
	 * Falls back to the fixed default both when the key is missing and when an empty string was
	 * stored, unlike most getters here, which return an empty stored value as it is.
	 */
	public String getMemberCountry()
	{
		return preferences.getString("country", "中国").equals("")?"中国":
			preferences.getString("country", "中国");
	}
	
	public void setMemberProvince(String province)
	{
		editor.putString("province", province);
		editor.commit();
	}
	
	public String getMemberProvince()
	{
		return preferences.getString("province", "");
	}
	
	public void setMemberCity(String city)
	{
		editor.putString("city", city);
		editor.commit();
	}
	
	public String getMemberCity()
	{
		// Same rule as getMemberCountry: a missing key or a stored empty string both yield the
		// fixed default city.
		return preferences.getString("city", "广州").equals("")?"广州":
			preferences.getString("city", "广州");
	}
	
	public void setMemberRealName(String realname)
	{
		editor.putString("realname", realname);
		editor.commit();
	}
	
	public String getMemberRealName()
	{
		return preferences.getString("realname", "");
	}
	
	public void setMemberWeChatId(String wechatid)
	{
		editor.putString("wechatid", wechatid);
		editor.commit();
	}
	
	public String getMemberWeChatId()
	{
		return preferences.getString("wechatid", "");
	}
	
	public void setMemberWeChatUnionId(String wechatunionid)
	{
		editor.putString("wechatunionid", wechatunionid);
		editor.commit();
	}
	
	public String getMemberWeChatUnionId()
	{
		return preferences.getString("wechatunionid", "");
	}
	public void setMemberOpenQQId(String openqqid)
	{
		editor.putString("openqqid", openqqid);
		editor.commit();
	}
	
	public String getMemberOpenQQId()
	{
		return preferences.getString("openqqid", "");
	}
	
	public void setMemberOpenWeChatId(String openwechatid)
	{
		editor.putString("openwechatid", openwechatid);
		editor.commit();
	}
	
	public String getMemberOpenWeChatId()
	{
		return preferences.getString("openwechatid", "");
	}
	
	public void setMemberOpenWeiBoId(String openweiboid)
	{
		editor.putString("openweiboid", openweiboid);
		editor.commit();
	}
	
	public String getMemberOpenWeiBoId()
	{
		return preferences.getString("openweiboid", "");
	}
	
	public void setMemberAge(int age)
	{
		editor.putInt("age", age);
		editor.commit();
	}
	
	public int getMemberAge()
	{
		return preferences.getInt("age", 0);
	}
	
	public void setMemberArea(String area)
	{
		editor.putString("area", area);
		editor.commit();
	}
	
	public String getMemberArea()
	{
		return preferences.getString("area", "");
	}
	
	public void setMemberAddress(String address)
	{
		editor.putString("address", address);
		editor.commit();
	}
	
	public String getMemberAddress()
	{
		return preferences.getString("address", "");
	}
	
	public void setMemberBirthday(String birthday)
	{
		editor.putString("birthday", birthday);
		editor.commit();
	}
	
	public String getMemberBirthday()
	{
		return preferences.getString("birthday", "");
	}
	
	public void setMemberEmail(String email)
	{
		editor.putString("email", email);
		editor.commit();
	}
	
	public String getMemberEmail()
	{
		return preferences.getString("email", "");
	}
	
	public void setMemberQQ(String qq)
	{
		editor.putString("qq", qq);
		editor.commit();
	}
	
	public String getMemberQQ()
	{
		return preferences.getString("qq", "");
	}
	
	public void setMemberCredits(String credits)
	{
		// Credits are kept as text; callers needing a number must parse it and handle the empty
		// default.
		editor.putString("credits", credits);
		editor.commit();
	}
	
	public String getMemberCredits()
	{
		return preferences.getString("credits", "");
	}
	
	public void setPersonalid(String personalid)
	{
		editor.putString("personalid", personalid);
		editor.commit();
	}
	
	public String getPersonalid()
	{
		return preferences.getString("personalid", "");
	}
	
	
	public void setCardType(String cardType)
	{
		editor.putString("cardType", cardType);
		editor.commit();
	}
	
	public String getCardType()
	{
		return preferences.getString("cardType", "");
	}
	
	
	public void setMemberTag(String membertag)
	{
		editor.putString("membertag", membertag);
		editor.commit();
	}
	
	public String getMemberTag()
	{
		return preferences.getString("membertag", "");
	}
	
	
	public void setNote(String note)
	{
		editor.putString("note", note);
		editor.commit();
	}
	
	public String getNote()
	{
		return preferences.getString("note", "");
	}
	
	/**
	 * 清除信息
	 */
	public void cleanUserInfo()
	{
		// clear plus commit deletes every key in the file, including memberid and tokenid, so
		// getMemberid then returns "0" and getTokenid returns "".
		editor.clear();
		editor.commit();
	}
	
	public void setMemberQRCode(String qrcode)
	{
		editor.putString("qrcode", qrcode);
		editor.commit();
	}
	
	public String getMemberQRCode()
	{
		return preferences.getString("qrcode", "");
	}
	
	public void setMemberSign(String qrcode)
	{
		// Written under "membersign", a key separate from the "qrcode" key used by
		// setMemberQRCode, despite the parameter name.
		editor.putString("membersign", qrcode);
		editor.commit();
	}
	
	public String getMemberSign()
	{
		return preferences.getString("membersign", "");
	}
	
	
	public void setMemberBackground(String background)
	{
		editor.putString("background", background);
		editor.commit();
	}
	
	public String getMemberBackground()
	{
		return preferences.getString("background", "");
	}
	
	public void setCampaignContacts(String campaigncontacts)
	{
		editor.putString("campaigncontacts", campaigncontacts);
		editor.commit();
	}
	
	public String getCampaignContacts()
	{
		// Defaults to "[]", the text of an empty JSON array, so a caller parsing it as a list gets
		// no entries instead of failing on an empty string.
		return preferences.getString("campaigncontacts", "[]");
	}
	
	
	public void setPayType(int paytype)
	{
		editor.putInt("paytype", paytype);
		editor.commit();
	}
	
	public int getPayType()
	{
		// Returns PAY_TYPE_WECHAT (0) when no pay type has been stored.
		return preferences.getInt("paytype", 0);
	}
	
	public void setUserTimes(int time)
	{
		editor.putInt("usertimes", time);
		editor.commit();
	}
	
	public int getUserTimes()
	{
		return preferences.getInt("usertimes", 0);
	}
	
	
	public void setMemberMemberType(String memberMemberType)
	{
		editor.putString("memberMemberType", memberMemberType);
		editor.commit();
	}
	
	public String getMemberMemberType()
	{
		// When no member type was stored, the fixed default text is returned instead of an empty
		// string.
		return preferences.getString("memberMemberType", "手机用户");
	}
	
	public String getFirstName() {
		// The first and last names are stored under their own keys and default to empty,
		// independent of the nickname and real name.
		return preferences.getString("firstname", "");
	}

	public void setFirstName(String firstName) {
		this.editor.putString("firstname", firstName);
        editor.commit();
	}
	
	public void setLastName(String lastName) {
		this.editor.putString("lastname", lastName);
        editor.commit();
	}
	
	public String getLastName() {
		return preferences.getString("lastname", "");
	}

}
