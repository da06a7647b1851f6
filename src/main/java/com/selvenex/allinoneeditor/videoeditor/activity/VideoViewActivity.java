/*
 * Points a VideoView at the "videourl" path and starts it at once. A MediaController is attached
 * so the user gets play, pause and seek controls.
 */
package com.selvenex.allinoneeditor.videoeditor.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvenex.allinoneeditor.R;

/** Plays a tool's resulting video, given as the "videourl" extra. */
public class VideoViewActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        VideoView videoView = findViewById(R.id.vvScreen);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videourl"));
        videoView.start();
    }
}
