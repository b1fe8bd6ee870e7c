/*
 * Lets the user add images to a location of one day from the camera or the album. Missing or empty
 * files are dropped, and each remaining image is shrunk and rotated on a worker thread with its
 * EXIF data copied. The results are uploaded one at a time on the main thread, each tagged with
 * the date and place of the location chosen by mPosition. Every public entry method sets mPosition
 * before it opens the camera, album, place search or gallery, and onActivityResult and the upload
 * replies read it later. On save, updateGallery sends one info update per changed image and waits
 * for every reply before the content view finishes the save.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.GalleryJson;
import com.garrivex.app.banlv.bean.ImageInfoBean;
import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.bean.LeftTravelBean;
import com.garrivex.app.banlv.bean.LocationData;
import com.garrivex.app.banlv.bean.TravelsTimeInfo;
import com.garrivex.app.banlv.bean.eventbus.GalleryIndexEvent;
import com.garrivex.app.banlv.contentview.EditTravelContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.manger.HttpResultTypeManger;
import com.garrivex.app.banlv.ui.imageseclector.activity.CCwantSelectAlbumActivity;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.PictureUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.ExifHelper;
import com.telvirix.toolset.util.FileUtil;
import com.telvirix.toolset.util.IntentUtil;
import com.telvirix.toolset.util.RandomStringUtil;
import com.telvirix.toolset.util.ThreadUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑已发布游记的某一天(type 1，"time_gallery"为当天地点，"date"为日期)或新增一天(type 0)。
 * "gallery"为游记全部日期。新加的图片立即上传；保存时先更新改动过的图片信息，再由界面把全部日期
 * 以"result"返回给ReleaseTravelActivity。
 */
public class EditTravelActivity extends BaseActivity {

	private EditTravelContentView mContentView;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so the three
	 * values must stay distinct.
	 */
	private static final int SELECTPOSITION = 100;

	public static final int OPEN_SELECT_ALBUM = 200; // 打开相册

	public static final int UPLOADIMAGEFROMCARMERA = 300; // 从照相机添加图

	private int mPosition; // 当前操作的地点

	/**
	 * Created in onCreate, so it is bound to the main thread's looper; compressAndUpLoad hands it
	 * to ThreadUtil.uiThread for the step after compression.
	 */
	private Handler mCompressImageHandler;

	/**
	 * Fixed name for the camera's output; uploadPhotoFromCarera recreates it empty and
	 * onActivityResult reads it back from the same folder.
	 */
	private final String TEMP_IMAGENAME = "tempimage.jpg";

	/** 待上传的压缩图片，下标0为正在上传的一张 */
	private final ArrayList<String> mUpLoadImagePathList = new ArrayList<>();

	/** 正在上传的图片的日期地点 */
	private ImageInfoBean mUpLoadImageInfo;

	/** 保存时尚未返回的图片信息更新数 */
	private int mGalleryUpdateCount;

	/**
	 * Set when any reply in the current update batch fails; updateGallery resets it, and it is
	 * checked once the count reaches zero.
	 */
	private boolean isGalleryUpdateFail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mCompressImageHandler = new Handler();
		// Registered so that deletions made in the gallery screen arrive as GalleryIndexEvent;
		// undone in onDestroy.
		EventBus.getDefault().register(this);
		initHttpRequestResultHandler();
		initContentView();
		// initData writes into mContentView, so it must run after initContentView.
		initData();
	}

	/**
	 * Runs on the main thread and uses the mPosition that showGallery set to pick the location
	 * that lost the image.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(GalleryIndexEvent result) {
		// 大图浏览中删除了图片
		mContentView.removeImageView(result.index, mPosition);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void initContentView() {
		mContentView = new EditTravelContentView(this);
	}

	/**
	 * 左侧日期列表由全部日期生成；当天地点在新增时为一个"未知地点"
	 */
	private void initData() {
		ArrayList<TravelsTimeInfo.EventTimeListBean> array = (ArrayList<TravelsTimeInfo.EventTimeListBean>) getIntent().getSerializableExtra("gallery");
		// A missing extra gives an empty day list instead of null.
		if (array == null) {
			array = new ArrayList<>();
		}
		ArrayList<LeftTravelBean> leftTravelBeenList = new ArrayList<>();
		// Each day becomes one left-side entry holding its date and its place names in order.
		for (TravelsTimeInfo.EventTimeListBean day : array) {
			LeftTravelBean leftTravelBean = new LeftTravelBean();
			leftTravelBean.date = day.timeline;
			leftTravelBean.loclist = new ArrayList<>();
			for (TravelsTimeInfo.EventTimeListBean.EventAddressListBean address : day.eventAddressList) {
				leftTravelBean.loclist.add(address.locline);
			}
			leftTravelBeenList.add(leftTravelBean);
		}
		ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean> addressList = null;
		// Only type 1 reads the day's places. For type 0, or when that extra is absent, a single
		// placeholder place with empty image and text lists is made, so the day has a location to
		// add images to.
		if (getIntent().getIntExtra("type", 0) == 1) {
			addressList = (ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean>) getIntent().getSerializableExtra("time_gallery");
		}
		if (addressList == null) {
			addressList = new ArrayList<>();
			TravelsTimeInfo.EventTimeListBean.EventAddressListBean address = new TravelsTimeInfo.EventTimeListBean.EventAddressListBean();
			address.locline = "未知地点";
			address.imagegallerylist = new ArrayList<>();
			address.textgallerylist = new ArrayList<>();
			addressList.add(address);
		}
		mContentView.upDateData(array, addressList, leftTravelBeenList);
	}

	@Override
	protected void initHttpRequestResultHandler() {
		super.initHttpRequestResultHandler();
		mHttpRequestResultHandler = new HttpRequestResultHandler() {
			@Override
			public void handlerResult(String resultType, String resultBody, String throwable, Object object) {
				// This screen handles only upload replies and image-info update replies; other
				// result types are ignored.
				if (resultType.equals(HttpResultTypeManger.UPLOADIMAGEWITHINFO)) {
					handleUpLoadResult(resultBody, throwable);
				} else if (resultType.equals(HttpResultTypeManger.UPDATAIMAGEINFO)) {
					// An empty body counts as a failed update, and the count still drops so the
					// batch can finish.
					if (resultBody.equals("")) {
						isGalleryUpdateFail = true;
					}
					mGalleryUpdateCount--;
					// 全部返回后：都成功才继续保存
					if (mGalleryUpdateCount == 0) {
						if (isGalleryUpdateFail) {
							mContentView.hideDialog();
							// A message about unknown user identity goes through isTokenExpire
							// instead of the retry toast.
							if (throwable != null && throwable.contains("无法确定用户身份")) {
								isTokenExpire();
							} else {
								Toast.makeText(mApplication, "保存失败，请重试", Toast.LENGTH_SHORT).show();
							}
						} else {
							mContentView.editTravel();
						}
					}
				}
			}
		};
	}

	private void handleUpLoadResult(String resultBody, String throwable) {
		// An empty body or an empty parsed array is treated as a failed upload.
		ArrayList<ImageUpLoadResult> arr = resultBody.equals("") ? null : JsonFactory.creatArray(resultBody, ImageUpLoadResult.class);
		if (arr != null && arr.size() > 0) {
			// Only the first item is used, since each request sends a single file.
			ImageUpLoadResult result = arr.get(0);
			// 图片的日期地点即上传时所带的
			result.date = mUpLoadImageInfo.date;
			result.location = mUpLoadImageInfo.location;
			result.latitude = mUpLoadImageInfo.lat;
			result.longtitude = mUpLoadImageInfo.lng;
			if (result.mediatype == null) {
				result.mediatype = "IMAGE";
			}
			mContentView.updataUpLoadImage(result, mPosition);
			mContentView.removeUploadImageSize();
			// The head stays queued until its reply arrives. Example: with three queued paths,
			// each success removes the head and sends the next, so the third reply empties the
			// queue and the chain stops.
			mUpLoadImagePathList.remove(0);
			if (mUpLoadImagePathList.size() > 0) {
				upLoadNextImage();
			}
		} else {
			// A failure drops the whole queue, including images not yet sent, and calls
			// removeUploadImage on the view.
			mUpLoadImagePathList.clear();
			mContentView.removeUploadImage();
			if (throwable != null && throwable.contains("无法确定用户身份")) {
				isTokenExpire();
			} else {
				Toast.makeText(mApplication, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 上传队列中的第一张，带当前地点的日期和位置
	 */
	private void upLoadNextImage() {
		// The date and place are read at send time and kept until the reply, when
		// handleUpLoadResult copies them onto the result.
		mUpLoadImageInfo = mContentView.getImageInfoBean(mPosition);
		String path = mUpLoadImagePathList.get(0);
		try {
			// Only the head of the queue is sent. Because it stays in the list, compressAndUpLoad
			// sees a non-empty queue and does not start a second upload.
			HttpUtil.upLoadImageWithLocTime(mApplication.getTokenid(), mApplication.getDeviceSession(),
					new File(path), StringUtil.getFileNameFromUrl(path), mHttpRequestResultHandler, "false",
					mUpLoadImageInfo.date, TimeUtil.getTime(), mUpLoadImageInfo.location,
					mUpLoadImageInfo.lat + "", mUpLoadImageInfo.lng + "", null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			mUpLoadImagePathList.clear();
			mContentView.removeUploadImage();
		}
	}

	/**
	 * 保存时更新改动过日期或地点的图片信息，全部成功后保存游记
	 */
	public void updateGallery(String galleryJson) {
		ArrayList<GalleryJson> galleryJsons = JsonFactory.creatArray(galleryJson, GalleryJson.class);
		// With nothing to update, the save goes ahead at once.
		if (galleryJsons.size() == 0) {
			mContentView.editTravel();
			return;
		}
		// The count is set before any request is sent. Example: with two images, the second reply
		// brings it to zero and the outcome is decided then.
		mGalleryUpdateCount = galleryJsons.size();
		isGalleryUpdateFail = false;
		for (GalleryJson gallery : galleryJsons) {
			HttpUtil.updataUploadImageInfo(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler,
					gallery.id, gallery.locline, gallery.timeline, gallery.imagetype, gallery.longtitude, gallery.latitude, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are dropped before data is read.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == SELECTPOSITION) {
			// x and y default to 0 when missing, and the place is applied to the location stored
			// in mPosition.
			mContentView.updataLoc(mPosition, data.getDoubleExtra("x", 0), data.getDoubleExtra("y", 0), data.getStringExtra("name"));
		} else if (requestCode == OPEN_SELECT_ALBUM) {
			List<String> list = new ArrayList<String>();
			// Copied into a new list because checkList removes entries from it.
			list.addAll(data.getExtras().getStringArrayList("result"));
			compressAndUpLoad(list);
		} else if (requestCode == UPLOADIMAGEFROMCARMERA) {
			List<String> list = new ArrayList<String>();
			// The camera wrote into the file prepared by uploadPhotoFromCarera.
			list.add(FilePathManger.TEMPIMAGEFOLDER + "/" + TEMP_IMAGENAME);
			compressAndUpLoad(list);
		}
	}

	/**
	 * 在子线程压缩，回到主线程依次上传
	 */
	private void compressAndUpLoad(final List<String> list) {
		// Filtering first keeps the placeholder count equal to the number of usable files.
		checkList(list);
		if (list.size() == 0) {
			return;
		}
		// Placeholders are added on the main thread before compression starts; if every image then
		// fails, removeUploadImage is called.
		mContentView.addUploadImages(list.size());
		ThreadUtil.childThread(new Thread() {
			public void run() {
				// Compression runs on a worker thread, and its list is shorter than the input when
				// some images fail.
				final ArrayList<String> compressList = getTestCompressImageList(list);
				ThreadUtil.uiThread(mCompressImageHandler, new Runnable() {
					@Override
					public void run() {
						if (compressList.size() > 0) {
							if (compressList.size() < list.size()) {
								mContentView.addUploadImages(compressList.size());
							}
							// While an upload is running, new paths are only queued and the chain
							// in handleUpLoadResult picks them up; an idle queue starts the chain
							// here.
							boolean idle = mUpLoadImagePathList.size() == 0;
							mUpLoadImagePathList.addAll(compressList);
							if (idle) {
								upLoadNextImage();
							}
						} else {
							mContentView.removeUploadImage();
						}
					}
				});
			}
		});
	}

	/**
	 * 去掉不存在或为空的文件
	 */
	private void checkList(List<String> list) {
		// Decrementing i after a removal re-tests the item that shifted into that index. Example:
		// for [a, missing, c], index 1 is removed and c is then tested at index 1.
		for (int i = 0; i < list.size(); i++) {
			File srcFile = new File(list.get(i));
			if (!srcFile.exists() || srcFile.length() == 0) {
				list.remove(i);
				i--;
			}
		}
	}

	/**
	 * 压缩失败的图片跳过
	 */
	private synchronized ArrayList<String> getTestCompressImageList(List<String> list) {
		ArrayList<String> compressImagelist = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			try {
				// Each output gets a new random name in the image folder.
				File tempfile = creatTempFile();
				setExifInfo(new File(list.get(i)), tempfile);
				compressImagelist.add(tempfile.getPath());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return compressImagelist;
	}

	/**
	 * 压缩图片：原图大于200K用质量70，否则90
	 */
	private void saveBitmap(Bitmap bm, File file, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// A false result from compress becomes an IOException, reported like a write
				// failure, and the stream is closed either way.
				if (!bm.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
					throw new IOException("compress failed");
				}
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown unchecked so that getTestCompressImageList skips this image.
			throw new RuntimeException(e);
		}
	}

	private File creatTempFile() throws IOException {
		File folder = new File(FilePathManger.IMAGEFOLDER);
		if (!folder.exists())
			folder.mkdirs();
		File file = new File(folder + "/" + RandomStringUtil.getTimeStampUUID() + ".jpg");
		if (file.exists())
			file.delete();
		file.createNewFile();
		return file;
	}

	/**
	 * 缩小、转正后保存，并保留原图的exif信息
	 */
	private File setExifInfo(File file1, File file2) {
		// EXIF read failures are only logged; the image is still shrunk and saved.
		ExifHelper exif = new ExifHelper();
		try {
			exif.createInFile(file1.getPath());
			exif.readExifData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decoded with the bounds 720 and 1280 before it is rotated.
		Bitmap mImageBitmap = PictureUtil.getSmallBitmap(file1.getPath(), 720, 1280);
		int degree = BitMapUtil.getBitmapDegree(file1.getPath());
		BitMapUtil.rotaingBitmap(degree, mImageBitmap, exif);
		// The size test uses the source file, not the bitmap. Example: a 300 KB original is saved
		// at quality 70 and a 150 KB one at 90.
		saveBitmap(mImageBitmap, file2, file1.length() > 200 * 1024 ? 70 : 90);
		try {
			// EXIF is written after the JPEG, so the saved file carries the source's tags.
			exif.createOutFile(file2.getPath());
			exif.writeExifData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file2;
	}

	/**
	 * 从相机添加图片
	 */
	public void uploadPhotoFromCarera(int position) {
		mPosition = position;
		// The temp folder lives on external storage, so that storage must be mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File folder = new File(FilePathManger.TEMPIMAGEFOLDER);
			if (!folder.exists())
				folder.mkdirs();
			File file = new File(folder + "/" + TEMP_IMAGENAME);
			// Any earlier shot is replaced by an empty file before the camera writes, so an old
			// capture is not uploaded again.
			if (file.exists())
				file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			startActivityForResult(IntentUtil.createCameraIntent(FileUtil.getUriFromFile(file)), UPLOADIMAGEFROMCARMERA);
		} else {
			Toast.makeText(this, "请插入sd卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从相册添加图片
	 */
	public void uploadPhotoFromGally(int CCwantAlbumMaxImageNum, int type, int position) {
		// Records which location the picked images belong to; onActivityResult uses it after the
		// album returns.
		mPosition = position;
		Intent intent = new Intent(this, CCwantSelectAlbumActivity.class);
		intent.putExtra(CCwantSelectAlbumActivity.EXTRA_MAX_NUM, CCwantAlbumMaxImageNum);
		intent.putExtra("type", type);
		startActivityForResult(intent, OPEN_SELECT_ALBUM);
	}

	public void startPositionActivity(ArrayList<LocationData> locationData, int position) {
		mPosition = position;
		Intent intent = new Intent(this, SearchPositionActivity.class);
		intent.putExtra("history", locationData);
		startActivityForResult(intent, SELECTPOSITION);
	}

	/**
	 * 查看某地点的图片，浏览中删除的图片以GalleryIndexEvent通知回来
	 */
	public void showGallery(ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean> datas, int index, int position) {
		mPosition = position;
		Intent intent = new Intent(this, NoReleaseTravelGalleryActivity.class);
		intent.putExtra("galleryarray", datas);
		intent.putExtra("index", index);
		// Started without a result; deletions come back as GalleryIndexEvent instead.
		startActivity(intent);
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
	}
}
