/*
 * Holds six descriptive strings for one image, set together through the constructor.
 */
package com.garrivex.app.banlv.bean;

public class ImageDescribe {
    public String field_name;
    public String source_name;
    public String source_url;
    public String display_url;
    public String upload_date;
    public String id;

    /**
     * Parameters follow the field order one for one, all Strings, so a swap of two arguments
     * compiles unnoticed.
     */
    public ImageDescribe(String field_name,String source_name,String source_url,String display_url,String upload_date,String id){
        this.field_name = field_name;
        this.source_name = source_name;
        this.source_url = source_url;
        this.display_url = display_url;
        this.upload_date = upload_date;
        this.id = id;
    }
}
