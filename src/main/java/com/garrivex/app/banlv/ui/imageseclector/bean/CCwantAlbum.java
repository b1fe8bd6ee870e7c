/*
 * Plain album record: a name, a photo count and a list of photos, all public.
 */
package com.garrivex.app.banlv.ui.imageseclector.bean;

import java.util.ArrayList;
import java.util.List;

public class CCwantAlbum {
	public List<CCwantPhoto> mPhotoList = new ArrayList<CCwantPhoto>();
	public String mName = "";
	public int mCount = 0;

	public CCwantAlbum() {
	}
}
