/*
 * Abstract notification base. The constructor gets the system NotificationManager and a
 * NotificationCompat builder from the application, and subclasses supply send and sendNotify. The
 * class also sets the launcher icon badge count by device maker. The count lives in a static
 * field, so every instance reads and changes the same number. The Xiaomi path writes that number
 * into the notification object, and the Samsung path broadcasts it with the launcher activity
 * class name.
 */
package com.telvirix.toolset.manger;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class NoticeManger {

	protected Notification notification;
	protected NotificationManager mNotificationManager;
	protected NotificationCompat.Builder mBuilder;
	/**
	 * Shared by all instances and changed through the setter, reset and subtraction methods below.
	 */
	protected static int newMessageNum = 0;
	private Application application;

	public NoticeManger(Application application) {
		super();
		this.application = application;
		mNotificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(application);
	}

	/**
	 * 展现应用图标的角标
	 */
	protected void showSuperscript() throws Exception {
		// Xiaomi needs an exact match of the maker name. Samsung matches any name containing
		// samsung, such as "samsung" or "Samsung Electronics". Any other maker falls to the last
		// branch, and no badge is set.
		if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {// 小米
			sendToXiaoMi();
		} else if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {
			sendToSony();
		} else if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {// 三星
			sendToSamsumg();
		} else {
			System.out.println("");
		}
	}

	protected abstract void send(String title, String text);

	public abstract void sendNotify(String title, String text);

	private void sendToSony() {
	}

	/**
	 * 针对小米的设备,通过通知来设置应用图标角标
	 * 
	 * @throws Exception
	 */
	protected void sendToXiaoMi() throws Exception {
		/* reflection to set the message count. */
		Field field = notification.getClass().getDeclaredField("extraNotification");
		// A subclass must set the notification field before this runs. The reflective field and
		// method lookups throw if the object lacks them, and that exception reaches the caller.
		Object extraNotification = field.get(notification);
		Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
		method.invoke(extraNotification, newMessageNum);
	}

	protected void sendToSamsumg() {
		String launcherClassName = getLauncherClassName(application);
		if (launcherClassName != null) {
			Intent localIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			localIntent.putExtra("badge_count", newMessageNum);
			localIntent.putExtra("badge_count_package_name", application.getPackageName());
			localIntent.putExtra("badge_count_class_name", launcherClassName);
			application.sendBroadcast(localIntent);
		}

	}

	/**
	 * Same broadcast as above but with an explicit count, which lets cancle clear the badge with 0
	 * without changing the stored count.
	 */
	protected void sendToSamsumg(int num) {
		String launcherClassName = getLauncherClassName(application);
		if (launcherClassName != null) {
			Intent localIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			localIntent.putExtra("badge_count", num);
			localIntent.putExtra("badge_count_package_name", application.getPackageName());
			localIntent.putExtra("badge_count_class_name", launcherClassName);
			application.sendBroadcast(localIntent);
		}
	}

	public void cancle() {
		mNotificationManager.cancelAll();
		// 清空角标
		if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {// 三星角标
			sendToSamsumg(0);
		}
	}

	public void setNewMessageNum(int num) {
		newMessageNum = num;
	}

	public int getMessageNum() {
		return newMessageNum;
	}

	public void resetNewMessageNum() {
		newMessageNum = 0;
	}

	public void subtractionNewMessageNum(int reducedNum) {
		newMessageNum = newMessageNum - reducedNum;
	}

	protected static String getLauncherClassName(Context paramContext) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		Intent localIntent = new Intent("android.intent.action.MAIN");
		localIntent.setPackage(paramContext.getPackageName());
		localIntent.addCategory("android.intent.category.LAUNCHER");
		// Resolves the package's MAIN/LAUNCHER activity, first with the flag value shown and then
		// with no flags. If neither resolves, null is returned and the Samsung broadcasts are
		// skipped.
		ResolveInfo localResolveInfo = localPackageManager.resolveActivity(localIntent, 65536);
		if (localResolveInfo == null) {
			localResolveInfo = localPackageManager.resolveActivity(localIntent, 0);
		}
		if (localResolveInfo == null) {
			return null;
		}
		return localResolveInfo.activityInfo.name;
	}

}
