package com.editor.app.video.activity;

import android.app.Activity;

import common.editor.app.ui.listeners.VideoErrorListener;

/** As for the other video tools, a video that cannot be played goes back to the home screen. */
public class ReverseErrorListener extends VideoErrorListener {

    public ReverseErrorListener(Activity activity) {
        super(activity);
    }
}
