// Stand-in for the TT video feed SDK: makes the feed widgets.
package com.bytedance.sdk.dp;

public final class DPWidgetFactory {

    DPWidgetFactory() {
    }

    public IDPWidget createDraw(DPWidgetDrawParams params) {
        DPDrawFragment fragment = new DPDrawFragment();
        fragment.params = params;
        return fragment;
    }
}
