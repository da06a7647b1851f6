/*
 * Acts when playback completes and resets VideoCompress's public videoView, previewButton and
 * seekBar together. The button's play icon and the bar's zero position then agree with the video
 * paused at its start.
 */
package common.editor.app.ui.listeners;

import android.media.MediaPlayer;

import com.selvenex.allinoneeditor.R;
import com.selvenex.allinoneeditor.videoeditor.activity.VideoCompress;

/** Rewinds and pauses VideoCompress's preview at its end, so play starts it again. */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoCompress activity;

    public VideoCompletionListener(VideoCompress activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.videoView.seekTo(0);
        activity.videoView.pause();
        activity.previewButton.setImageResource(R.drawable.play);
        activity.seekBar.setProgress(0);
    }
}
