/*
 * Serializable photo record with an id, a name, thumbnail and full paths, a modified date as text,
 * and a selection flag.
 */
package com.garrivex.app.banlv.ui.imageseclector.bean;

import java.io.Serializable;

public class CCwantPhoto implements Serializable {
    
	public int photoID;
    public String photoName;
    public String thumbnailPath;
    public String photoPath;
    public String modifiedDate;
    public boolean isSelected = false;
}
