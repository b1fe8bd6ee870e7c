/*
 * Serializable grouping of images under one date string, split into one entry for each location.
 * Each entry holds coordinates, a location name, one contentBean image and a gallery list.
 * Serializing the whole graph also requires ImageUpLoadResult to be Serializable.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FootprintData implements Serializable {

    public ArrayList<ClassificationByLocBean> classificationByLocBeen;
    public String date;

    public static class ClassificationByLocBean implements Serializable {

        public ImageUpLoadResult          contentBean;

        public ArrayList<ImageUpLoadResult> galleryBeen;
        public double                   latitude;
        public String location;
        public double                       longtitude;
       
    }
}
