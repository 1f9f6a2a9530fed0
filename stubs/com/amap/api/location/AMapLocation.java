// Stand-in for the AMap location SDK: one location report. errorCode 0 is a fix whose address text
// holds its coordinates (no geocoding service here); any other errorCode means no fix.
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String address;

    AMapLocation(int errorCode, String address) {
        this.errorCode = errorCode;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }
}
