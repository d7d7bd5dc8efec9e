/*
 * Stand-in for Firebase, written for this project (not Google's code).
 * Base class of the app's message receiver service. The app overrides
 * onMessageReceived; whoever delivers a message (a test, say) calls it with a
 * RemoteMessage built from the pushed Bundle.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called for each received message; does nothing by default. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
