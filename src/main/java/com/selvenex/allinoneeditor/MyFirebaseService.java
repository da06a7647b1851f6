/*
 * Receives Firebase Cloud Messaging callbacks but ignores both new registration tokens and
 * incoming messages.
 */
package com.selvenex.allinoneeditor;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseService extends FirebaseMessagingService {


    /**
     * A refreshed token is discarded, so nothing here stores it or sends it anywhere.
     */
    @Override
    public void onNewToken(String token) {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
    }

}
