/*
 * Exit confirmation screen with three buttons and a native ad. Yes finishes this activity and
 * those below it with the same affinity, No and Back both return to MainActivity and finish this
 * screen, and Rate opens the store listing for this package. onCreate wires the buttons, then
 * builds an ad loader step by step with listener objects that receive this activity. It starts a
 * single request only if the loader was built.
 */
package com.selvenex.allinoneeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import c.f.b.b.a.p;
import c.f.b.b.g.a.aj;
import c.f.b.b.g.a.db;
import c.f.b.b.g.a.e5;
import c.f.b.b.g.a.el2;
import c.f.b.b.g.a.pl2;
import c.f.b.b.g.a.sk2;
import c.f.b.b.g.a.zj2;
import c.f.b.b.g.a.zk2;
import app.media.common.AdConfig;
import app.media.ExitAdListener;
import app.media.ExitNativeAdListener;

public class ExitActivity extends AppCompatActivity  implements Animation.AnimationListener {
    public UnifiedNativeAd nativeAd;
    public FrameLayout adContainer;
    public Button yesButton, noButton,rateButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain btnYes, btnNo and btnrate; a missing id yields null, and the
        // setOnClickListener call below then throws NullPointerException.
        setContentView(R.layout.activity_exit);

        yesButton = (Button) findViewById(R.id.btnYes);
        noButton = (Button) findViewById(R.id.btnNo);
        rateButton = (Button) findViewById(R.id.btnrate);

        // Set a click listener for the "Yes" button
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Go back to the main screen
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from MainActivity does not return
                // here.
                finish();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + ExitActivity.this.getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // Throws ActivityNotFoundException, which is not caught, if nothing handles market
                // URIs.
                ExitActivity.this.startActivity(i);
            }
        });
        adContainer = findViewById(R.id.id_native_ad);

        String adUnitId = AdConfig.nativeAdUnitId;
        p.a(this, "context cannot be null");
        sk2 clientFactory = el2.j.b;
        db adapterCreator = new db();
        AdLoader adLoader = null;
        pl2 builder = new zk2(clientFactory, this, adUnitId, adapterCreator).a(this, false);
        ExitNativeAdListener listener = new ExitNativeAdListener(this);
        // Each builder step that throws RemoteException is logged and skipped, so the loader can
        // still be built without one of the listeners.
        try {
            builder.a(new e5(listener));
        } catch (RemoteException e) {
            aj.d("Failed to add google native ad listener", e);
        }
        ExitAdListener adListener = new ExitAdListener(this);
        try {
            builder.a(new zj2(adListener));
        } catch (RemoteException e) {
            aj.d("Failed to set AdListener.", e);
        }
        try {
            // If building fails, adLoader stays null and no request is sent.
            adLoader = new AdLoader(this, builder.h1());
        } catch (RemoteException e) {
            aj.c("Failed to build AdLoader.", e);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        // Starts the native ad request with a default request built just above, if the loader
        // was built.
        if (adLoader != null) {
            adLoader.loadAd(adRequest);
        }

    }

    /**
     * Replaces the default back behaviour, so Back returns to MainActivity the same way the No
     * button does, instead of closing the app.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Required by Animation.AnimationListener; all three callbacks are empty.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
