/*
 * Edits and publishes a team campaign. It collects images from the camera or an album picker,
 * compresses each one on a worker thread into a new JPEG, and uploads them one at a time. The
 * compressed paths go into mUpLoadImagePathList through posts on mCompressImageHandler, and the
 * head of that list is the upload in flight. Each "upload_image" result in handlerResult pops the
 * head and calls upLoadFirstImage for the next path. uploadTeamInfo publishes the text, and a
 * non-empty "release_team_campagin" reply returns result 1 and finishes the activity.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.contentview.EditTeamCampaignContentView;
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

public class EditTeamCampaignActivity extends BaseActivity {

	/**
	 * Read from the intent extra "id", which defaults to 0 when absent, and sent with
	 * uploadTeamInfo.
	 */
	private int id;// 活动id
	/**
	 * Request codes that onActivityResult dispatches on.
	 */
	public final static int OPEN_SELECT_ALBUM = 100; // 进入选择相册模块
	private final static int DELETE = 200; // 查看大图
	public final static int UPLOADIMAGEFROMCARMERA = 300; // 相机拍照
	/**
	 * Fixed name, so every camera capture reuses the same file; initImageFile deletes and
	 * recreates it before each launch.
	 */
	private final String TEMP_IMAGENAME = "tempimage.jpg"; // 拍照产生的临时图片
	private EditTeamCampaignContentView mContentView;
	/**
	 * Queue of compressed file paths waiting for upload; index 0 is the one being uploaded, so an
	 * empty list means no upload is running.
	 */
	private ArrayList<String> mUpLoadImagePathList;
	/**
	 * Created in onCreate, so the runnables posted from compression threads run on the thread that
	 * runs onCreate.
	 */
	private Handler mCompressImageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCompressImageHandler();
		initHttpRequestResultHandler();
		initUpLoadImagePathList();
		initContentView();
	}

	private void initCompressImageHandler() {
		mCompressImageHandler = new Handler();
	}

	@Override
	protected void initContentView() {
		this.id = getIntent().getIntExtra("id", 0);
		mContentView = new EditTeamCampaignContentView(this);
	}

	/**
	 * 初始化mUpLoadImagePathList
	 */
	private void initUpLoadImagePathList() {
		mUpLoadImagePathList = new ArrayList<String>();
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
	}

	@Override
	protected void initHttpRequestResultHandler() {
		super.initHttpRequestResultHandler();
		// Replaces the handler set up by super; the one instance serves both image uploads and
		// publishing, told apart by resultType.
		mHttpRequestResultHandler = new HttpRequestResultHandler() {
			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object obj) {

				// Runs for every result type, so the dialog is hidden after each image upload as
				// well.
				mContentView.hideDialog();
				if (resultType.equals("upload_image")) {
					// An empty body leaves arr null, which takes the failure branch below.
					ArrayList<ImageUpLoadResult> arr = resultBody.equals("") ? null : (ArrayList<ImageUpLoadResult>) JsonFactory
							.creatArray(resultBody, ImageUpLoadResult.class);
					// Success shows the first returned image and lowers the pending counter;
					// failure drops one placeholder instead.
					if (arr != null && arr.size() > 0) {
						mContentView.updataUpLoadImage(arr.get(0));
						mContentView.removeUploadImageSize();
					} else {
						mContentView.removeUploadImage();
					}

					// Guards against an empty queue; after popping, upLoadFirstImage starts the
					// next path or does nothing if none remain.
					if (mUpLoadImagePathList.size() > 0) {
						mUpLoadImagePathList.remove(0);
					}
					upLoadFirstImage();
				} else if (resultType.equals("release_team_campagin")) {
					// Any non-empty body counts as success, and the caller receives result code 1.
					if (!resultBody.equals("")) {
						Toast.makeText(mApplication, "发布成功", Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent();
						setResult(1, intent);
						finish();
					} else {
						Toast.makeText(mApplication, "哎呀，网络出问题了..",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		};
	}

	/**
	 * Starts the upload of the queue's head. A file that can't be opened is dropped and the next
	 * one is tried.
	 */
	private void upLoadFirstImage() {
		// The loop repeats only when the head file can't be opened; after a request starts it
		// breaks, because the next upload is started from handlerResult. Example: with queue [a,
		// b] and a missing, a is removed with its placeholder and b is sent.
		while (mUpLoadImagePathList.size() > 0) {
			try {
				HttpUtil.upLoadImage(mApplication.getTokenid(),
						mApplication.getDeviceSession(),
						new File(mUpLoadImagePathList.get(0)),
						StringUtil.getFileNameFromUrl(mUpLoadImagePathList.get(0)),
						mHttpRequestResultHandler, "false", null);
				break;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mContentView.removeUploadImage();
				mUpLoadImagePathList.remove(0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == OPEN_SELECT_ALBUM) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				final List<String> list = new ArrayList<String>();
				list.addAll(bundle.getStringArrayList("result"));
				// Drops missing or zero-length files, so the placeholder count below matches the
				// usable images.
				checkList(list);// 检查list
				final int imagecount = list.size();
				if (list.size() > 0) {
					// Placeholders appear at once, before compression finishes.
					mContentView.addUploadImages(list.size());
					ThreadUtil.childThread(new Thread() {
						public void run() {

							// Compression runs off the UI thread; the method is synchronized, so
							// overlapping picks compress one batch after another.
							final Collection<? extends String> compressedList = getTestCompressImageList(list);
							if (compressedList.size() > 0) {
								ThreadUtil.uiThread(mCompressImageHandler,	new Runnable() {
									@Override
									public void run() {
										// The tip is a counter, not per-image slots: recount it for the
										// images that did compress.
										if (compressedList.size() < imagecount) {
											mContentView.addUploadImages(compressedList.size());
										}
										// An upload already in progress chains onto the appended paths.
										boolean idle = mUpLoadImagePathList.isEmpty();
										mUpLoadImagePathList.addAll(compressedList);
										if (!idle) {
											return;
										}
										upLoadFirstImage();
									}
								});
							} else {
								ThreadUtil.uiThread(mCompressImageHandler, new Runnable() {
									@Override
									public void run() {
										// compressedList is empty in this branch, so every
										// placeholder added for this pick is removed; for example,
										// 3 picked and none compressed gives 3 removals.
										for (int i = 0; i < imagecount - compressedList.size(); i++) {
											mContentView.removeUploadImage();
										}
									}
								});
							}
						}
					});
				}
			}
		} else if (requestCode == UPLOADIMAGEFROMCARMERA) {// 拍照
			if (resultCode == RESULT_OK) {
				final List<String> list = new ArrayList<String>();
				// Only the single fixed temp path that the camera wrote to is used.
				list.add(FilePathManger.TEMPIMAGEFOLDER + "/" + TEMP_IMAGENAME);
				final int imagecount = list.size();
				if (list.size() > 0) {
					mContentView.addUploadImages(list.size());
					ThreadUtil.childThread(new Thread() {
						public void run() {

							final Collection<? extends String> compressedList = getTestCompressImageList(list);
							if (compressedList.size() > 0) {
								ThreadUtil.uiThread(mCompressImageHandler,	new Runnable() {
									@Override
									public void run() {
										boolean idle = mUpLoadImagePathList.isEmpty();
										mUpLoadImagePathList.addAll(compressedList);
										if (!idle) {
											return;
										}
										upLoadFirstImage();
									}
								});
							} else {
								ThreadUtil.uiThread(mCompressImageHandler, new Runnable() {
									@Override
									public void run() {
										for (int i = 0; i < imagecount - compressedList.size(); i++) {
											mContentView.removeUploadImage();
										}
									}
								});
							}
						}
					});
				}
			}
		} else if (requestCode == DELETE) {
			if (resultCode == 1) {
				// Defaults to -1 when DeletePhotoActivity sends no position.
				int position = data.getIntExtra("position", -1);
				mContentView.updataGvPhoto(position);
			}
		}
	}

	public void uploadPhotoFromCarera() {

		// 启动系统相机
		initImageFile();
		if (isSdcardExisting()) {
			File file = new File(FilePathManger.TEMPIMAGEFOLDER + "/"
					+ TEMP_IMAGENAME);
			startActivityForResult(
					IntentUtil.createCameraIntent(FileUtil.getUriFromFile(file)),
					UPLOADIMAGEFROMCARMERA);
		} else {
			Toast.makeText(this, "请插入sd卡", Toast.LENGTH_LONG).show();
		}
	}

	public void uploadPhotoFromGally() {
		// 调用选择相册
		Intent intent = new Intent(EditTeamCampaignActivity.this,
				CCwantSelectAlbumActivity.class);
		// Caps the picker at the number of images the content view still allows.
		intent.putExtra(CCwantSelectAlbumActivity.EXTRA_MAX_NUM,
				mContentView.getCCwantAlbumMaxImageNum());
		startActivityForResult(intent, OPEN_SELECT_ALBUM);
	}

	/**
	 * 初始化拍照临时图片
	 */
	private void initImageFile() {
		File folder = new File(FilePathManger.TEMPIMAGEFOLDER);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		File file = new File(folder + "/" + TEMP_IMAGENAME);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断sdcard是否存在
	 * 
	 * @return true为存在，false不存在
	 */
	private boolean isSdcardExisting() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检查list中的无效图片
	 * 
	 * @param list
	 */
	private void checkList(List<String> list) {
		for (int i = 0; i < list.size(); i++) {
			File f = new File(list.get(i));
			if (!f.exists() || f.length() <= 0) {
				// Stepping i back makes the element that shifted into slot i be checked too; for
				// [a, x, y, d] with x and y missing, both are removed and d is kept.
				list.remove((i));
				i--;
			}
		}
	}

	/**
	 * 读取并压缩原文件传入list
	 * 
	 * @param list 原文件List
	 */
	private synchronized Collection<? extends String> getTestCompressImageList( List<String> list) {
		ArrayList<String> compressImagelist = new ArrayList<String>();
		File tempfile;
		// Each source gets its own new temp file, and a failure on one source skips it without
		// stopping the rest.
		for (int i = 0; i < list.size(); i++) {

			try {
				try {
					tempfile = creatTempFile();
					File file = new File(list.get(i));
					setExifInfo(file, tempfile);
					list.get(i);
					// Only outputs with bytes are kept, so the returned list can be shorter than
					// the input.
					if (tempfile.length() > 0) {
						compressImagelist.add(tempfile.getPath());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Throwable e) {
				// 压缩失败的图片直接跳过
			}
		}
		return compressImagelist;
	}

	/**
	 * 创建临时图片
	 * 
	 * @return
	 * @throws IOException
	 */
	protected File creatTempFile() throws IOException {
		File folder = new File(FilePathManger.IMAGEFOLDER);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// Named from a timestamp UUID; a file with that name is deleted and an empty one is
		// created.
		File tempfile = new File(folder + "/" + RandomStringUtil.getTimeStampUUID() + ".jpg");
		if (tempfile.exists()) {
			tempfile.delete();
		}
		tempfile.createNewFile();
		return tempfile;
	}

	/**
	 * 设置图片信息
	 * 
	 * @param originFile 原文件
	 * @param tempfile 临时压缩文件
	 */
	private File setExifInfo(final File originFile, File tempfile) {
		ExifHelper exif = new ExifHelper();
		try {
			// A failed EXIF read is only logged, and compression still goes ahead.
			exif.createInFile(originFile.getPath());
			exif.readExifData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The original is decoded with a requested size of 720 by 1280.
		Bitmap saveBitmap = PictureUtil.getSmallBitmap(originFile.getPath(),
				720, 1280);
		// The rotation read from the original is applied together with the EXIF helper before
		// saving.
		int degree = BitMapUtil.getBitmapDegree(originFile.getPath());
		BitMapUtil.rotaingBitmap(degree, saveBitmap, exif);
		// Sources over 200 * 1024 = 204800 bytes are saved at JPEG quality 70, smaller ones at 90;
		// for example, a 300 KB photo gets 70.
		if (originFile.length() > 200 * 1024) {
			saveBitmap(saveBitmap, tempfile);
		} else {
			save2Bitmap(saveBitmap, tempfile);
		}
		try {
			// Writes the EXIF data read from the original into the compressed file.
			exif.createOutFile(tempfile.getPath());
			exif.writeExifData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tempfile;
	}

	/**
	 * 保存图片
	 * 
	 * @param bm 原图
	 * @param file 目标文件
	 */
	public void saveBitmap(Bitmap bm, File file) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param bm
	 * @param file
	 */
	public void save2Bitmap(Bitmap bm, File file) {

		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getUpLoadTaskCount() {
		return 0;
	}

	/**
	 * 加载服务器，上传数据
	 */
	public void uploadTeamInfo(String content, String title) {
		// The dialog stays up until handlerResult hides it.
		mContentView.showDialog("发布中..");
		HttpUtil.upLoadTeamInfo(mApplication.getTokenid(), mApplication.getDeviceSession(),
				mHttpRequestResultHandler, id, title, content, null);
	}

	/**
	 * 开始查看图片
	 * 
	 * @param position
	 */
	public void startDeletePhotoActivity(int position,
			ArrayList<String> mUploadImageList) {
		Intent intent = new Intent(EditTeamCampaignActivity.this,
				DeletePhotoActivity.class);
		intent.putExtra("position", position);
		// DeletePhotoActivity replies with result 1 and a position, which is handled under DELETE.
		intent.putExtra("urlList", mUploadImageList);
		startActivityForResult(intent, DELETE);
	}
}
