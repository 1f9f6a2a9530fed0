// Stand-in for the TT ads SDK: a reward video. Shown, it reports show at once and, after
// PLAY_MILLIS, completion, the reward of its ad request and close, all on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    /**
     * How long the video plays.
     */
    public static final long PLAY_MILLIS = 15000L;

    /**
     * The reward video this stand-in made last, so a test can reach the listeners the project set.
     */
    public static TTRewardVideoAd last;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private boolean showDownLoadBar;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
        last = this;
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

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public RewardAdInteractionListener getRewardAdInteractionListener() {
        return listener;
    }

    public void showRewardVideoAd(Activity activity) {
        main.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        main.postDelayed(() -> {
            if (listener != null) {
                listener.onVideoComplete();
                // The reward is always reported as verified here, while the SDK passes the outcome
                // of its reward check.
                listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                listener.onAdClose();
            }
        }, PLAY_MILLIS);
    }
}
