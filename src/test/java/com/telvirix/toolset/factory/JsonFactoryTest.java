/*
 * Checks that JsonFactory's parsers give null instead of throwing on null, blank, malformed,
 * wrongly shaped or wrongly typed input, and that nested static bean classes survive a trip
 * through creatJsonString and back.
 */
package com.telvirix.toolset.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garrivex.app.banlv.bean.TeamInfo;
import com.garrivex.app.banlv.bean.TeamTravelinfo;
import com.garrivex.app.banlv.bean.TeamTravelinfo.EventgalleryrecordlistBean;
import com.garrivex.app.banlv.bean.TeamTravelinfo.EventgalleryrecordlistBean.EventgalleryRecordBean;

import org.junit.Test;

import java.util.ArrayList;

/**
 * 调用方先解析再判空: 空的、坏的或类型不符的json都得到null而不抛异常; 嵌套的静态内部类能往返
 */
public class JsonFactoryTest {

	@Test
	public void emptyAndBadInputGiveNull() {
		// Each input is tried with both the object and the array parser; the input is the
		// assertion message, so a failure names its case.
		for (String json : new String[] {null, "", "  ", "not json", "{\"title\":", "[1,2", "<html></html>"}) {
			assertNull(json, JsonFactory.creatObject(json, TeamInfo.class));
			assertNull(json, JsonFactory.creatArray(json, TeamInfo.class));
		}
		// 要对象给了数组, 要数组给了对象
		assertNull(JsonFactory.creatObject("[{\"id\":1}]", TeamInfo.class));
		assertNull(JsonFactory.creatArray("{\"id\":1}", TeamInfo.class));
		// A string where id takes a number also gives null.
		assertNull(JsonFactory.creatObject("{\"id\":\"abc\"}", TeamInfo.class));
	}

	@Test
	public void nestedStaticBeansRoundTrip() {
		TeamTravelinfo info = new TeamTravelinfo();
		info.title = "环湖骑行";
		info.memberid = 7;
		EventgalleryrecordlistBean record = new EventgalleryrecordlistBean();
		record.id = 3;
		record.note = "第一天";
		EventgalleryRecordBean photo = new EventgalleryRecordBean();
		photo.url = "http://127.0.0.1/a.jpg";
		photo.vurl = "http://127.0.0.1/a.mp4";
		// The nested lists are added to without being assigned, so new beans already hold them
		// empty.
		record.eventgalleryRecord.add(photo);
		info.eventgalleryrecordlist.add(record);

		// Serialise and parse back, then read through the getters.
		TeamTravelinfo back = JsonFactory.creatObject(JsonFactory.creatJsonString(info), TeamTravelinfo.class);
		assertEquals("环湖骑行", back.getTitle());
		assertEquals(7, back.getMemberid());
		assertEquals("第一天", back.getEventgalleryrecordlist().get(0).getNote());
		assertEquals("http://127.0.0.1/a.mp4", back.getEventgalleryrecordlist().get(0).getEventgalleryRecord().get(0).getVurl());

		// A list serialises to a JSON array, which creatArray reads back as the given element
		// type.
		ArrayList<EventgalleryRecordBean> photos = JsonFactory.creatArray(
				JsonFactory.creatJsonString(record.eventgalleryRecord), EventgalleryRecordBean.class);
		assertEquals(1, photos.size());
		assertEquals("http://127.0.0.1/a.jpg", photos.get(0).getUrl());
		// An empty array gives an empty list, not null as bad input does.
		assertEquals(0, JsonFactory.creatArray("[]", TeamInfo.class).size());
	}
}
