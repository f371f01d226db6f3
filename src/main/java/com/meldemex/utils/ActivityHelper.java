/*
 * The instance methods act on the wrapped activity's window, resources, connectivity and
 * navigation. The static buildRequest and post are the path that the tasks and loaders here use to
 * reach the API: they assemble a form body, POST it to the shared server URL and read the answer
 * back as JSON.
 */
package com.meldemex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.meldemex.DJOnlinePlayer.LoginActivity;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import meldemex.subhash.codefinder.com.meldemex.R;

public class ActivityHelper {

    // The API address, from the setting server_url
    static String serverUrl;

    Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
        // post reads this static URL, so an ActivityHelper must be built before the first call;
        // while the URL is still null, post ends in its catch block and returns an empty object.
        serverUrl = activity.getString(R.string.server_url);
    }

    public void applyStatusBarColor(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public void applyFullScreen(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public GradientDrawable getRoundDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Converts 24 dp to pixels: at a density of 2.0 the radius is 48 px.
        drawable.setCornerRadius(24 * activity.getResources().getDisplayMetrics().density);
        return drawable;
    }

    public boolean isNetworkAvailable() {
        // No active network and a network that is not connected both count as offline.
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The form body of one API call: method_name, page and each non-empty field under its name.
     */
    public static String buildRequest(String method, int page, String catId, String albumId, String artistId,
                                      String songId, String playlistId, String searchText, String type, String name,
                                      String phone, String email, String password, String userId, String authKey,
                                      String rate, String message, String deviceId) {
        // Parallel to values: entry i here names value i there, so the two arrays must always be
        // changed together.
        String[] names = {"cat_id", "album_id", "artist_id", "song_id", "playlist_id", "search_text", "type", "name",
                "phone", "email", "password", "user_id", "auth_key", "rate", "message", "device_id"};
        String[] values = {catId, albumId, artistId, songId, playlistId, searchText, type, name,
                phone, email, password, userId, authKey, rate, message, deviceId};
        StringBuilder body = new StringBuilder("method_name=" + method + "&page=" + page);
        for (int i = 0; i < names.length; i++) {
            // Null or empty values are left out, so callers pass "" for fields they don't use;
            // user_data with page 0, userId "7", authKey "k" and everything else empty gives
            // method_name=user_data&page=0&user_id=7&auth_key=k.
            if (values[i] != null && !values[i].isEmpty()) {
                // Uri.encode escapes reserved characters, so "a b" goes out as a%20b and an '&'
                // inside a value cannot start a new field.
                body.append('&').append(names[i]).append('=').append(Uri.encode(values[i]));
            }
        }
        return body.toString();
    }

    /**
     * POSTs a request to the API and returns its JSON answer; an empty object when the call fails.
     */
    public static JSONObject post(String request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(request.getBytes("UTF-8"));
            // With the \\A delimiter, Scanner returns the whole response as a single token.
            return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            // A connection error, an error status, an empty body and non-JSON text all end up
            // here, so callers only ever see keys that are absent.
            return new JSONObject();
        }
    }

    public void clickLogin() {
        // Opening login while signed in signs the user out first, both in memory and in the saved
        // session.
        if (AppState.isLogged) {
            AppState.isLogged = false;
            new UserSession(activity).setLogged(false);
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("from", "app");
        activity.startActivity(intent);
    }

    public void showErrorDialog(String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
