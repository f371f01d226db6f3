/*
 * An activity with no members of its own; the drawer's settings item opens it.
 */
package com.meldemex.DJOnlinePlayer;

import androidx.appcompat.app.AppCompatActivity;

public class SettingActivity extends AppCompatActivity {
}
