/*
 * A Serializable photo entry, so it can travel in an Intent extra.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

// 照片墙的一张照片
public class PhotoWallBean implements Serializable {
	public int id;
	public String url;//图片地址
}
