/*
 * Sends a login request body that the caller has already built, on a background thread. It reports
 * through a LoginListener: onStart before the POST, and onEnd after it with the answer's fields.
 */
package app.player.asynctask;

import android.os.AsyncTask;

import app.player.interfaces.LoginListener;

import com.meldemex.utils.ActivityHelper;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Void, JSONObject> {

    LoginListener listener;
    String request;

    public LoginTask(LoginListener listener, String request) {
        this.listener = listener;
        this.request = request;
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
        // An empty answer, which post returns when the call fails, gives status "0" and empty
        // strings for the other four fields.
        listener.onEnd(result.optString("status", "0"), result.optString("method"), result.optString("message"),
                result.optString("user_id"), result.optString("auth_key"));
    }
}
