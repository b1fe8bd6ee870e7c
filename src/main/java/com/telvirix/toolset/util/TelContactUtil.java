/*
 * Reads phone-number rows from the Android contacts provider into PhoneContactsItem objects and
 * loads contact photos, falling back to a resource image. getPhoneContacts strips dashes and
 * spaces from each number and keeps it only if isPhonenum accepts it. Because it queries phone
 * data rows, a contact with two valid numbers yields two items. getBitMapFromTelContact passes
 * whichever bitmap it gets to BitMapUtil.compImage with the requested size.
 */
package com.telvirix.toolset.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.telvirix.toolset.bean.PhoneContactsItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 联系人工具
 *
 */
public class TelContactUtil {
	public static ArrayList<PhoneContactsItem> getPhoneContacts(Context context){
		ArrayList<PhoneContactsItem> phoneContactsArray = new ArrayList<PhoneContactsItem>();
		//得到ContentResolver对象
		ContentResolver resolver = context.getContentResolver();
		//取得电话本中开始一项的光标必须先moveToNext()
		String[] phone_porject = {CommonDataKinds.Phone.DISPLAY_NAME,CommonDataKinds.Phone.NUMBER,CommonDataKinds.Phone.CONTACT_ID,CommonDataKinds.Phone.PHOTO_ID};
		// A null cursor yields an empty list.
		Cursor phoneCursor = resolver.query(CommonDataKinds.Phone.CONTENT_URI, phone_porject, null, null, null);//注意这里用Phone.CONTENT_URI(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)不是ContactsContract.Contacts.CONTENT_URI
		if(phoneCursor != null){
			while (phoneCursor.moveToNext()) {
				// 取得电话号码(可能存在多个号码)
				PhoneContactsItem phoneContactsItem = new PhoneContactsItem();
				//联系人的电话号码
				String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)); 
				// Rows with a null or empty number are skipped.
				if (!TextUtils.isEmpty(phoneNumber)){
					// 取得联系人姓名 
					String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)); 
					// 取得联系人ID 
					Long contactid = phoneCursor.getLong(phoneCursor.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
					//photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
					Long photoid = phoneCursor.getLong(phoneCursor.getColumnIndex(CommonDataKinds.Phone.PHOTO_ID));
					
					// Only "-" and " " are removed, so "138-1234 5678" becomes "13812345678" while
					// a leading + stays and fails the check.
					phoneContactsItem.phonenum = filtString(filtString(phoneNumber, "-"), " ");
					phoneContactsItem.contactname = contactName;
					// phoneid holds the photo id, which getBitMapFromTelContact takes as its
					// photoid argument.
					phoneContactsItem.phoneid = photoid;
					phoneContactsItem.contactid = contactid;

					if (isPhonenum(phoneContactsItem.phonenum)) {
						phoneContactsArray.add(phoneContactsItem);
					}
			    }
			}
			phoneCursor.close();
		}
		return phoneContactsArray;
	}
	
	/**
	 * 获取联系人头像
	 * @param photoid 头像id
	 * @param contactid 联系人id
	 * @param width 头像宽度
	 * @param heigth 头像高度
	 * @param defimageId 默认头像id
	 * @return
	 */
	public static Bitmap getBitMapFromTelContact(Context context,long photoid, long contactid, int width , int heigth, int defimageId){
		Bitmap contactPhoto;
		// A photoid above 0 means the contact has a photo. The photo stream is opened by contact
		// id, and any exception falls back to the defimageId resource.
		if(photoid > 0){
			Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
			System.out.println("通讯录头像uri"+uri);
			try {
				InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
				contactPhoto = BitmapFactory.decodeStream(input); 
				contactPhoto = BitMapUtil.compImage(contactPhoto, width, heigth, CompressFormat.JPEG);
			} catch (Exception e) {
				contactPhoto = BitmapFactory.decodeResource(context.getResources(), defimageId);
				contactPhoto = BitMapUtil.compImage(contactPhoto, width, heigth, CompressFormat.JPEG);
				e.printStackTrace();
			} 
		}else {
			contactPhoto = BitmapFactory.decodeResource(context.getResources(), defimageId);
			contactPhoto = BitMapUtil.compImage(contactPhoto, width, heigth, CompressFormat.JPEG);
		}

		return contactPhoto;
	}
	
	/**
	 *
	 * 功能：检测电话号码是否合法<br>
	 * 参数：<br>
	 * 
	 * @param testphonenum
	 * @return true是合法 false不合法
	 */
	public static boolean isPhonenum(String testphonenum) {
		if (!testphonenum.equals("")) {// 注意是String类型的比较需要 equals 而不是 ==
			// Accepts exactly 11 characters: a 1, one character from the bracketed class, then
			// nine digits. So "13812345678" passes, while "12812345678" or a 10-digit number
			// fails, and empty input returns false before matching.
			Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$");
			return p.matcher(testphonenum).matches();
		} else
			return false;
	}
	/**
	 * 
	 * 功能：除去字符串中的指定字符<br>
	 * 
	 * @param str
	 * @param filter 要除去的字符
	 * @return 除去指定字符的字符串
	 */
	public static String filtString(String str,String filter) {
		// String.replace is literal, not a regex, and removes every occurrence, so ("1-2-3", "-")
		// gives "123".
		return str.replace(filter, "");
	}
}
