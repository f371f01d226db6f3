/*
 * An immutable record of a signed-in user's id, auth key, email and name, all set once in the
 * constructor.
 */
package app.player.items;

public class UserItem {

    public final String id, authKey, email, name;

    public UserItem(String id, String authKey, String email, String name) {
        this.id = id;
        this.authKey = authKey;
        this.email = email;
        this.name = name;
    }
}
