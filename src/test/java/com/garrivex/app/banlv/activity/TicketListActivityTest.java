package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Scenic-spot tickets from Home's 门票, by city and keyword, each opening its supplier's page */
@RunWith(RobolectricTestRunner.class)
public class TicketListActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void ticketsOfTheCityOpenTheirSuppliersPage() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "出行");
		app.click(home, "门票");
		Activity list = app.current();
		assertTrue(list instanceof TicketListActivity);
		// every city's spots, from the lowest price of their tickets; a long summary is cut
		List<String> rows = rows(list);
		assertTrue(rows.containsAll(List.of("长隆野生动物世界", "亚洲最大的野生动物主题公...", "￥240", "白云山风景区", "￥10", "青城山")));

		app.click(list, "全国");
		app.click(app.current(), "成都");
		assertEquals("成都", ((TextView) list.findViewById(R.id.loc_textview)).getText().toString());
		rows = rows(list);
		assertTrue(rows.containsAll(List.of("青城山", "都江堰景区", "成都市都江堰市公园路")));
		assertFalse(rows.contains("长隆野生动物世界"));

		search(list, "都江堰景区");
		assertFalse(rows(list).contains("青城山"));
		// a spot of one supplier opens its ticket page, the other supplier's its own
		app.click(list, "都江堰景区");
		assertTrue(app.current() instanceof WebViewActivity);
		assertTrue(app.current().getIntent().getStringExtra("url").endsWith("/ticket/ticketInfoView.html?id=4"));
		search(list, "");
		app.click(list, "青城山");
		assertTrue(app.current().getIntent().getStringExtra("url").endsWith("/ticket/ticketInfo.html?id=3"));
		assertEquals("问道青城山，拜水都江堰", app.current().getIntent().getStringExtra("summary"));
	}

	@Test
	public void noMatchShowsTheEmptyTip() throws Exception {
		AppDriver app = new AppDriver();
		app.click(app.home(), "出行");
		app.click(app.current(), "门票");
		Activity list = app.current();
		search(list, "不存在的景点");
		assertEquals(View.VISIBLE, list.findViewById(R.id.emtry_view).getVisibility());
		assertTrue(AppDriver.texts(list).contains("暂时还没有相关门票"));
	}

	private static List<String> rows(Activity list) {
		return AppDriver.rowTexts((ViewGroup) list.findViewById(R.id.screen_data_listview));
	}

	/** Types the keyword in the search box and presses the keyboard's search key (clearing the box reloads by itself) */
	static void search(Activity list, String keyword) throws Exception {
		EditText box = list.findViewById(R.id.search_content_edittext);
		box.setText(keyword);
		if (!keyword.isEmpty()) {
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		}
		new AppDriver().run(800);
	}
}
