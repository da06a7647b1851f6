package app.media;

import android.view.View;

import com.selvenex.allinoneeditor.ExitActivity;

import c.f.b.b.a.c_2;

/** Ad listener of ExitActivity's native ad: when no ad loads, its empty slot is hidden. */
public class ExitAdListener extends c_2 {
    public final ExitActivity activity;

    public ExitAdListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int errorCode) {
        activity.adContainer.setVisibility(View.GONE);
    }
}
