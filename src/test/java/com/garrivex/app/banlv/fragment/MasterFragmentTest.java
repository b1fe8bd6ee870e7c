/*
 * Opens the home screen, whose 足迹 tab starts on the experts' list, and checks its row texts
 * against the server's data: newest first, author names and tags shown, and a footprint by a
 * non-expert left out.
 */
package com.garrivex.app.banlv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Home's 足迹 tab opens on the experts' footprints */
@RunWith(RobolectricTestRunner.class)
public class MasterFragmentTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void homeListsTheExpertsFootprintsNewestFirst() throws Exception {
		Activity home = new AppDriver().home();
		List<String> rows = AppDriver.rowTexts((ViewGroup) home.findViewById(R.id.master_travel_list));

		assertTrue(rows.indexOf("四姑娘山看雪") < rows.indexOf("成都吃货地图"));
		assertTrue(rows.indexOf("成都吃货地图") < rows.indexOf("稻城亚丁三日"));
		// The tags text is matched exactly, trailing space included.
		assertTrue(rows.containsAll(List.of("洱海骑行", "山野行者", "驴友阿木", "美食 成都 ")));
		// 海边的猫 is no expert: her footprint is not among them
		assertFalse(rows.contains("周末爬白云山"));
		// Counts rows whose whole text is one of the two expert names; together they must appear 4
		// times among the rows.
		assertEquals(4, rows.stream().filter(text -> text.equals("山野行者") || text.equals("驴友阿木")).count());
	}
}
