/*
 * An activity with no members of its own; the login screen's sign-up link opens it.
 */
package com.meldemex.DJOnlinePlayer;

import androidx.appcompat.app.AppCompatActivity;

public class RegisterActivity extends AppCompatActivity {
}
