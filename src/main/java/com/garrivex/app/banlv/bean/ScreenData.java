/*
 * Plain holder of id, name, logo, banner, indexnum and notes. ScreenBannerData repeats these
 * fields and adds type.
 */
package com.garrivex.app.banlv.bean;

public class ScreenData {
            public int id;
            public String name;
            public String logo;
            public String banner;
            public int indexnum;
            public String notes;
}
