/*
 * Checks IDCardsUtil's rules for identity numbers, age and email addresses used on traveller and
 * policy-holder forms. An identity number must be 18 characters with a valid check character and a
 * real birthday, or 15 digits; age is tested exactly at eighteen years and one day short of it,
 * both from an identity number and from a dashed birthday.
 */
package com.garrivex.app.banlv.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 出行人、投保人表单对证件号、年龄和邮箱的校验
 */
public class IDCardsUtilTest {

	@Test
	public void idNumbersNeedValidBirthdayAndCheckDigit() {
		assertTrue(IDCardsUtil.validateCard("11010519491231002X"));
		// A lower-case x is accepted as the check character.
		assertTrue(IDCardsUtil.validateCard("11010519491231002x"));
		// The 15-digit form with a two-digit year.
		assertTrue(IDCardsUtil.validateCard("110105491231002"));
		// 校验码错、日期不存在、位数或字符不对
		assertFalse(IDCardsUtil.validateCard("110105194912310021"));
		// The birthday part is the 30th of February, a date that does not exist.
		assertFalse(IDCardsUtil.validateCard("110105194902301234"));
		assertFalse(IDCardsUtil.validateCard("11010519491231002"));
		assertFalse(IDCardsUtil.validateCard("1101051949123100AX"));
		assertFalse(IDCardsUtil.validateCard(""));
	}

	@Test
	public void adultFromTheIdOrFromTheBirthday() {
		SimpleDateFormat compact = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		SimpleDateFormat dashed = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Dates are computed from today, so the boundary holds on any day the test runs.
		Calendar eighteen = Calendar.getInstance();
		eighteen.add(Calendar.YEAR, -18);
		Calendar tomorrow18 = (Calendar) eighteen.clone();
		tomorrow18.add(Calendar.DAY_OF_MONTH, 1);

		// The eight birthday digits follow a six-digit prefix, as in an 18-digit identity number.
		assertTrue(IDCardsUtil.is18yearsOld("110105" + compact.format(eighteen.getTime()) + "0011"));
		// One day short of eighteen years is not adult, so the birthday itself is the first adult
		// day.
		assertFalse(IDCardsUtil.is18yearsOld("110105" + compact.format(tomorrow18.getTime()) + "0011"));
		assertTrue(IDCardsUtil.yearsTo18Old(dashed.format(eighteen.getTime())));
		assertFalse(IDCardsUtil.yearsTo18Old(dashed.format(tomorrow18.getTime())));
		// An empty birthday gives false instead of throwing.
		assertFalse(IDCardsUtil.yearsTo18Old(""));
	}

	@Test
	public void emails() {
		// Dots and a plus in the local part and a multi-level domain are accepted.
		assertTrue(IDCardsUtil.checkEmail("li.ming+trip@mail.example.cn"));
		assertFalse(IDCardsUtil.checkEmail("li.ming@"));
		assertFalse(IDCardsUtil.checkEmail("li ming@mail.example"));
		assertFalse(IDCardsUtil.checkEmail("@mail.example"));
	}
}
