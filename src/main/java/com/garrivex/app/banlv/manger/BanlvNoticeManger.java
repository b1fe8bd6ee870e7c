/*
 * Posts the app's new-message notification on top of the toolset NoticeManger. sendNotify checks
 * application.activityCount. When it is zero, sendNotify increases the inherited newMessageNum and
 * posts through send; otherwise it only rings or vibrates, following the settings. Both send
 * overloads fill the inherited mBuilder, set a tap intent that reopens the top activity's class,
 * call showSuperscript and then post with the fixed id 0, so each notification replaces the
 * previous one.
 */
package com.garrivex.app.banlv.manger;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.telvirix.toolset.manger.NoticeManger;
import com.telvirix.toolset.util.RingUtil;
import com.telvirix.toolset.util.ShockUtil;

public class BanlvNoticeManger extends NoticeManger {

	private BanlvApplication application;

	public BanlvNoticeManger(Application application) {
		super(application);
		// The cast throws ClassCastException unless the application passed in is a
		// BanlvApplication.
		this.application = (BanlvApplication) application;
	}

	@Override
	public void sendNotify(String title, String content) {
		if (application.activityCount == 0) {
			// The counter is clamped before the increment: -3 becomes 0 and then 1, 150 becomes 99
			// and then 100, and 5 becomes 6, so it always ends between 1 and 100.
			if (newMessageNum <= 0)
				newMessageNum = 0;
			else
				newMessageNum = Math.max(0, Math.min(newMessageNum, 99));
			newMessageNum++;
			send(title, content);
		} else {
			if (application.getSettingManger().getSound()) RingUtil.playRing(application);
			if (application.getSettingManger().getShock()) ShockUtil.shock(application);
		}
	}

	/**
	 * Unlike the two-argument overload, this one takes the small icon from the caller and sets no
	 * large icon.
	 */
	protected void send(String title, String content, int iconId) {
		mBuilder.setContentTitle(title).setContentText(content);
		mBuilder.setTicker("你收到一条新消息");
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
		mBuilder.setAutoCancel(true);

		if (application.getSettingManger().getSound()) RingUtil.playRing(application);
		if (application.getSettingManger().getShock()) ShockUtil.shock(application);

		mBuilder.setSmallIcon(iconId);

		// Requires getTopActivity() to return an activity; SINGLE_TOP reuses that activity when it
		// is already on top instead of stacking a new copy.
		Intent notifyIntent = new Intent(application.getTopActivity(), application.getTopActivity().getClass());
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its
		// intent contents are updated on each call.
		PendingIntent pIntent = PendingIntent.getActivity(application, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pIntent);

		notification = mBuilder.build();
		try {
			showSuperscript();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block posts the notification even when showSuperscript throws; that
			// exception is only printed.
			mNotificationManager.notify(0, notification);
		}
	}

	@Override
	protected void send(String title, String content) {
		mBuilder.setContentTitle(title).setContentText(content);
		mBuilder.setTicker("你收到一条新消息");
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
		mBuilder.setAutoCancel(true);

		if (application.getSettingManger().getSound()) RingUtil.playRing(application);
		if (application.getSettingManger().getShock()) ShockUtil.shock(application);

		mBuilder.setSmallIcon(R.drawable.tip_messager);
		// The cast requires app_icon to resolve to a BitmapDrawable; any other drawable type would
		// throw ClassCastException.
		Bitmap largeIcon = ((BitmapDrawable) (application.getResources().getDrawable(R.drawable.app_icon))).getBitmap();
		mBuilder.setLargeIcon(largeIcon);
		Intent notifyIntent = new Intent(application.getTopActivity(), application.getTopActivity().getClass());
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(application, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pIntent);

		notification = mBuilder.build();
		try {
			showSuperscript();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mNotificationManager.notify(0, notification);
		}
	}
}
