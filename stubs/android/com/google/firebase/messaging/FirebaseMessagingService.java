// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service whose subclass is handed each message
// (a test builds a RemoteMessage from the push bundle and calls onMessageReceived).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
