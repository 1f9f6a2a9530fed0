// Stand-in for the AMap location SDK: the listener that receives a location fix or an error.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
