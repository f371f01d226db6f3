/*
 * A started service that is never bound and keeps one instance of v in a static field, created
 * lazily by a start command.
 */
package com.meldemex.DJOnlinePlayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import c.c.b.a.v;

/**
 * Holds the media player; "action.ACTION_STOP" drops it and stops the service.
 */
public class PlayerService extends Service {

    public static v player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action, or none, reuses an existing instance rather than creating a second
        // one.
        if ("action.ACTION_STOP".equals(intent.getAction())) {
            player = null;
            stopSelf();
        } else if (player == null) {
            player = new v();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
