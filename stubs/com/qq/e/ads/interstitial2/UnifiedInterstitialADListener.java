// Stand-in for the GDT ads SDK: events of an interstitial (full-screen) ad.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {

    void onADReceive();

    void onADClicked();

    void onADOpened();

    void onADExposure();

    void onNoAD(AdError error);

    void onADLeftApplication();

    void onADClosed();

    void onVideoCached();
}
