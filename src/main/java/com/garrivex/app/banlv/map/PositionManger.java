/*
 * Tracks the device position through a single Baidu LocationClient and keeps the latest
 * coordinates and address parts in static fields that any code can read without holding the
 * instance. getInstance creates the client on first call, configured for high-accuracy, periodic
 * fixes with address lookup; star and stop start and halt delivery. Each fix goes to the listener,
 * which calls getPosition to refresh the statics, so the static getters return the last known
 * values, or their initial ones before any fix.
 */
package com.garrivex.app.banlv.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class PositionManger {
	
	/**
	 * The single shared instance created lazily by getInstance; later calls return it and ignore
	 * their context argument.
	 */
	private static PositionManger positionManger;
	public LocationClient mClient;
	public LocationClientOption mOption;
	public BDLocation mLocBdLocation;            //地址信息
	
	Context mContext;
	
	/**
	 * Static so that the last fix outlives callers and can be read through the static getters;
	 * coordinates read 0.0 and the address null until the first fix arrives.
	 */
	private static double mLastLatitude;
	private static double mLastLongitude;
	private static String mLastAddress;
	
	private static String province="";
	private static String city="";
	
	// 用于获取街道和城区
	private static String district="";
	private static String street="";
	
	public static PositionManger getInstance(Context context)
	{
		if(positionManger==null)
		{
			positionManger=new PositionManger(context);
		}
		
		return positionManger;
	}
	
	public static double getLastLatitude()
	{
		return mLastLatitude;
	}
	public static double getLastLongitude()
	{
		return mLastLongitude;
	}
	public static String getLastAddress()
	{
		return mLastAddress;
	}
 
	public static String getLastCity()
	{
		// The province and city can hold the literal text "null", which these getters map to an
		// empty string.
		return city.equals("null")?"":city;
	}
	
	public static String getLastProvince()
	{
		return province.equals("null")?"":province;
	}
	
	private PositionManger(Context context)
	{
		mContext=context;
		mClient=new LocationClient(context);
		mOption=new LocationClientOption();
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		mOption.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		mOption.setOpenGps(true);
		mOption.setNeedDeviceDirect(true);
		mOption.setIsNeedAddress(true);
		// Asks the client for a new fix every 3000 ms once started, so the listener and the
		// statics are refreshed about every three seconds.
		mOption.setScanSpan(3000);
		mClient.setLocOption(mOption);
		mClient.registerLocationListener(new MyBDLocationListener());
		// The listener is registered before the first request so that fix is not lost.
		mClient.requestLocation();
	}
	
	public void star()
	{
		mClient.start();//定位SDK
	}
	
	public void stop()
	{
		mClient.stop();
	}
	
	private void getPosition()
	{
		mLastLatitude=mLocBdLocation.getLatitude();
		mLastLongitude=mLocBdLocation.getLongitude();
		// Address parts are refreshed only when the fix carries an address string, and each part
		// is replaced only when non-null, so a missing part keeps its previous value.
		if(mLocBdLocation.getAddrStr()!=null)
		{
			if(mLocBdLocation.getProvince()!=null)
			{
				province=mLocBdLocation.getProvince();
			}
			if(mLocBdLocation.getCity()!=null)
			{
				city=mLocBdLocation.getCity();
			}
			if(mLocBdLocation.getDistrict()!=null)
			{
				district=mLocBdLocation.getDistrict();			
			}
			if(mLocBdLocation.getStreet()!=null)
			{
				street=mLocBdLocation.getStreet();
			}
			if(mLocBdLocation.getProvince()==null&&mLocBdLocation.getCity()==null
					&&mLocBdLocation.getDistrict()==null&&mLocBdLocation.getStreet()==null)
			{
				mLastAddress="无法获取位置信息,请打开定位服务";
			}
			else {
				// Concatenates the four parts with no separator, e.g. province "A", city "B",
				// empty district and street "C" gives "ABC".
				mLastAddress=province+city+district+street;
			}
			
			if(mLastAddress.equals("null"))
			{
				mLastAddress="无法获取位置信息,请打开定位服务";
			}
		}
	}
 
	class MyBDLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			mLocBdLocation=location;
			getPosition();
		}
		
	}
}
