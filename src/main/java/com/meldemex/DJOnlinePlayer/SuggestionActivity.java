/*
 * An activity with no members of its own; the drawer's suggest item opens it.
 */
package com.meldemex.DJOnlinePlayer;

import androidx.appcompat.app.AppCompatActivity;

public class SuggestionActivity extends AppCompatActivity {
}
