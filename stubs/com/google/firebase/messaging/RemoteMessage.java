package com.google.firebase.messaging;

/** Stand-in for the push service's incoming message. */
public class RemoteMessage {
}
