/*
 * Acts when the player reports the end of the video and writes straight into VideoReverse's public
 * videoView, playButton and seekBar fields. It resets all three together, so the play icon and the
 * bar's zero position match a video paused at its start.
 */
package com.editor.app.video.activity;

import android.media.MediaPlayer;

import com.selvenex.allinoneeditor.R;
import com.selvenex.allinoneeditor.videoeditor.activity.VideoReverse;

/** Rewinds and pauses VideoReverse's preview at its end, so play starts it again. */
public class ReverseCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoReverse activity;

    public ReverseCompletionListener(VideoReverse activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.videoView.seekTo(0);
        activity.videoView.pause();
        activity.playButton.setImageResource(R.drawable.play);
        activity.seekBar.setProgress(0);
    }
}
