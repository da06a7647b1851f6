package app.editor.common.video.listeners;

import android.app.Activity;

import app.media.common.TaskAdListener;

import com.selvenex.allinoneeditor.videoeditor.activity.VideoToGif;

/** Interstitial listener of VideoToGif: when the ad closes, the video is turned into a GIF. */
public class GifAdListener extends TaskAdListener {
    public final VideoToGif screen;

    public GifAdListener(Activity activity, VideoToGif screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void runTask() {
        screen.convertTask = screen.new GifConvertTask();
        screen.convertTask.execute();
    }
}
