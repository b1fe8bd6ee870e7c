/*
 * Follows sign-up for group trips from a campaign's detail through to the order screen. The
 * detail's 立即报名 first asks a visitor to log in, and only the second tap opens the sign-up screen.
 * Travellers are created, chosen and edited on a chooser screen that writes to the store's
 * travelers collection. Choosing them fills the sign-up screen's list and total, and signing up
 * hands an OrderInfo to the order screen. The signUp helper performs that login-then-tap sequence
 * for any campaign id.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.bean.OrderInfo;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Signing up for a trip: travellers added, chosen, edited and deleted; then the order screen opens */
@RunWith(RobolectricTestRunner.class)
public class SignCampaignActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void memberChoosesANewTravellerAndGoesOnToTheOrder() throws Exception {
		JsonObject member = ServerRule.newMember("旅人小王", "手机用户");
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "出行");
		app.click(home, "珠江夜游·星海之夜");
		Activity detail = app.current();
		// The first tap sends the visitor to log in; once logged in, the same tap reaches the
		// sign-up screen.
		app.click(detail, "立即报名");
		app.logIn(member.get("phonenum").getAsString(), "secret1");
		app.click(detail, "立即报名");
		Activity sign = app.current();
		assertTrue(sign instanceof SignCampaignActivity);
		// With no one chosen, the total starts at 0.0元 beside the 98.0元 per-person price.
		assertTrue(AppDriver.texts(sign).containsAll(List.of("珠江夜游·星海之夜", "98.0元/人", "合计:  0.0元")));
		sign.findViewById(R.id.sign_view).performClick();
		// Signing up with no traveller is stopped on the spot with a toast.
		assertEquals("请选择报名人员", ShadowToast.getTextOfLatestToast());

		app.click(sign, "+ 添加报名人");
		Activity choose = app.current();
		assertTrue(choose instanceof AddCampaignMemberActivity);
		app.click(choose, "新增出行人");
		Activity create = app.current();
		ScreenActivityTest.type(create, R.id.member_name_edittextview, "王小明");
		ScreenActivityTest.type(create, R.id.identitycard_edittext, "440106198805120037");
		ScreenActivityTest.type(create, R.id.phone_num_edittext, "13900001111");
		// The relationship is picked by tapping its label, and it is stored as that text.
		app.click(create, "母亲");
		app.click(create, "保存");
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		JsonObject traveler = ServerRule.server().store().find("travelers", "personalid", "440106198805120037");
		// A new traveller belongs to the logged-in member.
		assertEquals(member.get("id"), traveler.get("memberid"));
		assertEquals("母亲", traveler.get("relationship").getAsString());

		// Travellers are listed as name/id with the middle hidden: of the 18 characters, the first
		// 3 and last 4 stay and 11 become asterisks.
		app.click(choose, "王小明/440***********0037");
		app.click(choose, "确定");
		// 确定 closes the chooser and hands the choice back to the sign-up screen.
		assertTrue(choose.isFinishing());
		assertEquals("王小明/440***********0037", ((TextView) ((ViewGroup) sign.findViewById(R.id.campaign_member_group_view))
				.getChildAt(0).findViewById(R.id.member_info_view)).getText().toString());
		// One traveller at 98.0元 each gives a total of 98.0元.
		assertTrue(AppDriver.texts(sign).contains("合计:  98.0元"));

		sign.findViewById(R.id.sign_view).performClick();
		app.settle(1500);
		assertTrue(app.current() instanceof CreatOrderActivity);
		OrderInfo order = (OrderInfo) app.current().getIntent().getSerializableExtra("data");
		// Campaign 1 is the trip opened from the home tab; the fee equals the total for one
		// traveller.
		assertEquals(List.of("ACTIVITY", 1, 98.0), List.of(order.getType(), order.getActivityId(), order.getFee()));
		// The order carries the chosen traveller's store id, not their name.
		assertEquals(traveler.get("id").getAsInt(), order.getCampaignArray().get(0).id);
	}

	@Test
	public void insuredMemberIsTheFirstTravellerAndMustTakeTheInsurance() throws Exception {
		JsonObject member = ServerRule.newMember("旅人小李", "手机用户");
		member.addProperty("realname", "李小斑");
		member.addProperty("personalid", "11010519491231002X");
		member.addProperty("cardtype", "身份证");
		// With a real name and an id number on the profile, the member serves as the insured
		// person and as a ready-made traveller.
		member.addProperty("email", "li@example.com");
		AppDriver app = new AppDriver();
		Activity sign = signUp(app, member, 2);
		// The insurance section shows the profile's real name.
		assertEquals("李小斑", ((TextView) sign.findViewById(R.id.insurece_name)).getText().toString());
		app.click(sign, "+ 添加报名人");
		Activity choose = app.current();
		JsonObject self = ServerRule.server().store().find("travelers", "memberid", member.get("id").getAsString());
		// The traveller made from the profile is recorded as 本人 with the profile's id number and
		// phone.
		assertEquals(List.of("本人", "11010519491231002X", member.get("phonenum").getAsString()), List.of(
				self.get("relationship").getAsString(), self.get("personalid").getAsString(), self.get("phonenum").getAsString()));
		app.click(choose, "李小斑/110***********002X");
		app.click(choose, "确定");
		// Campaign 2 with one traveller totals 409.0元.
		assertTrue(AppDriver.texts(sign).contains("合计:  409.0元"));
		sign.findViewById(R.id.sign_view).performClick();
		// For this campaign, signing up without ticking the insurance is refused.
		assertEquals("为保障您的安全，请购买保险", ShadowToast.getTextOfLatestToast());
		app.click(sign, "旅游保险");
		sign.findViewById(R.id.sign_view).performClick();
		app.settle(1500);
		OrderInfo order = (OrderInfo) app.current().getIntent().getSerializableExtra("data");
		// The insurance ticked is sent as a price of 10.0 with includeinsure set to 1.
		assertEquals(List.of(10.0, 1), List.of(order.getInsuranceprice(), order.getIncludeinsure()));
	}

	@Test
	public void travellersAreCheckedEditedAndDeletedAndAPackageTakesItsNumber() throws Exception {
		JsonObject member = ServerRule.newMember("旅人小吴", "手机用户");
		AppDriver app = new AppDriver();
		Activity sign = signUp(app, member, 5);
		app.click(sign, "+ 添加报名人");
		Activity choose = app.current();
		// The same id number is saved twice, so the second save is the one that fails.
		for (int i = 0; i < 2; i++) {
			app.click(choose, "新增出行人");
			ScreenActivityTest.type(app.current(), R.id.member_name_edittextview, "吴一");
			ScreenActivityTest.type(app.current(), R.id.identitycard_edittext, "510107199203010040");
			ScreenActivityTest.type(app.current(), R.id.phone_num_edittext, "13900002222");
			app.click(app.current(), "保存");
		}
		// A second traveller with an existing id number is rejected and not stored.
		assertEquals("该证件号码的出行人已存在", ShadowToast.getTextOfLatestToast());
		// The rejected form stays open, so it is closed by hand to get back to the chooser.
		app.current().finish();
		app.click(choose, "吴一/510***********0040");
		app.click(choose, "确定");
		// Campaign 5's package needs two travellers, so choosing one is refused and the chooser
		// stays.
		assertEquals("该套餐必须2位出行人参与", ShadowToast.getTextOfLatestToast());

		app.click(choose, "编辑");
		ScreenActivityTest.type(app.current(), R.id.member_name_edittextview, "吴二");
		app.click(app.current(), "保存");
		JsonObject traveler = ServerRule.server().store().find("travelers", "personalid", "510107199203010040");
		// Editing renames the stored traveller in place, keeping its id number.
		assertEquals("吴二", traveler.get("realname").getAsString());
		// The chooser's list refreshes with the new name.
		assertTrue(AppDriver.texts(choose).contains("吴二/510***********0040"));
		app.click(choose, "编辑");
		app.click(app.current(), "删除出行人");
		assertTrue(ServerRule.server().store().findAll("travelers", "memberid", member.get("id").getAsString()).isEmpty());
		// Deleting removes both the store record and the chooser's rows.
		assertTrue(((ViewGroup) choose.findViewById(R.id.campaign_member_group_view)).getChildCount() == 0);
	}

	/** The member logs in from the trip's detail and taps 立即报名: the sign-up screen */
	private static Activity signUp(AppDriver app, JsonObject member, int campaignid) throws Exception {
		// CampaignActivityTest.registered is called before the detail launches.
		CampaignActivityTest.registered();
		Activity detail = app.launch(new Intent(RuntimeEnvironment.getApplication(), CampaignActivity.class)
				.putExtra("campaignid", campaignid).putExtra("title", "活动详情"));
		app.click(detail, "立即报名");
		app.logIn(member.get("phonenum").getAsString(), "secret1");
		app.click(detail, "立即报名");
		// After the second tap the sign-up screen is the current activity.
		return app.current();
	}
}
