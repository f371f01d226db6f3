/*
 * An activity with no members of its own; the login screen's forgot-password link opens it.
 */
package com.meldemex.DJOnlinePlayer;

import androidx.appcompat.app.AppCompatActivity;

public class ForgotPasswordActivity extends AppCompatActivity {
}
