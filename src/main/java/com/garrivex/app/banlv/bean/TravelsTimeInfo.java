/*
 * Serializable trip record stored as public fields, grouped by the findactivity, discover and
 * detail comments. It nests a timeline of time entries; each entry holds address entries, and each
 * address entry holds separate image and text item lists. It also holds likes, and comments with
 * one level of replies. Every nested type implements Serializable as well. The class has no
 * methods and no field initializers, so every list and string is null until assigned.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The annotation covers the class and every type nested inside it.
 */
@SuppressWarnings("ALL")
public class TravelsTimeInfo implements Serializable {

    public int id;//旅程ID
    public String title;//标题
    public String cover;

    //findactivity
    public String orgname;//机构名称
    public String searchkeywords;//标签
    public boolean isofficial;
    public String linkphone;

    //discover
    public int memberid;//ID
    public String mobilephone;//手机
    public String address;//地址
    public String membertype;//类型
    /**
     * startdate and enddate are plain strings with no format check or parsing here.
     */
    public String startdate;//星期
    public String enddate;//日期
    public String viewtype;//预留字段
    public String eventtype;//预留字段
    public String tags;//预留字段


    //detail
    public int commentnum;//评论数   (只做前端显示"评论数(X)")
    public int likenum;//点赞数  (只做前端显示"点赞数(X)"标签)
    public String createtime;
    public int membernum;//参与人数
    public int favoritenum;
    /**
     * Nothing here limits status to the listed codes.
     */
    public int status;//状态  0删除    10活动中  20报名已结束 30正在进行  40,补报名更新时间 行程已结束 ,100审核拒绝
    public boolean iseventlike;//是否已点赞活动
    /**
     * A single string kept apart from the structured eventTimeList; nothing keeps the two in step.
     */
    public String timelines;//时间轴

    public String accesstype;
    public String devicesession;
    public String fromdevice;
    public int openstatus;
    public String pathplanning;
    public String updatedate;
    public String endtime;
    public String starttime;
    public String createdate;
    public int imagenum;
    public String content;
    /**
     * eventlike and eventcomment are declared as ArrayList, while commentreply inside
     * EventcommentBean is declared as List.
     */
    public ArrayList<EventlikeBean> eventlike;
    public ArrayList<EventcommentBean> eventcomment;
    /**
     * An int flag, while iseventlike is a boolean.
     */
    public int isfavorite;

    public ArrayList<EventTimeListBean> eventTimeList;

    public String memberlogo;
    public String updatetime;
    public String membername;
    public String timestr;

    /**
     * Each time entry pairs a timeline string with the address entries listed under it.
     */
    public static class EventTimeListBean implements Serializable {
        public String timeline;
        public ArrayList<EventAddressListBean> eventAddressList;

        /**
         * One place within a time entry, with its coordinates and two separate lists, one for
         * image items and one for text items.
         */
        public static class EventAddressListBean implements Serializable {
            public ArrayList<ImagegallerylistBean> imagegallerylist;
            public ArrayList<TextgallerylistBean> textgallerylist;
            public String locline;
            public double latitude;
            public double longtitude;


            /**
             * Image item with the same fields as TextgallerylistBean plus imageType. The two share
             * no base type, so a field added to one does not appear on the other.
             */
            public static class ImagegallerylistBean implements Serializable {
                public String tags;
                public String content;
                public String imageType;
                public String shootingtime;
                public String shootingdate;
                public String mediatype;
                public int eventid;
                public int height;
                public int id;
                public String membername;
                public String cover;
                public String memberlogo;
                public double longtitude;
                public double latitude;
                public String locline;
                public int mediaid;
                public String timeline;
                /**
                 * A long timestamp stored next to the string createdate and createtime. The class
                 * keeps no link between the three.
                 */
                public long createtimestamp;
                public String createdate;
                public String createtime;
                public String url;
                public int recordid;
                public String location;
                public int memberid;
                public int width;
                public String fromdevice;
                public String devicesession;
            }

            /**
             * Text item, the same field for field as ImagegallerylistBean but without imageType.
             */
            public static class TextgallerylistBean implements Serializable {
                public String tags;
                public String content;
                public String shootingtime;
                public String shootingdate;
                public String mediatype;
                public int eventid;
                public int height;
                public int id;
                public String membername;
                public String cover;
                public String memberlogo;
                public double longtitude;
                public double latitude;
                public String locline;
                public int mediaid;
                public String timeline;
                public long createtimestamp;
                public String createdate;
                public String createtime;
                public String url;
                public int recordid;
                public String location;
                public int memberid;
                public int width;
                public String fromdevice;
                public String devicesession;
            }
        }
    }

    /**
     * A comment with its replies. CommentreplyBean has no reply list of its own, so threading
     * stops one level below a comment.
     */
    public static class EventcommentBean implements Serializable {
        public String memberlogo;
        public String content;
        public String createdate;
        public String membername;
        public String type;
        public int memberid;
        public int id;
        public int refid;
        public List<CommentreplyBean> commentreply;

        /**
         * Reply record with the same identity fields as a comment but no nested list.
         */
        public static class CommentreplyBean implements Serializable{
            public String memberlogo;
            public String content;
            public String membername;
            public String type;
            public int memberid;
            public int id;
            public int refid;
        }
    }

    /**
     * One like, giving the liker's member id, logo and name plus the like's own id.
     */
    public static class EventlikeBean implements Serializable{
        public String memberlogo;
        public String membername;
        public int memberid;
        public int id;
    }

}
