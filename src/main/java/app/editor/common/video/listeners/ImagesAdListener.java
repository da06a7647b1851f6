package app.editor.common.video.listeners;

import android.app.Activity;

import app.media.common.TaskAdListener;

import com.selvenex.allinoneeditor.videoeditor.activity.VideoToImages;

/** Interstitial listener of VideoToImages: when the ad closes, the frames are extracted. */
public class ImagesAdListener extends TaskAdListener {
    public final VideoToImages screen;

    public ImagesAdListener(Activity activity, VideoToImages screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void runTask() {
        screen.convertTask = screen.new ImageExtractTask();
        screen.convertTask.execute();
    }
}
