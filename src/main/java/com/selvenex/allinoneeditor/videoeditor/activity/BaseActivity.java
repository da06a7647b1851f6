package com.selvenex.allinoneeditor.videoeditor.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** Base of the tool screens: each holds a banner in adView. */
public class BaseActivity extends AppCompatActivity {
    public AdView adView;

    /** Prepares the banner before AdManager.loadBanner loads it. */
    public void setupAdView() {
        adView.setAdSize(AdSize.BANNER);
    }
}
