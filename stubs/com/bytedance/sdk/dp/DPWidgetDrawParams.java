// Stand-in for the TT video feed SDK: the settings of a draw (full-screen video feed) widget.
package com.bytedance.sdk.dp;

import android.view.View;

public final class DPWidgetDrawParams {

    String adCodeId;
    boolean hideClose;
    View.OnClickListener closeListener;
    IDPDrawListener listener;

    private DPWidgetDrawParams() {
    }

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams adCodeId(String adCodeId) {
        this.adCodeId = adCodeId;
        return this;
    }

    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener listener) {
        this.hideClose = hide;
        this.closeListener = listener;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener listener) {
        this.listener = listener;
        return this;
    }
}
