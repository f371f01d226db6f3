/*
 * Keeps the sign-in form's email, password and remember choice, plus a logged flag, in the private
 * user_session preferences. Every setter writes with apply, so reads see a new value at once while
 * the file is written in the background.
 */
package com.meldemex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.player.items.UserItem;

public class UserSession {

    SharedPreferences preferences;

    public UserSession(Context context) {
        preferences = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public boolean isRemember() {
        return preferences.getBoolean("remember", false);
    }

    public String getEmail() {
        return preferences.getString("email", "");
    }

    public String getPassword() {
        return preferences.getString("password", "");
    }

    public void setLoginDetails(UserItem user, boolean remember, String password) {
        // The password is passed in separately because UserItem holds no password.
        preferences.edit().putString("email", user.email).putString("password", password)
                .putBoolean("remember", remember).apply();
    }

    public void setRemember(boolean remember) {
        preferences.edit().putBoolean("remember", remember).apply();
    }

    public void setLogged(boolean logged) {
        preferences.edit().putBoolean("logged", logged).apply();
    }
}
