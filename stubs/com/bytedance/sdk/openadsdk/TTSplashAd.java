// Stand-in for the TT ads SDK: a splash ad with a blank placeholder view. Once the view is on
// screen it reports show and, after SHOW_MILLIS, time-over; a click on the view reports a click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        /**
         * Nothing here calls onAdSkip, as the blank view has no skip button; the SDK reports it
         * when the user skips.
         */
        void onAdSkip();

        void onAdTimeOver();
    }

    /**
     * How long the splash stays on screen before it times over.
     */
    public static final long SHOW_MILLIS = 5000L;

    /**
     * The splash ad this stand-in made last, so a test can reach the listeners the project set.
     */
    public static TTSplashAd last;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final View splashView;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private final Runnable timeOver = () -> {
        if (listener != null) {
            listener.onAdTimeOver();
        }
    };

    TTSplashAd(Context context) {
        splashView = new View(context);
        splashView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, 0);
            }
        });
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onAdShow(v, 0);
                    }
                });
                main.postDelayed(timeOver, SHOW_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                main.removeCallbacks(timeOver);
            }
        });
        last = this;
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public AdInteractionListener getSplashInteractionListener() {
        return listener;
    }

    /**
     * Kept only: the plain ad starts no download.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }
}
