// Stand-in for the Baidu location SDK's client: reports the device's last known position from Android's
// LocationManager as a BDLocation to the registered listeners on the main thread, again every scan span
// (1000 ms or more) while started and listened to.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (!started || listeners.isEmpty()) {
				return;
			}
			Location last = lastKnown();
			if (last != null) {
				// Android's coordinates pass through unchanged here; the Baidu SDK converts fixes
				// to the coordinate type set in LocationClientOption.
				BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude());
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
			if (started && !listeners.isEmpty() && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(locate);
		handler.post(locate);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	private Location lastKnown() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		// Only Android's last known fixes are read and no fresh fix is requested, whereas the
		// Baidu SDK locates actively.
		for (String provider : manager.getAllProviders()) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// no permission for this provider
			}
		}
		return best;
	}
}
