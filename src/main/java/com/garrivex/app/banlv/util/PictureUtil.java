/*
 * Loads bitmaps at reduced size or in RGB_565, and scales bitmaps into small share thumbnails,
 * delegating file and resource decoding to BitMapUtil.
 */
package com.garrivex.app.banlv.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.telvirix.toolset.util.BitMapUtil;

/**
 * 图片工具
 */
public class PictureUtil {
	// 分享缩略图的最长边
	private static final int THUMB_SIZE = 120;

	/**
	 * 按目标宽高采样读取图片, 省内存
	 */
	public static Bitmap getSmallBitmap(String path, int width, int height) {
		return BitMapUtil.getBitmapFormFile(path, width, height);
	}

	/**
	 * 分享用缩略图, 最长边 THUMB_SIZE; needRecycle 为true时回收原图
	 */
	public static Bitmap createBitmapThumbnail(Bitmap bitmap, boolean needRecycle) {
		// Scale is capped at 1 so small images are never enlarged; 480x240 gives 0.25 and a 120x60
		// thumbnail.
		float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		// createScaledBitmap can return the same object when size is unchanged, and recycling it
		// would destroy the result.
		if (needRecycle && thumb != bitmap) {
			bitmap.recycle();
		}
		return thumb;
	}

	/**
	 * 以RGB_565读取资源图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		return BitMapUtil.getBitmapFromResources(Bitmap.Config.RGB_565, context, resId);
	}
}
