/*
 * Loads bitmaps from files and resources, shrinks them, writes them as size-capped JPEG files and
 * corrects their orientation. The static methods are independent steps. Decoding uses power-of-two
 * sampling, scaling keeps the aspect ratio, and compression lowers JPEG quality until the size
 * fits. Rotation either turns the pixels or only records the angle in an ExifHelper.
 */
package com.telvirix.toolset.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取、缩放、压缩与旋转
 */
public class BitMapUtil {
	// 缩放后的最大宽高
	public static final int MAX_SCALE_WIDTH = 1080;
	public static final int MAX_SCALE_HEIGHT = 1920;
	// 压缩后文件的最大大小, 单位KB
	public static final int MAX_IMAGE_SIZE = 200;
	// 压缩质量
	public static final int MASS = 90;

	/**
	 * 按目标宽高采样读取图片文件
	 */
	public static Bitmap getBitmapFormFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into outWidth and outHeight, without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// A target of zero or less decodes at full size.
		if (width > 0 && height > 0) {
			// Doubles the sample size while the halved image still covers both targets; 4000x3000
			// toward 1000x700 goes 2, then 4, and stops because 4000/8 = 500 is below 1000.
			while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getBitmapFromResources(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap getBitmapFromResources(Bitmap.Config config, Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	public static void setSrcFromResources(Bitmap.Config config, Context context, ImageView imageView, int resId,
			CompressFormat format) {
		imageView.setImageBitmap(getBitmapFromResources(config, context, resId));
	}

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap compImage(Bitmap bitmap, int width, int height, CompressFormat format) {
		// Stretches to exactly width by height, ignoring the aspect ratio.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 等比缩小到不超过最大宽高, 本来不超过时原样返回
	 */
	public static Bitmap compImageByScale(Bitmap bitmap, int maxWidth, int maxHeight, CompressFormat format) {
		// The smaller ratio satisfies both limits; 2160x1920 into 1080x1920 gives min(0.5, 1.0) =
		// 0.5, so the result is 1080x960.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		// max(1, …) keeps a very thin image from rounding to zero, which createScaledBitmap
		// rejects.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * 以JPEG写入文件, 质量从100起每次降10, 直到不超过maxSize(KB)或质量降到10
	 */
	public static void compressAndGenImage(Bitmap bitmap, String path, int maxSize) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(CompressFormat.JPEG, quality, out);
		// maxSize is in KB, so 200 means 204,800 bytes; there are at most nine reductions, ending
		// at quality 10 even if the image is still too large.
		while (out.size() > maxSize * 1024 && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(CompressFormat.JPEG, quality, out);
		}
		// Only the final attempt's bytes reach the file.
		FileOutputStream fos = new FileOutputStream(path);
		try {
			out.writeTo(fos);
		} finally {
			fos.close();
		}
	}

	/**
	 * 图片文件EXIF记录的旋转角度
	 */
	public static int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped and transposed orientations fall through to 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotaingBitmap(int degree, Bitmap bitmap) {
		// Multiples of 360, including 0 and -360, return the same bitmap instead of a copy.
		if (degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Returns a new bitmap, whose width and height are swapped for 90 or 270 degrees; the
		// input bitmap is left as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 像素不动, 把角度记进exif, 写出的文件由EXIF方向摆正显示
	 */
	public static Bitmap rotaingBitmap(int degree, Bitmap bitmap, ExifHelper exif) {
		exif.setOrientation(degree);
		return bitmap;
	}

	public static void releaseBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
