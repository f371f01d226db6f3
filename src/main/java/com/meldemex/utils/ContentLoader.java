/*
 * The single adapter is created up front, and only its items change afterwards. loadOnline fetches
 * song_list on a background thread and replaces the items on the main thread. loadOffline lists
 * matching file names from the app's music folder synchronously.
 */
package com.meldemex.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

/**
 * Fills the song list that the dashboard shows: titles from the server, or the audio files on the device.
 */
public class ContentLoader {

    Context context;
    public ArrayAdapter<String> adapter;

    public ContentLoader(Context context) {
        this.context = context;
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
    }

    public void loadOnline() {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                return ActivityHelper.post(ActivityHelper.buildRequest("song_list", 0, "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", ""));
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                JSONArray songs = result.optJSONArray("songs");
                // Cleared only once the answer has arrived, so the old items stay until then; a
                // failed call leaves the list empty.
                adapter.clear();
                for (int i = 0; songs != null && i < songs.length(); i++) {
                    adapter.add(songs.optString(i));
                }
            }
        }.execute();
    }

    public void loadOffline() {
        adapter.clear();
        File[] files = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles();
        // Files sort by path, which within a single folder means alphabetical order by name.
        Arrays.sort(files);
        for (File file : files) {
            // Case-insensitive, and needs at least one character before the dot: "b.MP3" and
            // "a.ogg" pass, while "notes.txt" and a bare ".mp3" do not.
            if (file.getName().matches("(?i).+\\.(mp3|m4a|aac|ogg|wav|flac)")) {
                adapter.add(file.getName());
            }
        }
    }
}
