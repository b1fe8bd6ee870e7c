/*
 * Phone contact row with a checked flag and a sort letter taken from the pinyin of the contact
 * name.
 */
package com.telvirix.toolset.bean;

import com.telvirix.toolset.util.CharacterParser;

public class PhoneContactsItem {

	public long phoneid;
	public long contactid;
	public String contactname;
	public String phonenum;
	public String sortletter;

	public boolean isChecked = false;

	public void setSortLetter() {

		String pinyin = CharacterParser.getInstance().getSelling(contactname);
		// Example: pinyin starting with z yields Z, while a first character outside A-Z, such as a
		// digit, yields #.
		if (CharacterParser.getInstance().getFirstChar(pinyin).toUpperCase().matches("[A-Z]")) {
			sortletter = CharacterParser.getInstance().getFirstChar(pinyin).toUpperCase();
		} else {
			sortletter = "#";
		}
	}
}
