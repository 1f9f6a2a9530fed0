// Stand-in for the GDT ads SDK: an error code and message handed to error callbacks.
package com.qq.e.comm.util;

public final class AdError {

    /**
     * The stand-ins' code for a request without a position id.
     */
    public static final int NO_POS_ID = -1;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
