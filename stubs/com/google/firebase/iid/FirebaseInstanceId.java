/*
 * Stand-in for Firebase Instance ID (Google's servers and Play services can't be had here):
 * this app instance is issued one token, made once at random and kept.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    /**
     * Never null here, unlike Firebase, whose getToken can return null.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
