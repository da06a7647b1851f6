/*
 * Creates one AppOpenManager when the process starts and keeps it for the app's lifetime.
 */
package com.selvenex.allinoneeditor;

import android.app.Application;

public class MyApplication extends Application {
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
