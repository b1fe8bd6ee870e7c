/*
 * Tests the profile screen. Fields are changed on edit screens opened from rows through edit(), or
 * through dialogs for region, sex, ID type and head photo, and a submit must reach both the stored
 * member and the app's user info. The head photo comes either from a camera intent the test
 * answers itself or from the album page, and either way it is uploaded and its URL stored as logo.
 * Wrong input is refused by toast before anything is sent.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.garrivex.app.banlv.Footprints;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** My profile edited field by field, with a new head photo from the camera or the album, and submitted */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void profileIsEditedAndSubmittedWithANewHeadPhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JsonObject me = ServerRule.newMember("旧名字", "手机用户");
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "我的");
		// Logs in from the 我的 tab, so that tapping the head photo opens the profile.
		app.logIn(me.get("phonenum").getAsString(), "secret1");
		home.findViewById(R.id.user_headphoto_imageview).performClick();
		Activity personal = app.settle(1500);
		assertTrue(personal instanceof PersonalDataActivity);

		edit(app, personal, "昵称", R.id.name_edittext, "山里的风");
		edit(app, personal, "邮箱", R.id.email_edittext, "feng@example.com");
		// The signature's edit screen uses the same field id as the nickname's.
		edit(app, personal, "个性签名", R.id.name_edittext, "走走停停");
		app.click(personal, "地区");
		// Picking 成都 stores city 成都 and province 四川.
		app.click(app.current(), "成都");
		app.click(personal, "性别");
		// The man option stores sex 1.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.man).performClick();
		// the camera app takes the picture into the file the screen names
		app.click(personal, "头像");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.camera_pic).performClick();
		app.settle(500);
		// The capture intent leaves the app and is recorded in app.outside; the test writes the
		// seed image to its EXTRA_OUTPUT file and then delivers RESULT_OK to the screen itself.
		Intent camera = app.outside.get(app.outside.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Files.copy(new File("stubs/server/seed/head.png").toPath(),
				new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(personal).receiveResult(camera, Activity.RESULT_OK, null);
		app.click(personal, "提交");
		// The screen finishes only after the server answers, so until polls for that.
		LoginActivityTest.until(app, () -> personal.isFinishing());

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("山里的风", me.get("name").getAsString());
		assertEquals("feng@example.com", me.get("email").getAsString());
		assertEquals("走走停停", me.get("membersign").getAsString());
		assertEquals("四川", me.get("province").getAsString());
		assertEquals("成都", me.get("city").getAsString());
		assertEquals(1, me.get("sex").getAsInt());
		// The new logo URL points to an upload stored under the name faceImage.jpg.
		JsonObject upload = ServerRule.server().store().find("uploads", "url", me.get("logo").getAsString());
		assertEquals("faceImage.jpg", upload.get("name").getAsString());
		BanlvApplication application = (BanlvApplication) home.getApplication();
		assertEquals("山里的风", application.getUserInfoManger().getMemberNickName());
		assertEquals(me.get("logo").getAsString(), application.getUserInfoManger().getMemberLogo());
	}

	@Test
	public void aProfileWithoutAnEmailOrWithAWrongIdIsNotSent() throws Exception {
		JsonObject me = ServerRule.newMember("没邮箱", "手机用户");
		ServerRule.signIn(RuntimeEnvironment.getApplication(), me);
		AppDriver app = new AppDriver();
		Activity personal = app.launch(PersonalDataActivity.class);
		app.click(personal, "提交");
		// Email is required, so with none the submit stops at this check.
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());

		edit(app, personal, "邮箱", R.id.email_edittext, "wrong-address");
		// An invalid email is refused on its edit screen, which stays open and must be closed by
		// hand before the next try.
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		app.current().finish();
		edit(app, personal, "邮箱", R.id.email_edittext, "me@example.com");
		app.click(personal, "证件类型");
		// Picks the ID type option whose view id is man, then types a number that the ID dialog
		// refuses.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.man).performClick();
		AlertDialog id = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) id.findViewById(R.id.creat_et)).setText("110101199013071234");
		id.findViewById(R.id.upload_tv).performClick();
		assertEquals("身份证不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(personal.isFinishing());
		// Nothing was sent: the stored member still has no email.
		assertFalse(me.has("email"));
	}

	@Test
	public void aHeadPhotoChosenFromTheAlbumIsUploaded() throws Exception {
		Footprints.album("green.png");
		JsonObject me = ServerRule.newMember("换头像", "手机用户");
		me.addProperty("email", "tou@example.com");
		ServerRule.signIn(RuntimeEnvironment.getApplication(), me);
		AppDriver app = new AppDriver();
		Activity personal = app.launch(PersonalDataActivity.class);
		app.click(personal, "头像");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.photo_pic).performClick();
		Activity album = app.settle(1500);
		// ○ selects the single album image, and 完成(1/1) confirms that one pick.
		app.click(album, "○");
		app.click(album, "完成(1/1)");
		app.click(personal, "提交");
		LoginActivityTest.until(app, () -> personal.isFinishing());

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JsonObject upload = ServerRule.server().store().find("uploads", "url", me.get("logo").getAsString());
		// A non-empty upload shows that the album file's bytes were sent.
		assertTrue(upload.get("size").getAsInt() > 0);
	}

	/** Taps the row, types the value on the edit screen it opens and saves */
	private static void edit(AppDriver app, Activity personal, String row, int field, String value) throws Exception {
		app.click(personal, row);
		Activity edit = app.current();
		((TextView) edit.findViewById(field)).setText(value);
		// On invalid input the edit screen stays open after 保存, as the email check shows.
		app.click(edit, "保存");
	}
}
