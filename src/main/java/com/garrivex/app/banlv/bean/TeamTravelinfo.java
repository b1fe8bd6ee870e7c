/*
 * Data holders for a team's header and the records its members posted, nested as record, then
 * photo. The title, note and both lists start with values, so an unset field reads as empty
 * instead of null.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;
import java.util.ArrayList;

// 团队足迹: 头部信息与成员发布的记录
public class TeamTravelinfo {
	public String title = "";//标题
	public int eventmembersize;//成员数
	public int eventgallerysize;//照片数
	public String tags;//标签
	public boolean isofficial;//是否官方
	public int memberid;//创建者
	/**
	 * Starts as an empty list, so the getter returns null only if null is assigned.
	 */
	public ArrayList<EventgalleryrecordlistBean> eventgalleryrecordlist = new ArrayList<EventgalleryrecordlistBean>();

	public String getTitle() {
		return title;
	}

	public int getEventmembersize() {
		return eventmembersize;
	}

	public int getEventgallerysize() {
		return eventgallerysize;
	}

	public String getTags() {
		return tags;
	}

	public boolean isIsofficial() {
		return isofficial;
	}

	public int getMemberid() {
		return memberid;
	}

	public ArrayList<EventgalleryrecordlistBean> getEventgalleryrecordlist() {
		return eventgalleryrecordlist;
	}

	// 一条记录
	public static class EventgalleryrecordlistBean {
		public int id;
		public int memberid;
		public String memberlogo;
		public String membername;
		public int indexnum;//序号
		public String timestr;
		public String note = "";//文字
		public String device;//来自的设备
		public int likenum;
		/**
		 * A separate count, not derived from the size of eventgalleryRecord.
		 */
		public int eventgalleryRecordsize;//照片数
		public ArrayList<EventgalleryRecordBean> eventgalleryRecord = new ArrayList<EventgalleryRecordBean>();

		public int getId() {
			return id;
		}

		public int getMemberid() {
			return memberid;
		}

		public String getMemberlogo() {
			return memberlogo;
		}

		public String getMembername() {
			return membername;
		}

		public int getIndexnum() {
			return indexnum;
		}

		public String getTimestr() {
			return timestr;
		}

		public String getNote() {
			return note;
		}

		public String getDevice() {
			return device;
		}

		public int getLikenum() {
			return likenum;
		}

		/**
		 * likenum is the only field with a setter, so a like count can be changed in place.
		 */
		public void setLikenum(int likenum) {
			this.likenum = likenum;
		}

		public int getEventgalleryRecordsize() {
			return eventgalleryRecordsize;
		}

		public ArrayList<EventgalleryRecordBean> getEventgalleryRecord() {
			return eventgalleryRecord;
		}

		// 一张照片
		public static class EventgalleryRecordBean implements Serializable {
			/**
			 * Only this photo class is Serializable; its enclosing classes are not.
			 */
			public String url;//列表中显示的图片
			public String vurl;//查看大图时的图片

			public String getUrl() {
				return url;
			}

			public String getVurl() {
				return vurl;
			}
		}
	}
}
