/*
 * Pins TimeUtil's date and time rules: zero-padded yyyy-MM-dd strings, day arithmetic across month
 * and year ends, date ranges including both ends, weekday names, today, yesterday and future
 * checks against the clock, the five-minute rule for showing chat times, a same-day booking
 * cutoff, night counts and a seven-day gap.
 */
package com.garrivex.app.banlv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/**
 * 聊天时间显示、预订日历、住宿晚数和日期选择所依赖的时间规则
 */
public class TimeUtilTest {

	@Test
	public void datesAreZeroPaddedAndCountAcrossMonthAndYear() {
		// Month and day are padded to two digits.
		assertEquals("2024-03-05", TimeUtil.getData(2024, 3, 5));
		// In a leap year, two days after the 28th of February lands on the 1st of March.
		assertEquals("2024-03-01", TimeUtil.countDate("2024-02-28", 2));
		assertEquals("2025-01-01", TimeUtil.countDate("2024-12-31", 1));
		assertEquals("2024-12-31", TimeUtil.countDate("2025-01-01", -1));
		// 预订日历: 两端都含
		assertEquals(Arrays.asList("2024-12-30", "2024-12-31", "2025-01-01"),
				TimeUtil.getTime("2024-12-30", "2025-01-01"));
		// The weekday is given as its Chinese name.
		assertEquals("星期一", TimeUtil.getDate("2024-01-01"));
	}

	@Test
	public void todayYesterdayAndFuture() {
		// Today comes from the clock, so these checks use dates relative to it.
		String today = TimeUtil.getDate();
		assertTrue(TimeUtil.isToday(today));
		assertTrue(TimeUtil.isYesterday(TimeUtil.countDate(today, -1)));
		assertFalse(TimeUtil.isToday(TimeUtil.countDate(today, -1)));
		// Today itself is not the future; only a later day is.
		assertFalse(TimeUtil.isFuture(TimeUtil.getToyear(), TimeUtil.getTomonth(), TimeUtil.getToday()));
		String[] tomorrow = TimeUtil.countDate(today, 1).split("-");
		assertTrue(TimeUtil.isFuture(Integer.parseInt(tomorrow[0]), Integer.parseInt(tomorrow[1]),
				Integer.parseInt(tomorrow[2])));
	}

	@Test
	public void chatTimeShownAfterFiveMinutesAndOnAnotherDay() {
		// Exactly five minutes with the earlier time first gives false; five minutes and one
		// second with the later time first gives true.
		assertFalse(TimeUtil.compareTime("2024-05-01", "10:00:00", "2024-05-01", "10:05:00"));
		assertTrue(TimeUtil.compareTime("2024-05-01", "10:05:01", "2024-05-01", "10:00:00"));
		assertTrue(TimeUtil.isToday("2024-05-01", "2024-05-01"));
		assertFalse(TimeUtil.isToday("2024-05-01", "2024-05-02"));
		assertEquals("09:07", TimeUtil.convertTimeFormat("09:07:33"));
		// Timestamps are in milliseconds, so one minute apart differs by 60000.
		assertEquals(TimeUtil.getTimeStamp("2024-05-01 10:00:00") + 60000, TimeUtil.getTimeStamp("2024-05-01 10:01:00"));
		// Text that is not a time gives 0 instead of throwing.
		assertEquals(0, TimeUtil.getTimeStamp("not a time"));
	}

	@Test
	public void sameDayBookingOnlyBeforeCutoff() {
		// The cutoff is exclusive: 17:59 is before 18:00, while 18:00 itself and later are not.
		assertTrue(TimeUtil.compareTime("17:59", "18:00"));
		assertFalse(TimeUtil.compareTime("18:00", "18:00"));
		assertFalse(TimeUtil.compareTime("20:30", "18:00"));
	}

	@Test
	public void nightsUpdatePromptAndSevenDaysAhead() {
		assertEquals(1, TimeUtil.getDaySub("2024-02-28", "2024-02-29"));
		// Three nights across the year end.
		assertEquals(3, TimeUtil.getDaySub("2024-12-30", "2025-01-02"));
		long day = 24 * 60 * 60 * 1000L;
		// This overload answers whether a full day has passed: false at one millisecond under
		// 86,400,000, true at exactly that.
		assertFalse(TimeUtil.getDaySub(1000L, 1000L + day - 1));
		assertTrue(TimeUtil.getDaySub(1000L, 1000L + day));
		// Seven days apart is true, six is false.
		assertTrue(TimeUtil.inDuceDate("2024-05-01", "2024-05-08"));
		assertFalse(TimeUtil.inDuceDate("2024-05-01", "2024-05-07"));
	}
}
