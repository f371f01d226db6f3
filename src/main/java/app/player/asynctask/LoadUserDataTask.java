/*
 * Runs one user_data call off the main thread and hands the answer to a UserDataListener. The
 * request body is built once, in the constructor, from AppState. onStart runs before the POST and
 * onEnd runs after it, both on the main thread.
 */
package app.player.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import app.player.interfaces.UserDataListener;

import com.meldemex.utils.ActivityHelper;
import com.meldemex.utils.AppState;

import org.json.JSONObject;

/**
 * Checks the logged user (a guest sends no id) with user_data: method "1" valid, "0" guest, "-1" refused.
 */
public class LoadUserDataTask extends AsyncTask<Void, Void, JSONObject> {

    UserDataListener listener;
    String request;

    public LoadUserDataTask(Context context, UserDataListener listener) {
        this.listener = listener;
        // A guest sends an empty id and key, and buildRequest leaves both out of the body.
        String userId = AppState.isLogged ? AppState.itemUser.id : "";
        String authKey = AppState.isLogged ? AppState.itemUser.authKey : "";
        request = ActivityHelper.buildRequest("user_data", 0, "", "", "", "", "", "", "", "", "", "", "",
                userId, authKey, "", "", "");
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return ActivityHelper.post(request);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // An empty answer gives status "0" and an empty method and message.
        listener.onEnd(result.optString("status", "0"), result.optString("method"), result.optString("message"));
    }
}
