/*
 * A Fragment subclass that adds no members and keeps every Fragment default.
 */
package app.player.fragments;

import androidx.fragment.app.Fragment;

public class DownloadsFragment extends Fragment {
}
