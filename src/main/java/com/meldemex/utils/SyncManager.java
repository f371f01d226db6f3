/*
 * Both paths of sync, no network or an app_settings answer, end in complete. complete copies the
 * stored login_enabled flag into AppState before it notifies the listener, so AppState follows the
 * stored value rather than the raw answer.
 */
package com.meldemex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.player.interfaces.SyncListener;

import org.json.JSONObject;

/**
 * Fetches the app settings from the server and keeps them; without a network the kept ones apply.
 */
public class SyncManager {

    Context context;
    SyncListener listener;
    SharedPreferences preferences;

    public SyncManager(Context context, SyncListener listener) {
        this.context = context;
        this.listener = listener;
        preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public void sync() {
        // The context must be an Activity, because this network check needs one.
        if (!new ActivityHelper((Activity) context).isNetworkAvailable()) {
            complete();
            return;
        }
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                return ActivityHelper.post(ActivityHelper.buildRequest("app_settings", 0, "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", ""));
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // Only status "1" updates the store; a refusal or a failure keeps the earlier
                // value, and an answer without login_enabled stores true.
                if (result.optString("status").equals("1")) {
                    preferences.edit().putBoolean("login_enabled", result.optBoolean("login_enabled", true)).apply();
                }
                complete();
            }
        }.execute();
    }

    void complete() {
        // While nothing has been stored yet, login stays enabled.
        AppState.isLoginEnabled = preferences.getBoolean("login_enabled", true);
        listener.onComplete();
    }
}
