/*
 * Serializable holder for one item's time, location name, coordinates, text and long id.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class ReleaseContentData implements Serializable {
    public String datetime;
    public String location;
    public double longtitude;
    public double latitude;
    public String content;

    public long id;
}
