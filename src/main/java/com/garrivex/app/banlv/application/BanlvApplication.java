/*
 * Serves as the process-wide Application. In onCreate it sets log flags, initializes the Baidu map
 * SDK, configures the global image loader, installs the crash handler and builds the settings,
 * user-info, system-message, device-session and notice managers that screens fetch through
 * getters. It also keeps a list of live activities, fed by addActivity and removeActivity. exitApp
 * finishes them and kills the process, while restartApp finishes them and relaunches
 * WelcomeActivity. A crash reported through the ExceptionHandler callback leads to restartApp.
 * Other shared state is the top activity, a lazily created database and the IM socket target set
 * by initConnect.
 */
package com.garrivex.app.banlv.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.baidu.mapapi.SDKInitializer;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.BaseActivity;
import com.garrivex.app.banlv.activity.WelcomeActivity;
import com.garrivex.app.banlv.database.BaseDataBase;
import com.garrivex.app.banlv.handler.BanlvMessageHandler;
import com.garrivex.app.banlv.manger.BanlvNoticeManger;
import com.garrivex.app.banlv.manger.DeviceSessionManger;
import com.garrivex.app.banlv.manger.SettingManger;
import com.garrivex.app.banlv.manger.SystemMessageManger;
import com.garrivex.app.banlv.manger.UserInfoManger;
import com.garrivex.app.banlv.service.PushServer;
import com.garrivex.app.banlv.util.CrashUtil.CrashHandler;
import com.garrivex.app.banlv.util.CrashUtil.ExceptionHandler;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.telvirix.toolset.socket.ImConnect;
import com.telvirix.toolset.util.LogUtil;

import java.util.ArrayList;

public class BanlvApplication extends Application implements ExceptionHandler {
	//跳转官网
	public static final String OFFICALWEBSITE = "http://www.travelapp.example/";
	/* 分享 */
	public static final String SHARETITLE = "邀请您加入斑驴"; // 分享主题
	public static final String SHARECONTENT = "记录你的旅途足迹,寻找同路人"; // 分享内容
	//缩略图加载失败的情况
	public static final String DEFULEIMAGE = "https://h5.travelapp.example/noteshare/images/icon.png";
	//分享文章标题
	public static final String SHARETRAVELTITLE = "我在斑驴发布了一篇足迹,快来点赞吧!";
	//分享网址
	public static final String SHAREURL = "https://www.travelapp.example/";
	public int activityCount = 0;
	/**
	 * IM socket port, paired with ADDRESS in initConnect.
	 */
	public static final int PORT = 6808;
	public static final String LOGIN_TYPE_WECHAT = "wechat";
	public static final String LOGIN_TYPE_QQ = "qq";
	public static final String LOGIN_TYPE_WEIBO = "weibo";
	/**
	 * Static and mutable. It must hold its final value before initConnect, which reads it together
	 * with PORT. The system property banlv.im.host, when set, points it at another host.
	 */
	public static String ADDRESS = System.getProperty("banlv.im.host", "203.0.113.3");
	private BaseDataBase dataBase;
	private final int DB_VERSION = 1;
	private SettingManger mSettingManger;
	private SystemMessageManger mSystemMessageManger;
	/**
	 * Live activities registered by addActivity and removeActivity; exitApp and restartApp finish
	 * them and clear the list.
	 */
	ArrayList<Activity> activityList = new ArrayList<Activity>();
	/**
	 * Set and cleared by callers through setTopActivity and relseTopActivity; null until one is
	 * set.
	 */
	private BaseActivity topActivity;
	/**
	 * Both flags are true and are pushed to LogUtil by setLogUtil.
	 */
	private boolean showInfo = true;
	private boolean showErro = true;
	private BanlvNoticeManger noticeManger;
	private UserInfoManger mUserInfoManger;
	private DeviceSessionManger mDeviceSessionMange;
	//定义默认图片
	public static final int IMAGEHEIGTH=240;
    public static final int IMAGEWIDTH=320;
	@Override
	public void onCreate() {
		super.onCreate();
		// Order matters: log flags are set first so later steps log under them, and the image
		// loader is configured before any screen can display images. Every manager getter returns
		// null until its init step here has run.
		setLogUtil();
		SDKInitializer.initialize(this);
		initImageLoader();
		initCrashHandler();
		initSettingManger();
		initUserInfoManger();
		initSystemMessageManger();
		initDeviceSessionManger();
		initNoticManger();
	}

	private void initSystemMessageManger() {
		mSystemMessageManger = new SystemMessageManger(this);
	}

	public SystemMessageManger getSystemMessageManger(){
		return mSystemMessageManger;
	}

	private void setLogUtil() {
		setShowInfo();
		setShowErro();
	}

	/**
	 * Counts launches: each onCreate adds 1 to the stored user-times value.
	 */
	private void upDataUserTimes() {
		mUserInfoManger.setUserTimes(mUserInfoManger.getUserTimes() + 1);
	}
	private void initImageLoader() {
		ImageLoaderConfiguration.Builder configbuilder = new ImageLoaderConfiguration.Builder(this);
		// Caps decoded images held in memory at 480x800. With denyCacheImageMultipleSizesInMemory,
		// only one size per URI stays cached.
		configbuilder.memoryCacheExtraOptions(480, 800);
		configbuilder.memoryCache(new WeakMemoryCache());
		configbuilder.threadPoolSize(3);
		configbuilder.denyCacheImageMultipleSizesInMemory();
		// The disk cache is 200 * 1024 * 1024 = 209,715,200 bytes. LIFO makes the most recently
		// queued images, such as rows just scrolled into view, load first.
		configbuilder.diskCacheSize(200 * 1024 * 1024);
		configbuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
		configbuilder.defaultDisplayImageOptions(initDisplayImageOptions());
		// Connect timeout of 5 s and read timeout of 30 s, given in milliseconds.
		configbuilder.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000));
		configbuilder.writeDebugLogs();
		ImageLoaderConfiguration configuration = configbuilder.build();
		ImageLoader.getInstance().init(configuration);
	}

	/**
	 * Defaults for any display call that passes no options of its own. ARGB_8888 keeps alpha at 4
	 * bytes per pixel, and ImageScaleType.NONE decodes at full size.
	 */
	private DisplayImageOptions initDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.new_image_loading)
				.showImageForEmptyUri(R.drawable.fail_defaut_icon)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.fail_defaut_icon)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.NONE)
				.build();

		return options;
	}

	private void initNoticManger() {
		noticeManger =  new BanlvNoticeManger(this);
	}

	public BanlvNoticeManger getNoticManger(){
		return noticeManger;
	}

	public void addNewMessageNum(int newMessage){
		// Adds a delta to the stored count, so a negative value lowers it; onCreate must already
		// have built noticeManger.
		noticeManger.setNewMessageNum(noticeManger.getMessageNum() + newMessage);
	}

	private void setShowInfo(){
		LogUtil.setIsShowInfo(showInfo);
	}
	private void setShowErro() {
		LogUtil.setIsShowErro(showErro);
	}

	private void initSettingManger() {
		mSettingManger = new SettingManger(this);
	}

	private void initCrashHandler() {
		CrashHandler crashHandler = CrashHandler.getInstance(this);
		crashHandler.init(this);
	}

	private void initDeviceSessionManger() {
		mDeviceSessionMange = new DeviceSessionManger(this);
	}

	public DeviceSessionManger getDeviceSeeionManger(){
		return mDeviceSessionMange;
	}

	public void creatDataBase(String dbName) {
		// Always replaces any database already held, unlike getDataBase, which creates one only
		// when none exists.
		dataBase = new BaseDataBase(this, dbName, DB_VERSION);
	}

	private BanlvMessageHandler handler;

	public void initConnect(Context context) {
		// Each call builds a new message handler and points the shared ImConnect instance at
		// ADDRESS:PORT, reading ADDRESS at this moment.
		handler = new BanlvMessageHandler(this);
		ImConnect.getConnect().setSocketAddress(ADDRESS, PORT);
		ImConnect.getConnect().setHandler(handler);
	}

	public BaseDataBase getDataBase(String dbName) {
		// Created only on the first call; later calls return the same instance whatever dbName
		// they pass.
		if (dataBase == null) {
			dataBase = new BaseDataBase(this.getApplicationContext(), dbName, DB_VERSION);
		}
		return dataBase;
	}

	private void initUserInfoManger() {
		mUserInfoManger =  new UserInfoManger(this);
		// Needs mUserInfoManger, which is set on the line above.
		upDataUserTimes();
	}

	public UserInfoManger getUserInfoManger(){
		return mUserInfoManger;
	}

	public SettingManger getSettingManger(){
		return mSettingManger;
	}

	public void updataUserInfo(String memberid, String realname,
			String personalid, int gender, String imgurl, String provinceid,
			String cityid, String qrcode, String email, String cardtype,
			String firstName, String lastName,String membersign) {
		// The first argument is stored through setMemberNickName.
		mUserInfoManger.setMemberNickName(memberid);
		mUserInfoManger.setMemberRealName(realname);
		mUserInfoManger.setPersonalid(personalid);
		mUserInfoManger.setMemberSex(gender);
		mUserInfoManger.setMemberLogo(imgurl);
		mUserInfoManger.setMemberProvince(provinceid);
		mUserInfoManger.setMemberCity(cityid);
		mUserInfoManger.setMemberQRCode(qrcode);
		mUserInfoManger.setMemberEmail(email);
		mUserInfoManger.setCardType(cardtype);
		mUserInfoManger.setFirstName(firstName);
		mUserInfoManger.setLastName(lastName);
		mUserInfoManger.setMemberSign(membersign);
	}

	public void setTopActivity(BaseActivity activity){
		this.topActivity =  activity;
	}

	public void relseTopActivity(){
		this.topActivity =  null;
	}

	public BaseActivity getTopActivity(){
		return topActivity;
	}

	/**
	 * 退出应用
	 */
	public void exitApp() {
		try {
			for (Activity activity : activityList) {
				if (activity == null)
					continue;
				if (activity.isFinishing())
					continue;
				activity.finish();
			}
			activityList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the process ends even if finishing an activity throws.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * Like exitApp, but over a copy of the list, which each finish shortens, and startApp runs in the
	 * finally block even if finishing throws.
	 */
	public void restartApp(){
		try {
			for (Activity activity : new ArrayList<Activity>(activityList)) {
				if (activity == null)
					continue;
				if (activity.isFinishing())
					continue;
				activity.finish();
			}
			activityList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when finishing throws, so WelcomeActivity is always started; unlike
			// exitApp, the process stays alive.
			startApp();
		}
	}

	public void startApp(){
		Intent intent = new Intent(this, WelcomeActivity.class);
		// Needed because an Application context, not an Activity, starts the activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void startPushService() {
		// 启动服务
		Intent startService = new Intent(this, PushServer.class);
		// Starting a service that is already running delivers the intent to the same instance
		// rather than creating a second one.
		startService(startService);
	}

	public void stopPushService() {
		Intent startService = new Intent(this, PushServer.class);
		stopService(startService);
	}

	@Override
	public void hanlderException() {
		restartApp();
	}

	public String getDeviceSession(){
		return getDeviceSeeionManger().getDeviceSession();
	}

	public String getTokenid() {
		return getUserInfoManger().getTokenid();
	}

	public boolean isLogined(){
		return (getUserInfoManger().getTokenid()!=null)&&(!getUserInfoManger().getTokenid().equals(""));
	}

	private int localVersion;
	/**
	 * Reads versionCode on every call. If the package lookup fails, it returns the last value
	 * read, or 0 if none was ever read.
	 */
	public int getVersioncode() {
		try {
			localVersion = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersion;
	}
}
