// Stand-in for the AMap location SDK: a client that, on each start, reports the newest last known
// location of Android's LocationManager (its coordinates as the address text: no geocoding service
// here), or an error code when there is none. The report is delivered on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class AMapLocationClient {
    /** errorCode of a report with no location to give. */
    static final int ERROR_NO_LOCATION = 1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Looks up the location now and posts one report to the listener. */
    public void startLocation() {
        final AMapLocation report = locate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(report);
                }
            }
        });
    }

    /** Drops a report that has not been delivered yet. */
    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                Location location;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    // No location permission: this provider has nothing to give.
                    continue;
                }
                if (location == null || (!option.isMockEnable() && location.isFromMockProvider())) {
                    continue;
                }
                if (best == null || location.getTime() > best.getTime()) {
                    best = location;
                }
            }
        }
        if (best == null) {
            return new AMapLocation(ERROR_NO_LOCATION, null);
        }
        return new AMapLocation(0, String.format(Locale.ROOT, "%.6f, %.6f",
                best.getLatitude(), best.getLongitude()));
    }
}
