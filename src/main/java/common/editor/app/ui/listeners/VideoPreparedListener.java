/*
 * Runs once VideoCompress's preview is prepared and its length is known. The seek bar's range
 * becomes that length in milliseconds, its progress the activity's pendingSeek, and the right-hand
 * label the length formatted by formatDuration.
 */
package common.editor.app.ui.listeners;

import android.media.MediaPlayer;

import com.selvenex.allinoneeditor.videoeditor.activity.VideoCompress;

/** Sets VideoCompress's seek bar range and total time once the preview is prepared. */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoCompress activity;

    public VideoPreparedListener(VideoCompress activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.seekBar.setMax(activity.videoView.getDuration());
        activity.seekBar.setProgress(activity.pendingSeek);
        activity.rightTimeView.setText(VideoCompress.formatDuration(activity.videoView.getDuration()));
    }
}
