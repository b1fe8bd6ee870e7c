/*
 * Serializable holder of content a user publishes: title, body, cover, date, type fields, tagged
 * members, and media references.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class ReleaseData implements Serializable {
    public String title;//标题
    public String content;//内容
    public String cover;//封面
    public int imageNum;//正文插入图片数量

    public String eventtype;//类型
    public String viewtype;
    public String accesstype;
    public String date;//日期
    /**
     * memberids, tags, videoids, voiceids and gallery are single strings. Where a field holds
     * several values they are comma-joined, as the comments on tags and gallery say.
     */
    public String memberids;//@用户ids
    public String tags;//关键字，用户逗号分隔
    public String videoids;
    public String voiceids;
    public String gallery;//封面图，多个用逗号分隔
    public String notejsonstr;//发布事件时候的json字符串

}
