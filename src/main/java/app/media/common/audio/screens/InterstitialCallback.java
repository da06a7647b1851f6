package app.media.common.audio.screens;

import android.app.Activity;

import app.media.common.TaskAdListener;

import com.selvenex.allinoneeditor.audioeditor.Activity.AudioCoverPhoto;

/** Interstitial listener of AudioCoverPhoto: when the ad closes, the cover is added. */
public class InterstitialCallback extends TaskAdListener {
    public final AudioCoverPhoto screen;

    public InterstitialCallback(Activity activity, AudioCoverPhoto screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void runTask() {
        screen.mergeTask = screen.new MergeTask();
        screen.mergeTask.execute();
    }
}
