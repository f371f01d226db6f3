package com.meldemex.utils;

import app.player.items.UserItem;

public class AppState {

    public static UserItem itemUser;
    public static boolean isLogged = false;
    public static boolean isAppOpen = false;
    // Until the server's settings say otherwise
    public static boolean isLoginEnabled = true;
}
