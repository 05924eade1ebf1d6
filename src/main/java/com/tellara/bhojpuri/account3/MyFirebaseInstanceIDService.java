/*
 * A started service that reads the current Firebase instance token, logs it and stops itself;
 * binding returns null, so clients cannot bind to it.
 */
package com.tellara.bhojpuri.account3;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class MyFirebaseInstanceIDService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("AndroidBash", "Refreshed token: " + token);
        // Stopping with this start id is skipped if a newer start has arrived. START_NOT_STICKY
        // keeps the system from restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
