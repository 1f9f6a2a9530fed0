// Stand-in for the TT ads SDK: a full-screen video. Shown, it reports show at once and, after
// PLAY_MILLIS, completion and close, all on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    /**
     * How long the video plays.
     */
    public static final long PLAY_MILLIS = 15000L;

    /**
     * The full-screen video this stand-in made last, so a test can reach the listeners the
     * project set.
     */
    public static TTFullScreenVideoAd last;

    private final Handler main = new Handler(Looper.getMainLooper());
    private FullScreenVideoAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private boolean showDownLoadBar;

    TTFullScreenVideoAd() {
        last = this;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public FullScreenVideoAdInteractionListener getFullScreenVideoAdInteractionListener() {
        return listener;
    }

    public void setShowDownLoadBar(boolean show) {
        this.showDownLoadBar = show;
    }

    /**
     * Kept only: the plain ad starts no download.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        main.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        main.postDelayed(() -> {
            if (listener != null) {
                listener.onVideoComplete();
                listener.onAdClose();
            }
        }, PLAY_MILLIS);
    }
}
