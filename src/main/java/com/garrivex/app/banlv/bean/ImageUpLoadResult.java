/*
 * Serializable record of one uploaded media item plus two state fields, isUploadFinish and type.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class ImageUpLoadResult implements Serializable {

    public long id;
    public String source_url;
    public String location;
    public String height;
    public String width;
    public String time;
    public String device;
    public String content;
    public String date;
    public String mediatype;
    public double latitude;//纬度
    public double longtitude;//经度
    public String firdate;
    /**
     * Starts false, and type starts as TYPE_ADD, so each new instance is an unfinished add until
     * changed.
     */
    public boolean isUploadFinish = false;
    public final static String TYPE_ADD = "add";
    public final static String TYPE_UPDATE = "update";
    public String type = ImageUpLoadResult.TYPE_ADD;
}
