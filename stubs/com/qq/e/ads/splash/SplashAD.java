// Stand-in for the GDT ads SDK: a splash ad. Fetching answers on the main looper (no ad for an
// empty position id, else loaded); shown, a blank placeholder view goes into the container, which
// reports present, exposure, a tick a second and, after SHOW_MILLIS, dismissal; a click on the
// view reports a click.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public final class SplashAD {

    /**
     * How long the splash stays on screen.
     */
    public static final long SHOW_MILLIS = 5000L;

    /**
     * How long a fetched ad stays valid for showing.
     */
    public static final long VALID_MILLIS = 30 * 60 * 1000L;

    private static final long TICK_MILLIS = 1000L;

    /**
     * The splash ad the project made last, so a test can reach the listener it set.
     */
    public static SplashAD last;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;

    /**
     * fetchDelay is only kept, so answers come at once; the SDK treats it as the fetch timeout in
     * milliseconds.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
        last = this;
    }

    public SplashADListener getListener() {
        return listener;
    }

    public void fetchAdOnly() {
        main.post(this::fetch);
    }

    public void fetchAndShowIn(ViewGroup container) {
        main.post(() -> {
            if (fetch()) {
                showAd(container);
            }
        });
    }

    public void showAd(ViewGroup container) {
        View view = new View(container.getContext());
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view);
        main.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
        for (long left = SHOW_MILLIS; left > 0; left -= TICK_MILLIS) {
            final long millisUntilFinished = left;
            main.postDelayed(() -> listener.onADTick(millisUntilFinished), SHOW_MILLIS - left);
        }
        main.postDelayed(listener::onADDismissed, SHOW_MILLIS);
    }

    private boolean fetch() {
        if (TextUtils.isEmpty(posId)) {
            listener.onNoAD(new AdError(AdError.NO_POS_ID, "no position id"));
            return false;
        }
        listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MILLIS);
        return true;
    }
}
