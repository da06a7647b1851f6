/*
 * Loads the GIF's file URL into a WebView, which animates it itself. File access is switched on
 * first because the page is a local file.
 */
package com.selvenex.allinoneeditor.videoeditor.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvenex.allinoneeditor.R;

import java.io.File;

/** Shows, animated, the GIF given as the "videourl" extra. */
public class GifPlayer extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_player);
        WebView gifView = findViewById(R.id.gifView);
        gifView.getSettings().setAllowFileAccess(true);
        gifView.loadUrl(Uri.fromFile(new File(getIntent().getStringExtra("videourl"))).toString());
    }
}
