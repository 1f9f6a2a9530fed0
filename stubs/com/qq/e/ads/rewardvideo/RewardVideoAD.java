// Stand-in for the GDT ads SDK: a reward video. Loading answers on the main looper (an error for
// an empty position id, else loaded and cached); shown, it reports show and exposure at once and,
// after PLAY_MILLIS, completion, reward and close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public final class RewardVideoAD {

    /**
     * How long the video plays.
     */
    public static final long PLAY_MILLIS = 15000L;

    /**
     * The reward video the project made last, so a test can reach the listener it set.
     */
    public static RewardVideoAD last;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;
    private final boolean volumeOn;

    /**
     * volumeOn is only kept, as nothing plays here; in the SDK it sets whether the video starts
     * with sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
        this.volumeOn = volumeOn;
        last = this;
    }

    public RewardVideoADListener getListener() {
        return listener;
    }

    public void loadAD() {
        main.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(AdError.NO_POS_ID, "no position id"));
                return;
            }
            listener.onADLoad();
            main.post(listener::onVideoCached);
        });
    }

    public void showAD(Activity activity) {
        main.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        main.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        }, PLAY_MILLIS);
    }
}
