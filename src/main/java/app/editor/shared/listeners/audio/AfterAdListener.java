package app.editor.shared.listeners.audio;

import android.app.Activity;

import app.media.common.TaskAdListener;

import com.selvenex.allinoneeditor.audioeditor.Activity.AudioCompress;

/** Interstitial listener of AudioCompress: when the ad closes, the track is compressed. */
public class AfterAdListener extends TaskAdListener {
    public final AudioCompress screen;

    public AfterAdListener(Activity activity, AudioCompress screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void runTask() {
        screen.compressTask = screen.new CompressTask();
        screen.compressTask.execute();
    }
}
