/*
 * Editing and deleting an existing footprint is tested, starting from one seeded by
 * Footprints.travel. Going by what these tests read, that footprint has days 2016-06-01 and
 * 2016-06-02. The first day holds the note 第一天逛锦里, and the second holds a photo at 成都·宽窄巷子. The
 * tests open the editor through TravelInfoActvitiy's 更多 menu, using the menu helper. They change
 * the title, notes, days or places, submit, and then check the server's events and eventgallery
 * rows. The last test checks the prompt for unsaved changes and the server's refusal to let anyone
 * but the author edit or delete.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Footprints;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.util.HttpUtil;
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
import java.util.stream.Collectors;

import standin.server.Store;

/** Editing one's footprint (title, a day's note) and deleting it */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTravelActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void memberEditsTheTitleAndANoteOfTheirFootprintThenDeletesIt() throws Exception {
		JsonObject me = ServerRule.newMember("改游记的人", "手机用户");
		JsonObject event = Footprints.travel(me, "成都两日");
		String id = event.get("id").getAsString();
		AppDriver app = new AppDriver();
		Activity home = Footprints.home(app, me);
		// The 我的 tab on Home shows my_travels_view, which lists the member's footprints.
		app.click(home, "我的");
		home.findViewById(R.id.my_travels_view).performClick();
		Activity mine = app.settle(1000);
		app.click(mine, "成都两日");
		Activity info = app.current();
		// The 更多 menu is there because the footprint belongs to the viewer; its edit entry opens
		// the editor.
		menu(info, R.id.edit_menu_view);
		Activity edit = app.settle(1000);
		((TextView) edit.findViewById(R.id.edit_title_et)).setText("成都两日游");
		// Tapping a day's date opens that day in EditTravelActivity.
		app.click(edit, "2016-06-01");
		Activity day = app.current();
		assertTrue(day instanceof EditTravelActivity);
		// Tapping the note's text opens its edit dialog.
		app.click(day, "第一天逛锦里");
		AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) note.findViewById(R.id.creat_et)).setText("第一天逛锦里，吃了三大炮");
		note.findViewById(R.id.upload_tv).performClick();
		day.findViewById(R.id.save_view).performClick();
		app.settle(1000);
		assertTrue(AppDriver.texts(edit).contains("第一天逛锦里，吃了三大炮"));
		edit.findViewById(R.id.submit_btn).performClick();
		app.settle(1000);
		assertTrue(ShadowToast.showedToast("修改成功"));
		// A successful submit also closes the footprint's screen and goes back to the list.
		assertTrue(info.isFinishing());
		Store store = store();
		// This reads the seeded object itself, so it passes only because the server updates that
		// same row in place.
		assertEquals("成都两日游", event.get("title").getAsString());
		assertEquals("第一天逛锦里，吃了三大炮", note(id).get("content").getAsString());
		// The list shows the new title, so it refreshes after the edit.
		assertTrue(AppDriver.texts(mine).contains("成都两日游"));

		app.click(mine, "成都两日游");
		menu(app.current(), R.id.delete_menu_view);
		// This confirms the delete dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(1000);
		// Deleting the event also removes all of its gallery rows.
		assertNull(store.find("events", "id", id));
		assertTrue(store.findAll("eventgallery", "eventid", id).isEmpty());
		// The member had only this footprint, so the list shows its empty view.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.emtry_view).getVisibility());
	}

	@Test
	public void aNoteDeletedFromItsDialogClosesItAndIsDeletedOnSubmit() throws Exception {
		JsonObject me = ServerRule.newMember("删笔记的人", "手机用户");
		JsonObject event = Footprints.travel(me, "删一条");
		Footprints.signIn(me);
		AppDriver app = new AppDriver();
		// The screen is opened directly with isSelf true, so the 更多 menu is offered.
		menu(app.launch(info(event, true), 1000), R.id.edit_menu_view);
		Activity edit = app.settle(1000);
		app.click(edit, "2016-06-01");
		Activity day = app.current();
		app.click(day, "第一天逛锦里");
		AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
		// Deleting from the dialog must close the dialog as well.
		note.findViewById(R.id.delete_tv).performClick();
		assertFalse(note.isShowing());
		// The note leaves the day's list at once; its server row is removed only when the editor
		// submits.
		assertFalse(AppDriver.rowTexts((ViewGroup) day.findViewById(R.id.content_lv)).contains("第一天逛锦里"));
		day.findViewById(R.id.save_view).performClick();
		app.settle(1000);
		edit.findViewById(R.id.submit_btn).performClick();
		app.settle(1000);
		assertTrue(ShadowToast.showedToast("修改成功"));
		assertTrue(store().findAll("eventgallery", "eventid", event.get("id").getAsString()).stream()
				.noneMatch(item -> item.get("mediatype").getAsString().equals("NOTE")));
	}

	@Test
	public void theEditorAddsADayWithAnAlbumPhotoAndReplacesAPlace() throws Exception {
		JsonObject me = ServerRule.newMember("补写游记的人", "手机用户");
		JsonObject event = Footprints.travel(me, "补一天");
		String id = event.get("id").getAsString();
		Footprints.signIn(me);
		Footprints.album("orange.png");
		AppDriver app = new AppDriver();
		Activity info = app.launch(info(event, true), 1000);
		menu(info, R.id.edit_menu_view);
		Activity edit = app.settle(1000);

		// a third day, with a photo from the album (uploaded as it is added)
		edit.findViewById(R.id.add_new_travel_view).performClick();
		Activity day = app.settle(1000);
		app.click(day, "添加日期");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months start at zero, so 5 is June and the new day is "2016-06-03".
		date.updateDate(2016, 5, 3);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.run(100);
		Footprints.pickPhoto(app, ((ViewGroup) day.findViewById(R.id.gallery_gv)).getChildAt(0));
		day.findViewById(R.id.save_view).performClick();
		app.settle(1000);
		assertTrue(AppDriver.rowTexts((ViewGroup) edit.findViewById(R.id.gallery_listview)).contains("2016-06-03"));

		// on the first day, 锦里 (its photo and note) gives way to a new place with a note
		app.click(edit, "2016-06-01");
		day = app.current();
		app.click(day, "添加地点");
		// 删除 removes a place from the day; the dialog's delete_tv confirms it, and the place's
		// photo and note go with it.
		app.click(day, "删除");
		AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.delete_tv).performClick();
		// the place now first in the day, as the list draws it again
		ListView places = day.findViewById(R.id.content_lv);
		// Skipping the header rows reaches the first place of the day, and its content_tv opens a
		// note dialog.
		places.getAdapter().getView(places.getHeaderViewsCount(), null, places).findViewById(R.id.content_tv).performClick();
		AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) note.findViewById(R.id.creat_et)).setText("换个地方喝茶");
		note.findViewById(R.id.upload_tv).performClick();
		day.findViewById(R.id.save_view).performClick();
		app.settle(1000);
		edit.findViewById(R.id.submit_btn).performClick();
		app.settle(1000);

		List<JsonObject> items = store().findAll("eventgallery", "eventid", id);
		// The second day's photo is kept, the new day's photo has no place, and 锦里's photo and
		// note are replaced by one note at 未知地点, because no place was picked.
		assertEquals(List.of("2016-06-02 IMAGE 成都·宽窄巷子", "2016-06-03 IMAGE 未知地点", "2016-06-01 NOTE 未知地点"),
				items.stream().map(item -> item.get("timeline").getAsString() + " " + item.get("mediatype").getAsString() + " "
						+ item.get("locline").getAsString()).collect(Collectors.toList()));
		// Index 2 is the new note, following the order above.
		assertEquals("换个地方喝茶", items.get(2).get("content").getAsString());
	}

	@Test
	public void aPlaceMovedInTheEditorMovesItsPhotos() throws Exception {
		// This fix makes place search work; only coarse location is granted.
		Footprints.locate("30.657,104.066,成都");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		JsonObject me = ServerRule.newMember("记错地方的人", "手机用户");
		JsonObject event = Footprints.travel(me, "记错了");
		Footprints.signIn(me);
		AppDriver app = new AppDriver();
		// The finally block clears the fix even if the editor steps fail.
		try {
			menu(app.launch(info(event, true), 1000), R.id.edit_menu_view);
			aPlaceMoved(app);
		} finally {
			Footprints.locate(null);
		}
		JsonObject photo = store().findAll("eventgallery", "eventid", event.get("id").getAsString()).stream()
				.filter(item -> item.get("timeline").getAsString().equals("2016-06-02")).findFirst().get();
		assertEquals("成都·春熙路", photo.get("locline").getAsString());
		// The photo takes 春熙路's own coordinates from the search, not the 104.066 of the fix; the
		// key is stored as "longtitude".
		assertEquals(104.081, photo.get("longtitude").getAsDouble(), 1e-9);
	}

	/** In the editor: the second day's place moved to 春熙路, found by keyword; saved and submitted */
	private static void aPlaceMoved(AppDriver app) throws Exception {
		Activity edit = app.settle(1000);
		// the second day, further down the list
		ListView days = edit.findViewById(R.id.gallery_listview);
		// The second day is one row past the first day after the headers.
		days.getAdapter().getView(days.getHeaderViewsCount() + 1, null, days).findViewById(R.id.item_view).performClick();
		Activity day = app.settle(1000);
		// Tapping the day's place opens place search.
		app.click(day, "成都·宽窄巷子");
		Activity search = app.current();
		EditText keyword = search.findViewById(R.id.search_position_et);
		keyword.setText("春熙");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.settle(500);
		View place = AppDriver.find(search.findViewById(R.id.position_lv), "春熙路");
		// Climb from the matched text to the clickable row that holds it.
		while (!place.isClickable()) {
			place = (View) place.getParent();
		}
		place.performClick();
		app.settle(500);
		day.findViewById(R.id.save_view).performClick();
		app.settle(1000);
		edit.findViewById(R.id.submit_btn).performClick();
		app.settle(1000);
	}

	@Test
	public void leavingWithChangesAsksAndOnlyTheAuthorEditsOrDeletes() throws Exception {
		JsonObject me = ServerRule.newMember("犹豫的作者", "手机用户");
		JsonObject event = Footprints.travel(me, "原标题");
		Footprints.signIn(me);
		AppDriver app = new AppDriver();
		menu(app.launch(info(event, true), 1000), R.id.edit_menu_view);
		Activity edit = app.settle(1000);
		((TextView) edit.findViewById(R.id.edit_title_et)).setText("新标题");
		// With an unsaved title, going back asks before leaving.
		edit.findViewById(R.id.back_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("尚未发布"));
		// The positive button leaves without publishing, so the stored title stays as it was.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.run(100);
		assertTrue(edit.isFinishing());
		assertEquals("原标题", event.get("title").getAsString());

		String token = store().issueToken(ServerRule.newMember("别人", "手机用户"));
		String session = ServerRule.deviceSession(RuntimeEnvironment.getApplication());
		ServerRule.Result edited = new ServerRule.Result();
		// These calls come from a member who is not the author, and the server must refuse both
		// the edit and the delete with the same message.
		HttpUtil.editTravel(token, session, edited, event.get("id").getAsInt(), "抢标题", "", "", "", "", "", null);
		assertEquals("只能修改自己的足迹", edited.await().message);
		ServerRule.Result deleted = new ServerRule.Result();
		HttpUtil.deleteEvent(token, session, deleted, event.get("id").getAsInt(), null);
		assertEquals("只能修改自己的足迹", deleted.await().message);
		// The title on the server is still the original after both refusals.
		assertEquals("原标题", store().find("events", "id", event.get("id").getAsString()).get("title").getAsString());
	}

	/** The footprint's screen as a card opens it: its id, whether it is one's own */
	private static Intent info(JsonObject event, boolean self) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelInfoActvitiy.class);
		// TravelInfoActvitiy reads the footprint id as an int and isSelf as a boolean.
		intent.putExtra("id", event.get("id").getAsInt());
		intent.putExtra("isSelf", self);
		return intent;
	}

	private static Store store() {
		return ServerRule.server().store();
	}

	private static JsonObject note(String eventid) {
		// Returns the footprint's first NOTE row; it throws if the footprint has no note.
		return store().findAll("eventgallery", "eventid", eventid).stream()
				.filter(item -> item.get("mediatype").getAsString().equals("NOTE")).findFirst().get();
	}

	/** Taps an entry of the footprint's 更多 menu (shown on one's own footprint) */
	private static void menu(Activity info, int entry) {
		info.findViewById(R.id.more_view).performClick();
		// The latest popup window is the 更多 menu, and the entry is looked up inside its content
		// view.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(entry).performClick();
	}
}
