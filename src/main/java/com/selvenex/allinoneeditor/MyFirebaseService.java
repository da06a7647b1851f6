package com.selvenex.allinoneeditor;

import c.f.c.w.t;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Both callbacks are empty, so new tokens and incoming messages are received but not acted on.
 */
public class MyFirebaseService extends FirebaseMessagingService {


    @Override
    public void a(String token) {
    }

    @Override
    public void a(t message) {
    }

}
