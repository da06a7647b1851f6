package app.editor.common.tasks.amplifier;

import android.app.Activity;

import app.media.common.TaskAdListener;

import com.selvenex.allinoneeditor.audioeditor.Activity.AmplifierAudio;

/** Interstitial listener of AmplifierAudio: when the ad closes, the track is amplified. */
public class AmplifyAdListener extends TaskAdListener {
    public final AmplifierAudio screen;

    public AmplifyAdListener(Activity activity, AmplifierAudio screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void runTask() {
        screen.amplifyTask = screen.new AmplifyAudioTask();
        screen.amplifyTask.execute();
    }
}
