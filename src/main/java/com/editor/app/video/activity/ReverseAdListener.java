package com.editor.app.video.activity;

import android.app.Activity;

import app.media.common.TaskAdListener;

import com.selvenex.allinoneeditor.videoeditor.activity.VideoReverse;

/** Interstitial listener of VideoReverse: when the ad closes, the video is reversed. */
public class ReverseAdListener extends TaskAdListener {
    public final VideoReverse screen;

    public ReverseAdListener(Activity activity, VideoReverse screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void runTask() {
        screen.reverseTask = screen.new ReverseTask();
        screen.reverseTask.execute();
    }
}
