/*
 * Tests the wallet, its history and cash withdrawal against the stub server. wallet() seeds a
 * member whose membercash row and two cashflows rows agree: 150 earned and 150 − balance spent.
 * Withdrawals are filled in on WithdrawalsActivity with fill(), then checked on
 * WithdrawalsResultActivity and in the drawcashes and membercash rows. rows() reads any of these
 * history-style lists as title and amount pairs.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** The wallet's balance and history, withdrawing cash and its records */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void walletShowsTheBalanceAndItsHistoryByDirection() throws Exception {
		JsonObject me = wallet("钱包小赵", 120.5);
		AppDriver app = new AppDriver();
		Mine.home(app, me).findViewById(R.id.my_wallet_view).performClick();
		Activity wallet = app.settle(1500);
		assertTrue(wallet instanceof MyWalletActivity);
		// The balance is shown as stored, 120.5.
		assertEquals("120.5", Mine.text(wallet, R.id.sum_tv));

		app.click(wallet, "明细");
		Activity detail = app.current();
		// History lists newest first, with spending signed -: 150 − 120.5 = 29.5 spent. 收入 and 支出
		// filter the same list by direction.
		assertEquals(List.of("门票订单抵扣", "-29.5", "活动分享奖励", "+150.0"), rows(detail));
		app.click(detail, "收入");
		assertEquals(List.of("活动分享奖励", "+150.0"), rows(detail));
		app.click(detail, "支出");
		assertEquals(List.of("门票订单抵扣", "-29.5"), rows(detail));
	}

	@Test
	public void cashIsWithdrawnToAlipayAndItsRecordRead() throws Exception {
		JsonObject me = wallet("提现小钱", 120.5);
		AppDriver app = new AppDriver();
		Mine.home(app, me).findViewById(R.id.my_wallet_view).performClick();
		Activity wallet = app.settle(1500);
		app.click(wallet, "提现");
		Activity withdraw = app.current();
		// The hint states the maximum, which is the whole balance.
		assertEquals("最多可提现120.5元", ((TextView) withdraw.findViewById(R.id.withdrawals_sum_et)).getHint().toString());
		fill(withdraw, "50", "钱小二", "qian@example.com");
		// Alipay is picked explicitly, because WeChat is selected by default.
		withdraw.findViewById(R.id.ali_pay_view).performClick();
		app.click(withdraw, "提交");
		Activity result = app.current();
		assertTrue(result instanceof WithdrawalsResultActivity);
		// The account line joins the name, two spaces, the channel and the account in brackets,
		// and the amount is shown with one decimal.
		assertTrue(AppDriver.texts(result).containsAll(List.of("提现申请已提交，等待审核", "50.0元", "钱小二  支付宝 (qian@example.com)")));
		JsonObject draw = Mine.store().find("drawcashes", "memberid", me.get("id").getAsString());
		assertEquals("qian@example.com", draw.get("bankaccountnum").getAsString());
		// The balance drops when the withdrawal is submitted: 120.5 − 50 = 70.5, even though the
		// request still awaits review.
		assertEquals(70.5, Mine.store().find("membercash", "memberid", me.get("id").getAsString()).get("balance").getAsDouble(), 0);

		app.click(result, "完成");
		app.click(wallet, "提现");
		app.click(app.current(), "记录");
		Activity records = app.current();
		// 记录 lists withdrawals; a pending one is titled 正在提现 with a negative amount and opens its
		// result page again.
		assertEquals(List.of("正在提现", "-50.0"), rows(records));
		app.click(records, "正在提现");
		assertTrue(AppDriver.texts(app.current()).containsAll(List.of("提现申请已提交，等待审核", "50.0元")));
	}

	@Test
	public void withdrawalRulesAndWeChatNeedsABoundAccount() throws Exception {
		JsonObject me = wallet("微信小孙", 80);
		AppDriver app = new AppDriver();
		// The maximum comes from the num extra, here 80.
		Activity withdraw = Mine.open(app, me, Mine.intent(WithdrawalsActivity.class).putExtra("num", 80.0));
		fill(withdraw, "5", "孙小二", me.get("phonenum").getAsString());
		app.click(withdraw, "提交");
		// Each check is refused by toast and none closes the screen: an amount below 10, an amount
		// above num (81 > 80), and text that is not a number.
		assertEquals("提现金额不能低于10元", ShadowToast.getTextOfLatestToast());
		fill(withdraw, "81", "孙小二", me.get("phonenum").getAsString());
		app.click(withdraw, "提交");
		assertEquals("提现金额不能高于最大提现额", ShadowToast.getTextOfLatestToast());
		fill(withdraw, ".", "孙小二", me.get("phonenum").getAsString());
		app.click(withdraw, "提交");
		assertEquals("提现金额格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(withdraw.isFinishing());

		// WeChat, the default: the account must have signed in with WeChat
		fill(withdraw, "30", "孙小二", me.get("phonenum").getAsString());
		app.click(withdraw, "提交");
		// The account typed in is not used for WeChat: the withdrawal goes to the member's
		// openwechatid and is refused while there is none.
		assertEquals("该账号未绑定微信，请先用微信登录绑定", ShadowToast.getTextOfLatestToast());
		// Setting the id on the stored member is enough for the next submit to pass, and bankname
		// records 微信.
		me.addProperty("openwechatid", "wx-open-sun");
		app.click(withdraw, "提交");
		assertTrue(app.current() instanceof WithdrawalsResultActivity);
		JsonObject draw = Mine.store().find("drawcashes", "memberid", me.get("id").getAsString());
		assertEquals("wx-open-sun", draw.get("bankaccountnum").getAsString());
		assertEquals("微信", draw.get("bankname").getAsString());
	}

	/** A member whose wallet holds the balance, earned and then partly spent */
	private static JsonObject wallet(String name, double balance) {
		JsonObject me = ServerRule.newMember(name, "手机用户");
		// consume is 150 − balance, for example 29.5 for a balance of 120.5.
		Mine.row("membercash", me, "balance", balance, "income", 150, "consume", 150 - balance);
		// Two flows: 150 earned starting from 0, then the same 29.5 spent, ending at the balance.
		Mine.row("cashflows", me, "title", "活动分享奖励", "beginning", 0, "increased", 150, "ending", 150, "createdate",
				"2016-05-20");
		Mine.row("cashflows", me, "title", "门票订单抵扣", "beginning", 150, "increased", 150 - balance, "ending", balance,
				"createdate", "2016-06-01");
		return me;
	}

	private static void fill(Activity withdraw, String money, String name, String account) {
		((TextView) withdraw.findViewById(R.id.withdrawals_sum_et)).setText(money);
		((TextView) withdraw.findViewById(R.id.withdrawals_name_et)).setText(name);
		((TextView) withdraw.findViewById(R.id.withdrawals_card_et)).setText(account);
	}

	private static List<String> rows(Activity screen) {
		// Title and signed amount per row; the detail, record and filtered lists share these view
		// ids.
		return Mine.rows(screen, R.id.detailed_lv, R.id.detailed_title_tv, R.id.detailed_sum_tv);
	}
}
