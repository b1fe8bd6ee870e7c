// Stand-in for the Baidu location SDK's LocationClient. There is no positioning here: a fix comes only from
// the system property banlv.location ("lat,lng" or "lat,lng,city"), read when the client starts; without it
// the listeners never hear of a fix. The fix is reported once on start and again on each requestLocation.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String LOCATION_PROPERTY = "banlv.location";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private BDLocation mFix;
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	/** 0 when a request is made, 1 when the client is not started (as the SDK answers). */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		report();
		return 0;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mFix = readFix(System.getProperty(LOCATION_PROPERTY));
		report();
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	private void report() {
		final BDLocation fix = mFix;
		if (fix == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	private static BDLocation readFix(String setting) {
		if (setting == null || setting.trim().length() == 0) {
			return null;
		}
		String[] parts = setting.split(",", 3);
		if (parts.length < 2) {
			return null;
		}
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			String city = parts.length > 2 && parts[2].trim().length() > 0 ? parts[2].trim() : null;
			return new BDLocation(lat, lng, city);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
