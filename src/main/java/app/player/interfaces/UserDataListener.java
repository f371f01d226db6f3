/*
 * Callbacks for the user_data check: one before the request and one with its result.
 */
package app.player.interfaces;

public interface UserDataListener {
    void onStart();

    void onEnd(String status, String method, String message);
}
