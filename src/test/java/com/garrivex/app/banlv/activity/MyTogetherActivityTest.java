/*
 * Exercises the frequent-traveller screens through AppDriver. A traveller seeded in the stub store
 * is listed from the 我的 tab, and travellers are then created, edited and deleted on
 * CreatCampaignMemberActivity. Each result is checked both on screen and in the store's travelers
 * rows. form fills the three text fields of that screen, and shown and names read the list back as
 * flat lists of cell texts.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Mine;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Frequent travellers: listed, added, changed and deleted */
@RunWith(RobolectricTestRunner.class)
public class MyTogetherActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void travellersAreAddedChangedAndDeleted() throws Exception {
		JsonObject me = ServerRule.newMember("同行小周", "手机用户");
		JsonObject father = Mine.row("travelers", me, "realname", "周大游", "cardtype", "身份证", "personalid",
				"510107198506122344", "phonenum", "13900000001", "relationship", "父亲", "sex", 1);
		AppDriver app = new AppDriver();
		app.click(Mine.home(app, me), "常用出行人");
		Activity together = app.current();
		assertTrue(together instanceof MyTogetherActivity);
		// The card number is masked in the list: the first 3 and last 4 digits are kept, and the
		// 11 between are shown as *.
		assertEquals(List.of("周大游", "父亲", "身份证", "510***********2344", "13900000001"), shown(together));

		app.click(together, "+ 新增出行人");
		Activity creat = app.current();
		form(creat, "周小游", "440106199003071231", "13912345678");
		// The relationship is chosen by clicking its text.
		app.click(creat, "母亲");
		app.click(creat, "保存");
		// A successful save finishes the form, and the list still open behind it picks up the new
		// traveller, in the order travellers were added.
		assertTrue(creat.isFinishing());
		JsonObject mother = Mine.store().find("travelers", "personalid", "440106199003071231");
		assertEquals("母亲", mother.get("relationship").getAsString());
		assertEquals(List.of("周大游", "周小游"), names(together));

		app.click(together, "周大游");
		Activity edit = app.current();
		((TextView) edit.findViewById(R.id.phone_num_edittext)).setText("13900000002");
		app.click(edit, "保存");
		// The edit writes to the seeded row the test holds, so the new phone number is read
		// straight from it.
		assertEquals("13900000002", father.get("phonenum").getAsString());
		assertTrue(shown(together).contains("13900000002"));

		app.click(together, "周小游");
		app.click(app.current(), "删除出行人");
		// Deleting removes the row from the store rather than flagging it.
		assertNull(Mine.store().find("travelers", "personalid", "440106199003071231"));
		assertEquals(List.of("周大游"), names(together));
	}

	@Test
	public void aCardNumberIsCheckedAndHeldOnce() throws Exception {
		JsonObject me = ServerRule.newMember("同行小吴", "手机用户");
		Mine.row("travelers", me, "realname", "吴大游", "cardtype", "身份证", "personalid", "510107198506122344");
		AppDriver app = new AppDriver();
		Activity creat = Mine.open(app, me, Mine.intent(CreatCampaignMemberActivity.class).putExtra("title", "新增出行人"));
		// This number differs from the accepted one only in its last digit, and it is refused as
		// invalid.
		form(creat, "吴小游", "440106199003071232", "13912345678");
		app.click(creat, "保存");
		assertEquals("非法身份证号", ShadowToast.getTextOfLatestToast());
		// A valid number that another traveller of this member already holds is refused too, and
		// the form stays open.
		form(creat, "吴小游", "510107198506122344", "13912345678");
		app.click(creat, "保存");
		assertEquals("该证件号码的出行人已存在", ShadowToast.getTextOfLatestToast());
		assertTrue(!creat.isFinishing());
	}

	private static void form(Activity creat, String name, String card, String phone) {
		((TextView) creat.findViewById(R.id.member_name_edittextview)).setText(name);
		((TextView) creat.findViewById(R.id.identitycard_edittext)).setText(card);
		((TextView) creat.findViewById(R.id.phone_num_edittext)).setText(phone);
	}

	private static List<String> shown(Activity together) {
		// Five cells per row, in display order: name, relationship, card type, masked card number
		// and phone.
		return Mine.rows(together, R.id.mytravels_member_listview, R.id.member_name_tv, R.id.relationship_tv, R.id.type_tv,
				R.id.personid_tv, R.id.phone_tv);
	}

	private static List<String> names(Activity together) {
		return Mine.rows(together, R.id.mytravels_member_listview, R.id.member_name_tv);
	}
}
