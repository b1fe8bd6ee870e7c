/*
 * Data holder for a category entry. Parentid refers to another entry's id, and a long
 * createtimestamp sits beside the date and time strings.
 */
package com.garrivex.app.banlv.bean;

public class ArticleType {

    public int id;
    public int parentid;
    public String type;
    public String uuidkey;
    public String url;
    public String logo;
    public String fullpath;
    public int indexnum;
    public boolean multiple;
    public int status;
    public String name;
    public String createdate;
    public String createtime;
    public long createtimestamp;
    public int findstatus;
}
