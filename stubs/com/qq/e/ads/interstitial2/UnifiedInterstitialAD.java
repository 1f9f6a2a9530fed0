// Stand-in for the GDT ads SDK: an interstitial video ad shown full screen. Loading answers on the
// main looper (no ad for an empty position id, else received and cached); shown, it reports open,
// exposure and the video's start at once and, after PLAY_MILLIS, the video's completion and close.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public final class UnifiedInterstitialAD {

    /**
     * How long the video plays.
     */
    public static final long PLAY_MILLIS = 15000L;

    /**
     * The interstitial ad the project made last, so a test can reach the listeners it set.
     */
    public static UnifiedInterstitialAD last;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private int videoPlayPolicy;
    private VideoOption videoOption;
    private int minVideoDuration;
    private int maxVideoDuration;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
        last = this;
    }

    public UnifiedInterstitialADListener getListener() {
        return listener;
    }

    public UnifiedInterstitialMediaListener getMediaListener() {
        return mediaListener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
        this.mediaListener = listener;
    }

    /**
     * Play policy, video option and durations are only stored, and the video always lasts
     * PLAY_MILLIS, while the SDK applies them to what it loads and plays.
     */
    public void setVideoPlayPolicy(int policy) {
        this.videoPlayPolicy = policy;
    }

    public void setVideoOption(VideoOption option) {
        this.videoOption = option;
    }

    public void setMinVideoDuration(int seconds) {
        this.minVideoDuration = seconds;
    }

    public void setMaxVideoDuration(int seconds) {
        this.maxVideoDuration = seconds;
    }

    public void loadFullScreenAD() {
        main.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(AdError.NO_POS_ID, "no position id"));
                return;
            }
            listener.onADReceive();
            main.post(listener::onVideoCached);
        });
    }

    public void showFullScreenAD(Activity activity) {
        main.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            if (mediaListener != null) {
                mediaListener.onVideoInit();
                mediaListener.onVideoLoading();
                mediaListener.onVideoReady(PLAY_MILLIS);
                mediaListener.onVideoStart();
            }
        });
        main.postDelayed(() -> {
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
            }
            listener.onADClosed();
        }, PLAY_MILLIS);
    }
}
