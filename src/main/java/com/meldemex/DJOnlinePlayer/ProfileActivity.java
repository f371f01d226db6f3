/*
 * An activity with no members of its own; the drawer's profile item opens it.
 */
package com.meldemex.DJOnlinePlayer;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileActivity extends AppCompatActivity {
}
