/*
 * Turns JSON array bodies from server responses into lists of beans for friends, groups, uploaded
 * files, locations and VR videos. Each method parses the whole body as a JSONArray, walks its
 * elements in order, copies named keys into a fresh bean and appends it. Parsing stops at the
 * first JSONException, whether it comes from a malformed body or a missing required key. The stack
 * trace is printed and the list built so far is returned, so callers get a possibly partial list
 * instead of that exception. No state is shared between methods.
 */
package com.garrivex.app.banlv.factory;

import com.garrivex.app.banlv.bean.FileupLoadResult;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.bean.LocationBean;
import com.garrivex.app.banlv.bean.VRVideoItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultFactory {
	/**
	 * Every listed key is required: if the third element lacks remark, the result holds only the
	 * first two friends. org.json getString converts numbers and booleans to text, so numeric ids
	 * still load.
	 */
	public static   ArrayList<FriendListItem>  creatFriendList(String resultBody){
		ArrayList<FriendListItem> friarr = new ArrayList<FriendListItem>();
		try {
			JSONArray arr = new JSONArray(resultBody);
			for(int i=0;i<arr.length();i++){
				FriendListItem item=new FriendListItem();
				
				JSONObject temp= (JSONObject) arr.get(i);
				item.id = temp.getString("id");
				item.memberid =temp.getString("memberid");
				item.friendid =temp.getString("friendid");
				item.friendname =temp.getString("friendname");
				item.friendlogo =temp.getString("friendlogo");
				item.friendphonenum =temp.getString("friendphonenum");
				item.remark =temp.getString("remark");
				item.createdate =temp.getString("createdate");
				item.createtime =temp.getString("createtime");

				friarr.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return friarr;
		
	}
	
	/**
	 * membernum is kept as a string. As with friends, one missing key cuts the list off at that
	 * element.
	 */
	public static   ArrayList<GroupListItem>  creatGroupList(String resultBody){
		ArrayList<GroupListItem> grparr = new ArrayList<GroupListItem>();
		try {
			JSONArray arr = new JSONArray(resultBody);
			for(int i=0;i<arr.length();i++){
				GroupListItem item=new GroupListItem();
				
				JSONObject temp= (JSONObject) arr.get(i);
				item.id = temp.getString("id");
				item.memberid =temp.getString("memberid");
				item.membername =temp.getString("membername");
				item.name =temp.getString("name");
				item.logo =temp.getString("logo");
				item.note =temp.getString("note");
				item.membernum =temp.getString("membernum");
				item.createdate =temp.getString("createdate");
				item.createtime =temp.getString("createtime");

				grparr.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return grparr;
		
	}
	
	/**
	 * Only field_name, source_name and upload_date are required; the other groups are read only
	 * when a marker key is present. If video_duration is present, video_size, video_bitrate and
	 * video_thumb must also exist. If voice_duration is present, voice_size and voice_bitrate must
	 * exist. If source_url is present, display_url and id must exist.
	 */
	public static ArrayList<FileupLoadResult> creatFileupLoadResults(String resultBody){
		ArrayList<FileupLoadResult> arr = new ArrayList<FileupLoadResult>();
		try {
			JSONArray arr1 = new JSONArray(resultBody);
			for(int i=0;i<arr1.length();i++){
				FileupLoadResult result=new FileupLoadResult();
				
				JSONObject temp= (JSONObject) arr1.get(i);
				result.field_name = temp.getString("field_name");
				result.source_name =temp.getString("source_name");	
				result.upload_date =temp.getString("upload_date");	
				if(temp.has("download_url")){
					result.download_url =temp.getString("download_url");
				}
				if(temp.has("video_duration")){
					
						// Durations and sizes are read as text and parsed to double, so "12.5"
						// becomes 12.5. A non-numeric value throws NumberFormatException, which
						// the JSONException handler does not catch.
						result.video_duration =Double.parseDouble(temp.getString("video_duration"));
						result.video_size =Double.parseDouble(temp.getString("video_size"));
					
					result.video_bitrate =temp.getString("video_bitrate");
				
					result.video_thumb =temp.getString("video_thumb");
				}
				
				if(temp.has("voice_duration")){
					result.voice_duration =Double.parseDouble(temp.getString("voice_duration"));
					String voice_size =temp.getString("voice_size").toString();
					result.voice_size =Double.parseDouble(voice_size);
					result.voice_bitrate = temp.getString("voice_bitrate");
				}
				if(temp.has("source_url")){
					result.source_url =temp.getString("source_url");	
					result.display_url =temp.getString("display_url");	
					result.id =temp.getString("id");	
				}
				
				arr.add(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return arr;
	}
	
	/**
	 * id is read with getInt, which accepts a number or a numeric string. Anything else throws
	 * JSONException and ends the loop with the locations gathered so far.
	 */
	public static   ArrayList<LocationBean>  creatLocationList(String resultBody){
		ArrayList<LocationBean> grparr = new ArrayList<LocationBean>();
		try {
			JSONArray arr = new JSONArray(resultBody);
			for(int i=0;i<arr.length();i++){
				LocationBean item=new LocationBean();
				
				JSONObject temp= (JSONObject) arr.get(i);
				item.id = temp.getInt("id");
				item.parentname =temp.getString("parentname");
				item.name =temp.getString("name");
				grparr.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return grparr;
		
	}
	/**
	 * Reads twenty keys per item, seven of them as ints: id, columnid, creatorid, status, viewnum,
	 * sharenum and commentnum. A missing or non-integer value drops that element and every element
	 * after it.
	 */
	public static  ArrayList<VRVideoItem> cretVRVideoArray(String resultBody){
		ArrayList<VRVideoItem> vrarr = new ArrayList<VRVideoItem>();
		try {
			JSONArray arr = new JSONArray(resultBody);
			for(int i=0;i<arr.length();i++){
				VRVideoItem item=new VRVideoItem();
				
				JSONObject temp= (JSONObject) arr.get(i);
				item.id = temp.getInt("id");
				item.columnid = temp.getInt("columnid");
				item.columnuuidkey = temp.getString("columnuuidkey");
				item.columnname = temp.getString("columnname");
				item.type = temp.getString("type");
				item.title = temp.getString("title");
				item.logo = temp.getString("logo");
				item.url = temp.getString("url");
				item.summary = temp.getString("summary");
				item.content = temp.getString("content");
				item.creatorid = temp.getInt("creatorid");
				item.creatorname = temp.getString("creatorname");
				item.createdate = temp.getString("createdate");
				item.createtime = temp.getString("createtime");
				item.status = temp.getInt("status");
				item.viewnum = temp.getInt("viewnum");
				item.sharenum = temp.getInt("sharenum");
				item.commentnum = temp.getInt("commentnum");
				item.searchtag = temp.getString("searchtag");
				item.searchkeywords = temp.getString("searchkeywords");

				vrarr.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return vrarr;
		
	}
}
