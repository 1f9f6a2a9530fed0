// Stand-in for the GDT ads SDK: the native (self-rendered) ad loader. A load answers on the main
// looper: no ad for an empty position id, else one plain ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its settings unused; loadData ignores count and, on the main looper, reports either no ad
 * for an empty position id or exactly one plain ad.
 */
public final class NativeUnifiedAD {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;
    private final NativeADUnifiedListener listener;
    private int videoPlayPolicy;
    private int videoADContainerRender;
    private int minVideoDuration;
    private int maxVideoDuration;
    private DownAPPConfirmPolicy downAPPConfirmPolicy;
    private BrowserType browserType;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
        this.videoPlayPolicy = policy;
    }

    public void setVideoADContainerRender(int render) {
        this.videoADContainerRender = render;
    }

    public void setMinVideoDuration(int seconds) {
        this.minVideoDuration = seconds;
    }

    public void setMaxVideoDuration(int seconds) {
        this.maxVideoDuration = seconds;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        this.downAPPConfirmPolicy = policy;
    }

    public void setBrowserType(BrowserType type) {
        this.browserType = type;
    }

    public void loadData(int count) {
        main.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(AdError.NO_POS_ID, "no position id"));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            ads.add(new NativeUnifiedADData());
            listener.onADLoaded(ads);
        });
    }
}
