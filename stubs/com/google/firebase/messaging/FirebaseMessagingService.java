package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import c.f.c.w.t;

/**
 * Stand-in for the push service's base service: no push service is reachable, so a(String) (new
 * token) and a(t) (incoming message) are never called by it.
 */
public abstract class FirebaseMessagingService extends Service {

    public void a(String token) {
    }

    public void a(t message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
