package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** D6: signing up for a trip: a new traveller is added and chosen, then the order screen opens */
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
		app.click(detail, "立即报名");
		app.logIn(member.get("phonenum").getAsString(), "secret1");
		app.click(detail, "立即报名");
		Activity sign = app.current();
		assertTrue(sign instanceof SignCampaignActivity);
		assertTrue(AppDriver.texts(sign).containsAll(List.of("珠江夜游·星海之夜", "98.0元/人", "合计:  0.0元")));
		sign.findViewById(R.id.sign_view).performClick();
		assertEquals("请选择报名人员", ShadowToast.getTextOfLatestToast());

		app.click(sign, "+ 添加报名人");
		Activity choose = app.current();
		assertTrue(choose instanceof AddCampaignMemberActivity);
		app.click(choose, "新增出行人");
		Activity create = app.current();
		ScreenActivityTest.type(create, R.id.member_name_edittextview, "王小明");
		ScreenActivityTest.type(create, R.id.identitycard_edittext, "440106198805120037");
		ScreenActivityTest.type(create, R.id.phone_num_edittext, "13900001111");
		app.click(create, "母亲");
		app.click(create, "保存");
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		JsonObject traveler = ServerRule.server().store().find("travelers", "personalid", "440106198805120037");
		assertEquals(member.get("id"), traveler.get("memberid"));
		assertEquals("母亲", traveler.get("relationship").getAsString());

		app.click(choose, "王小明/440***********0037");
		app.click(choose, "确定");
		assertTrue(choose.isFinishing());
		assertEquals("王小明/440***********0037", ((TextView) ((ViewGroup) sign.findViewById(R.id.campaign_member_group_view))
				.getChildAt(0).findViewById(R.id.member_info_view)).getText().toString());
		assertTrue(AppDriver.texts(sign).contains("合计:  98.0元"));

		sign.findViewById(R.id.sign_view).performClick();
		app.settle(1500);
		assertTrue(app.current() instanceof CreatOrderActivity);
		OrderInfo order = (OrderInfo) app.current().getIntent().getSerializableExtra("data");
		assertEquals(List.of("ACTIVITY", 1, 98.0), List.of(order.getType(), order.getActivityId(), order.getFee()));
		assertEquals(traveler.get("id").getAsInt(), order.getCampaignArray().get(0).id);
	}
}
