package com.meldemex.DJOnlinePlayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.StringReader;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import server.ApiServer;

/** The stand-in server on the app's port with a test's own data, and waiting for the app's tasks. */
class Server {

    static HttpServer start(String data) throws Exception {
        Properties properties = new Properties();
        properties.load(new StringReader(data));
        return ApiServer.start(ApiServer.PORT, properties);
    }

    /** Lets each AsyncTask finish its background work and its result run, and those that it starts. */
    static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            FutureTask<Void> marker = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            marker.get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
