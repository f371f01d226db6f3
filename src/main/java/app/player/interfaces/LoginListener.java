/*
 * Callbacks for a login call: one before it is sent and one with the answer's fields.
 */
package app.player.interfaces;

public interface LoginListener {
    void onStart();

    void onEnd(String status, String method, String message, String subscriberKey, String authkey);
}
