/*
 * Drives WebViewActivity as an H5 page would, calling callAppFunc on the activity through call.
 * The replies are the javascript: URLs the web view loads, read through Robolectric's WebView
 * shadow. The long test walks the bridge functions one by one, then login for a token, nested
 * pages closed with and without refresh, links that open native screens, and a foreign host that
 * gets neither the header nor callbacks. The second test checks an article's collect state across
 * a login and a relaunch.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * An H5 page in the web view and its bridge: the page's calls (telvirix.callAppFunc) as the
 * page would make them, and the page functions the app calls back (javascript: URLs). No page of
 * the outside hosts is fetched: the host's web view loads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void pageCallsTheAppAndIsCalledBack() throws Exception {
		JsonObject member = ServerRule.newMember("旅人小陈", "手机用户");
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "出行");
		app.click(home, "夜游");
		WebViewActivity page = (WebViewActivity) app.current();
		// The web view is the first child of main_view, not a view with its own id.
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.main_view)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("activity/nightScape.html"));
		// the page has loaded: the app hands it the visitor's session
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		String session = ((BanlvApplication) page.getApplication()).getDeviceSession();
		// As a visitor, the callback gets an empty token, the device session and a member JSON of
		// zeros and empty strings.
		assertEquals("javascript:appCallback('','" + session + "','{\"id\":0,\"phonenum\":\"\",\"name\":\"\",\"sex\":0,\"logo\":\"\"}')", shadowOf(web).getLastLoadedUrl());
		app.click(page, "分享");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		call(app, page, "setTitle", "{\"title\":\"珠江夜游·船票\"}");
		assertEquals("珠江夜游·船票", ((TextView) page.findViewById(R.id.title_textview)).getText().toString());
		call(app, page, "showToast", "{\"content\":\"已选座\"}");
		assertEquals("已选座", ShadowToast.getTextOfLatestToast());
		call(app, page, "isLogin", "{\"callback\":\"onLogin\"}");
		assertEquals("javascript:onLogin('false')", shadowOf(web).getLastLoadedUrl());
		call(app, page, "showSelector", "{\"callback\":\"onPick\",\"items\":[\"上层\",\"下层\"]}");
		// Choosing item 1 (下层) returns its index to onPick as the string '1'.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("javascript:onPick('1')", shadowOf(web).getLastLoadedUrl());
		call(app, page, "showConfirm", "{\"callback\":\"onSure\",\"content\":\"确定退票?\"}");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// run(100) lets the dialog's handler load the callback URL before it is read.
		app.run(100);
		assertEquals("javascript:onSure()", shadowOf(web).getLastLoadedUrl());
		call(app, page, "showInputField", "{\"callback\":\"onName\",\"title\":\"联系人\",\"defValue\":\"陈先生\"}");
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming without editing returns defValue.
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.run(100);
		assertEquals("javascript:onName('陈先生')", shadowOf(web).getLastLoadedUrl());
		call(app, page, "callPhone", "{\"content\":\"020-81230001\"}");
		// app.outside records intents sent outside the app; the last one dials the given number.
		assertEquals("tel:020-81230001", app.outside.get(app.outside.size() - 1).getDataString());
		call(app, page, "shareUrl", "{\"title\":\"夜游\",\"url\":\"https://h5.travelapp.example/a.html\",\"content\":\"夜游珠江\",\"img\":\"\"}");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// the page asks for the token: a visitor logs in first, then the page gets the member's
		call(app, page, "getToken", "{\"callback\":\"onToken\"}");
		assertTrue(app.current() instanceof LoginActivity);
		app.logIn(member.get("phonenum").getAsString(), "secret1");
		String token = ((BanlvApplication) page.getApplication()).getTokenid();
		// startsWith is used because more member fields follow the name in the JSON.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:onToken('" + token + "','" + session + "','{\"id\":"
				+ member.get("id").getAsInt() + ",\"phonenum\":\"" + member.get("phonenum").getAsString() + "\",\"name\":\"旅人小陈\""));

		// a nested page closes itself; when it asks for a refresh, the page under it reloads
		call(app, page, "openWebview", "{\"url\":\"https://h5.travelapp.example/biz/ticketGallery.html?id=1\"}");
		Activity gallery = app.current();
		call(app, gallery, "closeWebview", "{\"refresh\":true}");
		assertTrue(gallery.isFinishing());
		// refresh true reloads the page underneath once. The second close, without refresh, leaves
		// the count at 1.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		call(app, page, "openWebview", "{\"url\":\"https://h5.travelapp.example/biz/selectQoupon.html\"}");
		Activity coupons = app.current();
		call(app, coupons, "closeWebview", "{}");
		assertTrue(coupons.isFinishing());
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// Known page paths open native screens: activityDetail opens CampaignActivity with its id,
		// ticketDetail sets flag 1, and commentList opens a titled web view.
		call(app, page, "openWebview", "{\"url\":\"https://h5.travelapp.example/biz/activityDetail.html?id=4\"}");
		Intent opened = app.current().getIntent();
		assertTrue(app.current() instanceof CampaignActivity);
		assertEquals(4, opened.getIntExtra("campaignid", 0));
		call(app, page, "openWebview", "{\"url\":\"https://h5.travelapp.example/biz/ticketDetail.html?id=1\"}");
		assertEquals(1, app.current().getIntent().getIntExtra("flag", 0));
		assertTrue(AppDriver.texts(app.current()).containsAll(List.of("门票详情", "立即预订")));
		call(app, page, "openWebview", "{\"url\":\"https://h5.travelapp.example/biz/commentList.html?id=1\"}");
		assertTrue(app.current() instanceof WebViewActivity);
		assertEquals("评价列表", app.current().getIntent().getStringExtra("title"));

		// a page of another site, opened from the page, gets neither the member's token nor the session
		call(app, page, "openWebview", "{\"url\":\"https://example.com/trip.html\"}");
		Activity outside = app.current();
		WebView outsideWeb = (WebView) ((ViewGroup) outside.findViewById(R.id.main_view)).getChildAt(0);
		// The foreign page's load carries no tokenid header.
		assertFalse(shadowOf(outsideWeb).getLastAdditionalHttpHeaders().containsKey("tokenid"));
		shadowOf(outsideWeb).getWebViewClient().onPageFinished(outsideWeb, "https://example.com/trip.html");
		call(app, outside, "getToken", "{\"callback\":\"onToken\"}");
		// The last loaded URL is unchanged, so the foreign page got no onToken callback.
		assertEquals("https://example.com/trip.html", shadowOf(outsideWeb).getLastLoadedUrl());
	}

	@Test
	public void articleIsCollectedAndFoundCollectedWhenOpenedAgain() throws Exception {
		JsonObject member = ServerRule.newMember("旅人小郑", "手机用户");
		CampaignActivityTest.registered();
		AppDriver app = new AppDriver();
		Intent article = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("id", 4)
				.putExtra("title", "广州早茶怎么点").putExtra("flag", 1)
				.putExtra("url", "https://h5.travel-app.example/cms/articleDetail.html?id=4");
		Activity page = app.launch(article);
		// Before collecting, the icon is blue_collect_icon. The first tap is made as a visitor,
		// and logIn then signs the member in.
		assertEquals(R.drawable.blue_collect_icon, collectIcon(page));
		page.findViewById(R.id.collect_view).performClick();
		app.settle(1000);
		app.logIn(member.get("phonenum").getAsString(), "secret1");
		page.findViewById(R.id.collect_view).performClick();
		app.settle(1000);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// After collecting, the icon switches to no_collect_icon.
		assertEquals(R.drawable.no_collect_icon, collectIcon(page));
		JsonObject favorite = ServerRule.server().store().find("favorites", "memberid", member.get("id").getAsString());
		// The favorite is stored with type ARTICLE and the id from the intent's id extra.
		assertEquals(List.of("ARTICLE", "4"), List.of(favorite.get("type").getAsString(), favorite.get("productid").getAsString()));
		// A fresh launch reads the collected state back and shows the same icon.
		assertEquals(R.drawable.no_collect_icon, collectIcon(app.launch(article)));
	}

	private static int collectIcon(Activity page) {
		// getCreatedFromResId tells which drawable resource the image was built from.
		return shadowOf(((ImageView) page.findViewById(R.id.collect_iv)).getDrawable()).getCreatedFromResId();
	}

	/** The page calls the app through its bridge */
	static void call(AppDriver app, Activity page, String function, String json) throws Exception {
		((com.garrivex.app.banlv.ui.webview.AndroidBridge) page).callAppFunc(function, json);
		// Settles 500 ms after each call so that posted UI work and callback loads finish before
		// assertions.
		app.settle(500);
	}
}
