/*
 * Serializable holder of one share URL string, with no behavior.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class ShareResult implements Serializable {

    public String shareurl;

}
