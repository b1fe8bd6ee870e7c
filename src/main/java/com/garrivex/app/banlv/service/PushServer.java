package com.garrivex.app.banlv.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.factory.MessageFactory;
import com.telvirix.toolset.socket.ImConnect;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps an instant-messaging connection alive while the service runs and logs in over it with the
 * stored token. onCreate has the application set the connection up, starts a timer that reconnects
 * every 5 seconds when disconnected, and registers for the connect-success broadcast; each time
 * that broadcast arrives and a token is stored, a login-by-token message is sent. onDestroy undoes
 * this in turn: it stops the timer, removes the receiver and closes the connection.
 */
public class PushServer extends Service {
	
	
	private BanlvApplication mApplication;
	private IntentFilter mConnectIntentFilter;
	private BroadcastReceiver mConnectReceiver;
	private TimerTask mConnectTask;
	private Timer mConnectTimer;

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		initApplication();
		initConnect();
		checkLoginState();
		initReceive();
	}
	
	private void initReceive()
	{
		mConnectReceiver=new BroadcastReceiver() {
			
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(hasToken())
				{
					// Sends the stored token together with the device session, so each reconnect
					// is followed by a fresh login.
					ImConnect.getConnect().sendMessage(MessageFactory.creatLoginByTokenMessage(mApplication.getUserInfoManger().getTokenid(), mApplication.getDeviceSeeionManger().getDeviceSession()));
				}
			}
		};
		mConnectIntentFilter=new IntentFilter();
		mConnectIntentFilter.addAction("com.garrivex.app.banlv_connect_success");
		registerReceiver(mConnectReceiver, mConnectIntentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is cancelled before disconnecting so it cannot reconnect the connection that
		// is being closed.
		stopCheckLoginState();
		unbindReceiver();
		ImConnect.getConnect().disConnect();
	}
	
	private void unbindReceiver()
	{
		if(mConnectReceiver!=null)
		{
			unregisterReceiver(mConnectReceiver);
		}
	}
	
	
	private void stopCheckLoginState()
	{
		mConnectTimer.cancel();
		mConnectTimer=null;
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	private void checkLoginState()
	{
		mConnectTask=new TimerTask() {
			@Override
			public void run() {
				if(!ImConnect.getConnect().isConnect())
				{
					ImConnect.getConnect().connect();
				}
			}
		};
		
		// A daemon timer whose task runs at once and then every 5000 ms, reconnecting only when
		// the connection reports it is down.
		mConnectTimer=new Timer(true);
		mConnectTimer.schedule(mConnectTask, 0, 5000);
	}

	private void initApplication()
	{
		mApplication=(BanlvApplication) getApplication();
	}
	
	private void initConnect()
	{
		mApplication.initConnect(this);
	}

	private boolean hasToken()
	{
		// An empty token, the default when none was set or after cleanUserInfo, means no login
		// message is sent.
		return !mApplication.getUserInfoManger().getTokenid().equals("");
	}
}
