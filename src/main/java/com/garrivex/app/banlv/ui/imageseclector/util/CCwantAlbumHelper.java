/*
 * Reads every image row from the external media store through the resolver that init stores,
 * groups the rows into albums keyed by bucket ID, and returns those albums as a list. init must
 * run before getAlbum, because mContentResolver is only assigned there. Each row becomes one photo
 * entry holding its ID, name, path and modified date, added to its bucket's album while that
 * album's count goes up by one. The returned list follows HashMap iteration order, not the order
 * of the query.
 */
package com.garrivex.app.banlv.ui.imageseclector.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;

import com.garrivex.app.banlv.ui.imageseclector.bean.CCwantAlbum;
import com.garrivex.app.banlv.ui.imageseclector.bean.CCwantPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class CCwantAlbumHelper {
	ContentResolver mContentResolver;

	public void init(Context context) {
			this.mContentResolver = context.getContentResolver();
	}

	/**
	 * 得到图片文件夹
	 */
	public List<CCwantAlbum> getAlbum() {

    	List<CCwantAlbum> data = new ArrayList<CCwantAlbum>();

    	// Keyed by bucket ID rather than by display name, so two folders that share a name still
    	// become separate albums.
    	HashMap<String, CCwantAlbum> bucketList = new HashMap<String, CCwantAlbum>();
    	
        final String[] projection = {
        		Images.Media._ID,
        		Images.Media.BUCKET_ID,
        		Images.Media.PICASA_ID,
                Images.Media.DATA,
                Images.Media.DISPLAY_NAME,
                Images.Media.TITLE,
                Images.Media.SIZE,
                Images.Media.BUCKET_DISPLAY_NAME,
                Images.Media.DATE_MODIFIED
        };

        // Null selection and null sort order, so every external image is returned, in the
        // provider's default order.
        Cursor crsr = mContentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        int photoNum =crsr.getCount();
        if (crsr.moveToFirst()) {
            do {
            	int photoID =crsr.getInt(crsr.getColumnIndex(Images.Media._ID));
            	String photoPath =crsr.getString(crsr.getColumnIndexOrThrow(Images.Media.DATA));
            	String photoSize =crsr.getString(crsr.getColumnIndexOrThrow(Images.Media.SIZE));
            	String photoName =crsr.getString(crsr.getColumnIndexOrThrow(Images.Media.DISPLAY_NAME));
            	String modifiedDate =crsr.getString(crsr.getColumnIndexOrThrow(Images.Media.DATE_MODIFIED));
            	String AlbumName =crsr.getString(crsr.getColumnIndexOrThrow(Images.Media.BUCKET_DISPLAY_NAME));
            	String buckID =crsr.getString(crsr.getColumnIndexOrThrow(Images.Media.BUCKET_ID));
            	CCwantAlbum tmpAlbum=null;
            	// The first row seen for a bucket creates its album with a count of 1, and later
            	// rows reuse it. For example, three photos in bucket A and two in bucket B give
            	// two albums with counts 3 and 2.
            	if(bucketList.get(buckID)==null){
            		tmpAlbum =new CCwantAlbum();
            		tmpAlbum.mName =AlbumName;
            		tmpAlbum.mCount++;
					CCwantPhoto photo = new CCwantPhoto();
					photo.photoID = photoID;
					photo.photoName = photoName;
					photo.photoPath = photoPath;
					photo.modifiedDate = modifiedDate;
					tmpAlbum.mPhotoList.add(photo);
					bucketList.put(buckID, tmpAlbum);
            	}else{
            		tmpAlbum =bucketList.get(buckID);
					tmpAlbum.mCount++;
					CCwantPhoto photo = new CCwantPhoto();
					photo.photoID = photoID;
					photo.photoName = photoName;
					photo.photoPath = photoPath;
					photo.modifiedDate = modifiedDate;
					tmpAlbum.mPhotoList.add(photo);
            	}
            	
            } while (crsr.moveToNext());
        }
        crsr.close();
		// The albums are copied out in HashMap iteration order, which is unspecified, so their
		// order can differ from the query and from one call to the next.
		Iterator<Entry<String, CCwantAlbum>> itr = bucketList.entrySet().iterator();
		while (itr.hasNext()) {
			Entry<String, CCwantAlbum> entry = itr.next();
			data.add(entry.getValue());
		}
        return data;
    }
}
