/*
 * Validates identity card numbers and email addresses, and checks whether a birth date is at least
 * 18 years ago. Card and age checks share birthday and parse, which parse strictly and return null
 * for malformed or future dates.
 */
package com.garrivex.app.banlv.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 身份证号与邮箱校验
 */
public class IDCardsUtil {
	private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODE = "10X98765432";

	/**
	 * 18位身份证: 出生日期有效, 末位校验码正确(x大小写均可); 15位旧身份证: 全数字且出生日期有效
	 */
	public static boolean validateCard(String card) {
		if (card == null) {
			return false;
		}
		if (card.length() == 15) {
			// 15-digit cards have no check digit, so only all-digit form and a valid past birth
			// date are required.
			return card.matches("\\d{15}") && birthday(card) != null;
		}
		if (card.length() != 18 || !card.matches("\\d{17}[\\dxX]") || birthday(card) == null) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * WEIGHT[i];
		}
		// The weighted sum's remainder (0 to 10) indexes CHECK_CODE; remainder 2 expects 'X', and
		// upper-casing lets a lowercase x match.
		return CHECK_CODE.charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
	}

	/**
	 * 按身份证上的出生日期, 已满18周岁时为true
	 */
	public static boolean is18yearsOld(String card) {
		Date birthday = birthday(card);
		return birthday != null && isAdult(birthday);
	}

	/**
	 * 按出生日期 "yyyy-MM-dd", 已满18周岁时为true
	 */
	public static boolean yearsTo18Old(String birthday) {
		Date date = parse("yyyy-MM-dd", birthday);
		return date != null && isAdult(date);
	}

	public static boolean checkEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	private static boolean isAdult(Date birthday) {
		Calendar adult = Calendar.getInstance();
		adult.setTime(birthday);
		adult.add(Calendar.YEAR, 18);
		// Not after now means the 18th birthday is today or earlier, so someone turning 18 today
		// counts as adult.
		return !adult.getTime().after(new Date());
	}

	private static Date birthday(String card) {
		if (card.length() == 15) {
			// Digits 6 to 11 are yyMMdd, and the 19 prefix assumes a 1900s birth year.
			return parse("yyyyMMdd", "19" + card.substring(6, 12));
		}
		return card.length() == 18 ? parse("yyyyMMdd", card.substring(6, 14)) : null;
	}

	private static Date parse(String pattern, String text) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// Non-lenient parsing rejects dates such as month 13 instead of rolling them over.
		format.setLenient(false);
		try {
			Date date = format.parse(text);
			return date.after(new Date()) ? null : date;
		} catch (ParseException e) {
			return null;
		}
	}
}
