package app.media.common;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/**
 * Base of the tool screens' interstitial listeners: when the ad closes, the next one is loaded and
 * the screen's task runs; when a load fails, only the next one is loaded.
 */
public abstract class TaskAdListener extends AdListener {
    public final Activity activity;

    public TaskAdListener(Activity activity) {
        this.activity = activity;
    }

    public abstract void runTask();

    @Override
    public void onAdClosed() {
        AdManager.loadInterstitial(activity);
        runTask();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        AdManager.loadInterstitial(activity);
    }
}
