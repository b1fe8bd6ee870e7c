package com.garrivex.app.banlv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.garrivex.app.banlv.activity.LoginActivity;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.manger.UserInfoManger;
import com.garrivex.app.banlv.map.PositionManger;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.server.Store;

/** Footprints in the stand-in's store, and the way a member reaches them: logged in, on Home's 足迹 tab */
public class Footprints {
	/** Home, logged in through 我的 as the member (password "secret1"), back on the 足迹 tab */
	public static Activity home(AppDriver app, JsonObject member) throws Exception {
		Activity home = app.home();
		app.click(home, "我的");
		if (app.current() instanceof LoginActivity) {
			app.logIn(member.get("phonenum").getAsString(), "secret1");
		}
		app.click(home, "足迹");
		return home;
	}

	/**
	 * For a screen started directly: the device registered and, unless member is null, the member
	 * logged in, as the welcome and login screens leave them
	 */
	public static void signIn(JsonObject member) throws Exception {
		BanlvApplication app = (BanlvApplication) RuntimeEnvironment.getApplication();
		app.getDeviceSeeionManger().setDeviceSession(ServerRule.deviceSession(app));
		if (member != null) {
			UserInfoManger user = app.getUserInfoManger();
			user.setMemberid(member.get("id").getAsString());
			user.setMemberNickName(member.get("name").getAsString());
			user.setMemberLogo(member.get("logo").getAsString());
			user.setTokenid(ServerRule.server().store().issueToken(member));
		}
	}

	/**
	 * The phone's position for the location SDK stand-in ("lat,lng[,city]"); null ends it, and the
	 * city the app keeps from the last fix goes too, as on a phone that has not been located yet
	 */
	public static void locate(String fix) throws Exception {
		if (fix != null) {
			System.setProperty(LocationClient.LOCATION_PROPERTY, fix);
			return;
		}
		System.clearProperty(LocationClient.LOCATION_PROPERTY);
		Field city = PositionManger.class.getDeclaredField("city");
		city.setAccessible(true);
		city.set(null, "");
	}

	/** A new footprint of the author: two days in 成都, a photo each, a note on the first */
	public static JsonObject travel(JsonObject author, String title) {
		Store store = ServerRule.server().store();
		JsonObject event = new JsonObject();
		event.add("memberid", author.get("id"));
		event.addProperty("title", title);
		event.addProperty("cover", store.baseUrl() + "files/seed/blue.png");
		event.addProperty("coverwidth", 320);
		event.addProperty("coverheight", 240);
		event.addProperty("tags", "美食");
		event.addProperty("createdate", "2016-06-03");
		store.insert("events", event);
		item(event, "IMAGE", "2016-06-01", "成都·锦里", 30.646, 104.049);
		item(event, "NOTE", "2016-06-01", "成都·锦里", 30.646, 104.049).addProperty("content", "第一天逛锦里");
		item(event, "IMAGE", "2016-06-02", "成都·宽窄巷子", 30.664, 104.056);
		return event;
	}

	private static JsonObject item(JsonObject event, String type, String day, String place, double lat, double lng) {
		Store store = ServerRule.server().store();
		JsonObject row = new JsonObject();
		row.add("eventid", event.get("id"));
		row.add("memberid", event.get("memberid"));
		row.addProperty("mediatype", type);
		if (type.equals("IMAGE")) {
			row.addProperty("url", store.baseUrl() + "files/seed/red.png");
		}
		row.addProperty("timeline", day);
		row.addProperty("locline", place);
		row.addProperty("latitude", lat);
		row.addProperty("longtitude", lng);
		return store.insert("eventgallery", row);
	}

	/** A comment of the member on the footprint (a reply when refid is a comment's id) */
	public static JsonObject comment(JsonObject event, JsonObject member, String content, long refid) {
		JsonObject row = new JsonObject();
		row.add("eventid", event.get("id"));
		row.add("memberid", member.get("id"));
		row.addProperty("content", content);
		row.addProperty("refid", refid);
		row.addProperty("type", refid == 0 ? "COMMENT" : "REPLY");
		row.addProperty("createdate", "2016-06-04");
		return ServerRule.server().store().insert("eventcomments", row);
	}

	/** The phone's photo album: one picture, whose file is photo */
	public static class Album extends ContentProvider {
		static File photo;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = projection[i].equals(Images.Media.DATA) ? photo.getPath()
						: projection[i].equals(Images.Media.SIZE) ? String.valueOf(photo.length()) : "1";
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts a copy of a seed picture (stubs/server/seed) in the phone's album as its one photo */
	public static File album(String seed) throws IOException {
		Album.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_" + seed);
		Files.copy(new File("stubs/server/seed", seed).toPath(), Album.photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Robolectric.setupContentProvider(Album.class, "media");
		return Album.photo;
	}

	/** From an editor's add-photo cell: 相册 in the list of ways, the album's photo, 完成; the photo is then compressed */
	public static void pickPhoto(AppDriver app, View addCell) throws Exception {
		addCell.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		pickFromAlbum(app, app.settle(1000));
	}

	/** On the album screen: its photo, then 完成 */
	public static void pickFromAlbum(AppDriver app, Activity album) throws Exception {
		GridView photos = find(album.getWindow().getDecorView(), GridView.class);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		find(album.getWindow().getDecorView(), TextView.class, "完成(1/").performClick();
		app.settle(1500);
	}

	/** The first view of the type (holding a text starting with prefix, if given) */
	public static <T extends View> T find(View view, Class<T> type, String... prefix) {
		if (type.isInstance(view) && (prefix.length == 0 || ((TextView) view).getText().toString().startsWith(prefix[0]))) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, prefix);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
