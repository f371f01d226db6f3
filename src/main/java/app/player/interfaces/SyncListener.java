/*
 * A single callback that SyncManager fires once settings syncing has finished, online or offline.
 */
package app.player.interfaces;

public interface SyncListener {
    void onComplete();
}
