package common.editor.app.ui.listeners;

import android.app.Activity;

import app.media.common.TaskAdListener;

import com.selvenex.allinoneeditor.videoeditor.activity.VideoCompress;

/** Interstitial listener of VideoCompress: when the ad closes, the video is compressed. */
public class InterstitialListener extends TaskAdListener {
    public final VideoCompress screen;

    public InterstitialListener(Activity activity, VideoCompress screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void runTask() {
        screen.compressTask = screen.new CompressTask();
        screen.compressTask.execute();
    }
}
