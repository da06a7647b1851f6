package app.media;

import android.view.View;

import com.selvenex.allinoneeditor.ExitActivity;

import com.google.android.gms.ads.AdListener;

/** Ad listener of ExitActivity's native ad: when no ad loads, its empty slot is hidden. */
public class ExitAdListener extends AdListener {
    public final ExitActivity activity;

    public ExitAdListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.adContainer.setVisibility(View.GONE);
    }
}
