/*
 * Lets the user attach photos to an order evaluation and then submits it. Photos come from the
 * album picker or the camera. They are re-encoded as JPEGs on a worker thread, and their paths are
 * appended to a queue on the UI thread. The queue is uploaded one file at a time: each upload
 * result drops the head and starts the next, and each successful upload's server URL is collected
 * in mAddGalleryArray. Both the upload results and the final submit arrive in the single
 * HttpRequestResultHandler, which tells them apart by resultType.
 */
package com.garrivex.app.banlv.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.contentview.EvaluateOrderContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.ui.imageseclector.activity.CCwantSelectAlbumActivity;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.PictureUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.ExifHelper;
import com.telvirix.toolset.util.FileUtil;
import com.telvirix.toolset.util.IntentUtil;
import com.telvirix.toolset.util.RandomStringUtil;
import com.telvirix.toolset.util.ThreadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EvaluateOrderActivity extends BaseActivity
{
	private EvaluateOrderContentView mContentView;
	/**
	 * Request codes for startActivityForResult. The DELETE result is accepted on resultCode 1, not
	 * RESULT_OK.
	 */
	public static final int OPEN_SELECT_ALBUM = 100;
	public static final int DELETE = 200;
	public static final int UPLOADIMAGEFROMCARMERA = 300;
	/**
	 * Paths of compressed files waiting to upload. Index 0 is the one currently being sent, so the
	 * list is non-empty while a chain of uploads is running.
	 */
	private ArrayList<String> mUpLoadImagePathList;
	/**
	 * Uploaded image URLs in upload order. Deletion removes the same position here and in
	 * mContentView.mUrlList, which assumes the two lists stay index-aligned.
	 */
	private ArrayList<String> mAddGalleryArray;
	/**
	 * The camera always writes to this one name. initImageFile deletes and recreates it before
	 * each capture, so every capture overwrites the last one.
	 */
	private final String TEMP_IMAGENAME = "tempimage.jpg";
	/**
	 * Created in onCreate on the main thread, so runnables posted through it run on the UI thread,
	 * where the queue and the views are touched.
	 */
	private Handler mCompressImageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mCompressImageHandler = new Handler();
		mUpLoadImagePathList = new ArrayList<String>();
		mAddGalleryArray = new ArrayList<String>();

		initContentView();
		initHttpRequestResultHandler();
	}

	@Override
	protected void initHttpRequestResultHandler()
	{
		super.initHttpRequestResultHandler();
		mHttpRequestResultHandler = new HttpRequestResultHandler()
		{

			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object obj)
			{
				// An empty resultBody is treated as a failed request for both result types.
				if (resultType.equals("evaluate_myorder"))
				{
					if (!resultBody.equals(""))
					{
						Intent intent = new Intent();
						intent.putExtra("commentstatus", 1);
						setResult(1, intent);
						Toast.makeText(mApplication, "评价成功", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
					else
					{
						Toast.makeText(mApplication, "哎呀，网络出问题了..",
								Toast.LENGTH_SHORT).show();
					}
				}
				else if (resultType.equals("upload_image"))
				{
					// Only the first element of the parsed array is used; an empty body yields
					// null and takes the failure branch.
					ArrayList<ImageUpLoadResult> arr = resultBody.equals("") ? null : (ArrayList<ImageUpLoadResult>) JsonFactory
							.creatArray(resultBody, ImageUpLoadResult.class);
					if (arr != null && arr.size() > 0)
					{
						mContentView.sortUploadGalley(arr.get(0));
						mContentView.removeUploadImageSize();
						mAddGalleryArray.add(arr.get(0).source_url);
					}
					else
					{
						// On failure the placeholder is removed and no URL is recorded, but the
						// queue head is still dropped below, so the file is not retried.
						mContentView.removeUploadImage();
					}
					// Guards against remove(0) throwing IndexOutOfBoundsException on an empty
					// queue. upLoadFirstImage then does nothing when the queue is empty, which
					// ends the chain.
					if (mUpLoadImagePathList.size() > 0)
					{
						mUpLoadImagePathList.remove(0);
					}
					upLoadFirstImage();
				}
			}
		};
	}

	@Override
	protected void initContentView()
	{
		mContentView = new EvaluateOrderContentView(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == OPEN_SELECT_ALBUM)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// Assumes the picker returned an extras bundle containing a "result" string list.
				Bundle bundle = data.getExtras();
				final List<String> list = new ArrayList<String>();
				list.addAll(bundle.getStringArrayList("result"));
				// Missing or zero-length files are dropped before counting, so the number of
				// placeholders added matches the files actually sent for compression.
				checkList(list);
				final int imagecount = list.size();
				if (list.size() > 0)
				{
					mContentView.addUploadImages(list.size());
					// Compression runs off the UI thread. Queueing, removal of placeholders for
					// images that failed and the first upload are then posted back to the UI
					// thread through mCompressImageHandler.
					ThreadUtil.childThread(new Thread()
					{
						public void run()
						{
							final Collection<? extends String> compressList = getTestCompressImageList(list);
							ThreadUtil.uiThread(mCompressImageHandler,
									new Runnable()
									{

										@Override
										public void run()
										{
											// The tip counts the batch; recount it for the images that
											// compressed, or hide it when none did.
											if (compressList.size() == 0)
											{
												mContentView.removeUploadImage();
											}
											else if (compressList.size() < imagecount)
											{
												mContentView.addUploadImages(compressList.size());
											}
											// An upload already in flight chains on to the new entries, so
											// one is started here only when the queue was empty.
											boolean idle = mUpLoadImagePathList.isEmpty();
											mUpLoadImagePathList.addAll(compressList);
											if (idle)
											{
												upLoadFirstImage();
											}
										}
									});

						}
					});
				}
			}
		}
		else if (requestCode == UPLOADIMAGEFROMCARMERA)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				final List<String> list = new ArrayList<String>();
				// The camera result is always the fixed temp file, so this batch has exactly one
				// entry.
				list.add(FilePathManger.TEMPIMAGEFOLDER + "/" + TEMP_IMAGENAME);
				final int imagecount = list.size();
				if (list.size() > 0)
				{
					mContentView.addUploadImages(list.size());
					ThreadUtil.childThread(new Thread()
					{
						public void run()
						{
							final Collection<? extends String> compressList = getTestCompressImageList(list);
							ThreadUtil.uiThread(mCompressImageHandler,
									new Runnable()
									{

										@Override
										public void run()
										{
											// Removes one placeholder for each image that failed
											// to compress. With imagecount 1 and an empty
											// compressList, the loop runs once; if the image
											// succeeded, it runs zero times.
											for (int i = 0; i < (imagecount - compressList.size()); i++)
											{
												mContentView.removeUploadImage();
											}
											boolean idle = mUpLoadImagePathList.isEmpty();
											mUpLoadImagePathList.addAll(compressList);
											if (idle)
											{
												upLoadFirstImage();
											}
										}
									});

						}
					});
				}

			}
		}
		else if(requestCode == DELETE)
		{
			if(resultCode == 1)
			{
				// The position defaults to 0 if the extra is missing.
				int position = data.getIntExtra("position",0);
				mAddGalleryArray.remove(position);
				mContentView.mUrlList.remove(position);
				mContentView.removeImage(position);
			}
		}
	}

	/**
	 * Returns the live list, so callers see later uploads and deletions.
	 */
	public ArrayList<String> getAddGalleryArray()
	{
		return mAddGalleryArray;
	}

	/**
	 * Starts the upload of the queue's head. A file that can't be opened is dropped and the next
	 * one is tried.
	 */
	private void upLoadFirstImage()
	{
		while (mUpLoadImagePathList.size() > 0)
		{
			try
			{
				// Sends only the head and then breaks. The next upload is started from the
				// "upload_image" result callback, not from this loop.
				HttpUtil.upLoadImage(mApplication.getTokenid(), mApplication.getDeviceSession(), new File(mUpLoadImagePathList.get(0)), StringUtil.getFileNameFromUrl(mUpLoadImagePathList.get(0)), mHttpRequestResultHandler, "false", null);
				break;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				mContentView.removeUploadImage();
				mUpLoadImagePathList.remove(0);
			}
		}
	}

	/**
	 * Filters the list in place. After a removal, i is decremented so the element that shifted
	 * into slot i is checked. For [missing, ok], "missing" is removed at i=0, i becomes -1 and
	 * then 0, and "ok" is checked.
	 */
	private void checkList(List<String> list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			File file = new File(list.get(i));
			if (!file.exists() || file.length() <= 0)
			{
				list.remove(i);
				i--;
			}
		}
	}

	/**
	 * Re-encodes each source into a new temp file and returns the temp paths, not the originals.
	 * Any exception for one image skips just that image. Outputs of zero length are left out.
	 * Synchronized on the activity, so two batches compressing at once run one after the other.
	 */
	private synchronized Collection<? extends String> getTestCompressImageList(
			List<String> list)
	{
		ArrayList<String> compressImagelist = new ArrayList<String>();

		for (int i = 0; i < list.size(); i++)
		{
			try
			{
				try
				{
					File tempfile = creatTempFile();
					File file = new File(list.get(i));
					setExifInfo(file, tempfile);
					String key = list.get(i);
					if (tempfile.length() > 0)
					{
						compressImagelist.add(tempfile.getPath());
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			}
			catch (Throwable e)
			{

			}
		}
		return compressImagelist;

	}

	/**
	 * Reads EXIF from the source and decodes a bitmap using the 720 and 1280 bounds. It rotates
	 * the bitmap by the source's orientation degree, writes it to destFile, and then copies the
	 * EXIF data onto destFile. EXIF read or write failures are only logged, and the image is still
	 * written.
	 */
	private File setExifInfo(File srcFile, File destFile)
	{
		ExifHelper helper = new ExifHelper();
		try
		{
			helper.createInFile(srcFile.getPath());
			helper.readExifData();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Bitmap saveBitmap = PictureUtil.getSmallBitmap(srcFile.getPath(), 720,
				1280);
		int degree = BitMapUtil.getBitmapDegree(srcFile.getPath());
		BitMapUtil.rotaingBitmap(degree, saveBitmap, helper);
		// 200 * 1024 = 204800 bytes. Sources larger than that are saved at JPEG quality 70,
		// smaller ones at 90.
		if (srcFile.length() > 200 * 1024)
		{
			saveBitmap(saveBitmap, destFile);
		}
		else
		{
			save2Bitmap(saveBitmap, destFile);
		}
		try
		{
			helper.createOutFile(destFile.getPath());
			helper.writeExifData();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return destFile;
	}

	/**
	 * Write failures are only logged. A file left empty is then filtered out by the length check
	 * in getTestCompressImageList.
	 */
	public void saveBitmap(Bitmap bm, File file)
	{
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.flush();
			out.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void save2Bitmap(Bitmap bm, File file)
	{
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Ensures the image folder exists, then creates an empty file with a timestamp-UUID name,
	 * deleting any file that already has that name.
	 */
	protected File creatTempFile() throws IOException
	{
		File folder = new File(FilePathManger.IMAGEFOLDER);
		if (!folder.exists())
		{
			folder.mkdirs();
		}
		File file = new File(folder + "/"
				+ RandomStringUtil.getTimeStampUUID() + ".jpg");
		if (file.exists())
		{
			file.delete();
		}
		file.createNewFile();
		return file;
	}

	/**
	 * Counts queued files, including the one currently uploading.
	 */
	public int getUpLoadTaskCount()
	{
		return mUpLoadImagePathList.size();
	}

	/**
	 * The temp file is recreated before the storage check. The camera is given a URI to that file
	 * and writes the capture there. A toast duration of 1 equals Toast.LENGTH_LONG.
	 */
	public void uploadPhotoFromCarera()
	{
		initImageFile();
		if (isSdcardExisting())
		{
			File file = new File(FilePathManger.TEMPIMAGEFOLDER + "/"
					+ TEMP_IMAGENAME);
			Intent intent = IntentUtil.createCameraIntent(FileUtil
					.getUriFromFile(file));
			startActivityForResult(intent, UPLOADIMAGEFROMCARMERA);
		}
		else
		{
			Toast.makeText(this, "请插入sd卡", 1).show();
		}
	}

	public void uploadPhotoFromGally()
	{
		Intent intent = new Intent(this, CCwantSelectAlbumActivity.class);
		// The picker is capped at the number of images the content view still accepts.
		intent.putExtra(CCwantSelectAlbumActivity.EXTRA_MAX_NUM, mContentView.getUploadNum());
		startActivityForResult(intent, OPEN_SELECT_ALBUM);
	}

	private void initImageFile()
	{
		File folder = new File(FilePathManger.TEMPIMAGEFOLDER);
		if (!folder.exists())
		{
			folder.mkdirs();
		}
		File file = new File(folder + "/" + TEMP_IMAGENAME);
		if (file.exists())
		{
			file.delete();
		}
		try
		{
			file.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for MEDIA_MOUNTED, so read-only or absent storage yields false.
	 */
	private boolean isSdcardExisting()
	{
		final String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		return false;
	}
	
	@Override
	public void releaseData()
	{

	}
	
	/**
	 * Uses the orderId extra from the launching intent, defaulting to 0. The response arrives as
	 * "evaluate_myorder", where a non-empty body sets result 1 with commentstatus 1 and finishes
	 * the activity.
	 */
	public void gotoEvaluate(String content,int starlevel,int servicelevel,String gallery)
	{
		HttpUtil.evaluateOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, getIntent().getIntExtra("orderId", 0), content, starlevel, servicelevel, gallery, null);
	}

	/**
	 * The chosen position comes back through onActivityResult under DELETE.
	 */
	public void showDeleteActivity(ArrayList<String> urls,int position)
	{
		Intent intent = new Intent(this,DeletePhotoActivity.class);
		intent.putExtra("urlList", urls);
		intent.putExtra("position",position);
		startActivityForResult(intent,DELETE);
		
	}
	
}
