/*
 * Runs once the preview's length is known. The seek bar's range becomes that length in
 * milliseconds and its progress the activity's saved position. The right-hand label shows the same
 * length as formatted by VideoReverse.formatTime.
 */
package com.editor.app.video.activity;

import android.media.MediaPlayer;

import com.selvenex.allinoneeditor.videoeditor.activity.VideoReverse;

/** Sets VideoReverse's seek bar range and total time once the preview is prepared. */
public class ReversePreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoReverse activity;

    public ReversePreparedListener(VideoReverse activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.seekBar.setMax(activity.videoView.getDuration());
        activity.seekBar.setProgress(activity.position);
        activity.rightTimeText.setText(VideoReverse.formatTime(activity.videoView.getDuration()));
    }
}
